/*
 * Binds the activity_attendance layout, whose RelativeLayout root also serves as the container
 * field. bind resolves an image, three TextViews and four included views, wrapping each included
 * view in its own binding type. These are two separate ProgressViewBinding instances from
 * rlApiProgress and view_progress, plus a RecordTimingBinding and a MarkAttendanceBinding. The
 * inflate overloads only create the root and defer to bind, so all lookups happen in one place. A
 * missing id throws a NullPointerException naming it, and a root that is not a RelativeLayout
 * fails on the cast right after the first lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bharatsync.communicator.R;

import androidx.viewbinding.ViewBindings;
/**
 * Use the static factory methods to create instances of this class.
 *
 * Use the {@link #inflate} methods to inflate and bind the views, optionally attaching them to a
 * parent view.
 *
 * Use {@link #bind} if the views have been inflated separately from this class.
 */
public final class AttendanceBinding {
  /**
   * The same object as container, since both come from the single cast of the root in bind.
   */
  private final RelativeLayout rootView;

  public final ImageView wishImage;

  /**
   * Not looked up by id: bind passes the root itself, so container and getRoot() return the same
   * view.
   */
  public final RelativeLayout container;

  /**
   * Wraps R.id.rlApiProgress. It is distinct from progress, which wraps view_progress, so the two
   * bindings refer to different views.
   */
  public final ProgressViewBinding apiProgress;

  public final TextView currentDate;

  public final TextView spendHours;

  public final TextView wishText;

  /**
   * A nested binding over the view with id viewAttendanceRecordTime.
   */
  public final RecordTimingBinding recordTime;

  /**
   * A nested binding over the view with id viewAttendanceSetTime.
   */
  public final MarkAttendanceBinding setTime;

  public final ProgressViewBinding progress;

  private AttendanceBinding(RelativeLayout rootView, ImageView wishImage,
      RelativeLayout container, ProgressViewBinding apiProgress,
      TextView currentDate, TextView spendHours, TextView wishText,
      RecordTimingBinding recordTime, MarkAttendanceBinding setTime,
      ProgressViewBinding progress) {
    this.rootView = rootView;
    this.wishImage = wishImage;
    this.container = container;
    this.apiProgress = apiProgress;
    this.currentDate = currentDate;
    this.spendHours = spendHours;
    this.wishText = wishText;
    this.recordTime = recordTime;
    this.setTime = setTime;
    this.progress = progress;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AttendanceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AttendanceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects. Attaching,
    // if requested, is done by hand below.
    View root = inflater.inflate(R.layout.activity_attendance, parent, false);
    // A true flag requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, because it is cast for the container field.
   */
  public static AttendanceBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.ivWish;
      ImageView wishImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (wishImage == null) {
        break missingId;
      }

      // The root layout doubles as the container view.
      RelativeLayout container = (RelativeLayout) rootView;

      // If rootView is not a RelativeLayout, the cast just above throws ClassCastException before
      // this lookup runs.
      id = R.id.rlApiProgress;
      View apiProgress = ViewBindings.findChildViewById(rootView, id);
      if (apiProgress == null) {
        break missingId;
      }
      // Each included view is wrapped only after its own null check, so none of the nested bind
      // calls is handed null.
      ProgressViewBinding binding_apiProgress = ProgressViewBinding.bind(apiProgress);

      id = R.id.tvCurrentDate;
      TextView currentDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentDate == null) {
        break missingId;
      }

      id = R.id.tvSpendHours;
      TextView spendHours = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spendHours == null) {
        break missingId;
      }

      id = R.id.tvWish;
      TextView wishText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (wishText == null) {
        break missingId;
      }

      id = R.id.viewAttendanceRecordTime;
      View recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }
      RecordTimingBinding binding_recordTime = RecordTimingBinding.bind(recordTime);

      id = R.id.viewAttendanceSetTime;
      View setTime = ViewBindings.findChildViewById(rootView, id);
      if (setTime == null) {
        break missingId;
      }
      MarkAttendanceBinding binding_setTime = MarkAttendanceBinding.bind(setTime);

      id = R.id.view_progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressViewBinding binding_progress = ProgressViewBinding.bind(progress);

      // container is passed twice, once as the root and once as the container field.
      return new AttendanceBinding(container, wishImage, container,
          binding_apiProgress, currentDate, spendHours, wishText, binding_recordTime,
          binding_setTime, binding_progress);
    }
    // If tvSpendHours is absent, the image, apiProgress and currentDate steps succeed, and id is
    // R.id.tvSpendHours when its name is looked up for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
