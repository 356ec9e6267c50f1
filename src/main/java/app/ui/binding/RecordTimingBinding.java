/*
 * Holds typed references to the sixteen child views of the timing-record layout: two buttons,
 * morning and evening face images, six LinearLayout panels, and six text views for start and end
 * times and addresses. The class offers only bind, so the root must be inflated elsewhere and must
 * have a LinearLayout as its top element. bind resolves the children one at a time in a fixed
 * order and throws with the resource name of the first missing id. Nothing about the panels'
 * visibility or contents is set here; the binding only finds and stores the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;

public final class RecordTimingBinding {
  /**
   * There is no getter for this field, so callers must keep their own reference to the root view
   * they passed in.
   */
  private final LinearLayout rootView;

  public final Button recordTimingButton;

  public final Button retryLocationButton;

  public final AppCompatImageView eveningFaceImage;

  public final AppCompatImageView morningFaceImage;

  public final LinearLayout endingView;

  public final LinearLayout parentEndingView;

  public final LinearLayout parentStartedView;

  public final LinearLayout startedView;

  public final LinearLayout successNoteView;

  public final LinearLayout timingView;

  public final TextView endAddressText;

  public final TextView startAddressText;

  public final TextView endingAtText;

  public final TextView endingTimeText;

  public final TextView startingAtText;

  public final TextView startingTimeText;

  /**
   * Many parameters share a type, six LinearLayouts and six TextViews, so the compiler cannot
   * catch a reordered argument; the call in bind must list them in exactly this order or fields
   * point at the wrong views.
   */
  private RecordTimingBinding(LinearLayout rootView, Button recordTimingButton,
      Button retryLocationButton, AppCompatImageView eveningFaceImage,
      AppCompatImageView morningFaceImage, LinearLayout endingView,
      LinearLayout parentEndingView, LinearLayout parentStartedView, LinearLayout startedView,
      LinearLayout successNoteView, LinearLayout timingView, TextView endAddressText,
      TextView startAddressText, TextView endingAtText, TextView endingTimeText,
      TextView startingAtText, TextView startingTimeText) {
    this.rootView = rootView;
    this.recordTimingButton = recordTimingButton;
    this.retryLocationButton = retryLocationButton;
    this.eveningFaceImage = eveningFaceImage;
    this.morningFaceImage = morningFaceImage;
    this.endingView = endingView;
    this.parentEndingView = parentEndingView;
    this.parentStartedView = parentStartedView;
    this.startedView = startedView;
    this.successNoteView = successNoteView;
    this.timingView = timingView;
    this.endAddressText = endAddressText;
    this.startAddressText = startAddressText;
    this.endingAtText = endingAtText;
    this.endingTimeText = endingTimeText;
    this.startingAtText = startingAtText;
    this.startingTimeText = startingTimeText;
  }

  /**
   * Requires a root that was already inflated, since this class provides no inflate method of its
   * own.
   */
  public static RecordTimingBinding bind(View rootView) {
    int id;
    // Leaving this block means a required view was not found.
    missingId: {
      // Lookups follow the alphabetical order of the id names, not screen position, so with both
      // ivMarkFaceEvening and llTiming absent the error names ivMarkFaceEvening.
      id = R.id.btnRecordMyTiming;
      Button recordTimingButton = ViewBindings.findChildViewById(rootView, id);
      if (recordTimingButton == null) {
        break missingId;
      }

      id = R.id.btnRetryLocation;
      Button retryLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (retryLocationButton == null) {
        break missingId;
      }

      id = R.id.ivMarkFaceEvening;
      // The generic lookup casts to AppCompatImageView on assignment; a plain ImageView under this
      // id would throw ClassCastException instead of taking the missing-view path.
      AppCompatImageView eveningFaceImage = ViewBindings.findChildViewById(rootView, id);
      if (eveningFaceImage == null) {
        break missingId;
      }

      id = R.id.ivMarkFaceMorning;
      AppCompatImageView morningFaceImage = ViewBindings.findChildViewById(rootView, id);
      if (morningFaceImage == null) {
        break missingId;
      }

      id = R.id.llEndingView;
      LinearLayout endingView = ViewBindings.findChildViewById(rootView, id);
      if (endingView == null) {
        break missingId;
      }

      // The parent and child panels are each found separately by searching below the root, so
      // nesting between llParentEndingView and llEndingView is not required for binding to
      // succeed.
      id = R.id.llParentEndingView;
      LinearLayout parentEndingView = ViewBindings.findChildViewById(rootView, id);
      if (parentEndingView == null) {
        break missingId;
      }

      id = R.id.llParentStartedView;
      LinearLayout parentStartedView = ViewBindings.findChildViewById(rootView, id);
      if (parentStartedView == null) {
        break missingId;
      }

      id = R.id.llStartedView;
      LinearLayout startedView = ViewBindings.findChildViewById(rootView, id);
      if (startedView == null) {
        break missingId;
      }

      id = R.id.llSuccessNote;
      LinearLayout successNoteView = ViewBindings.findChildViewById(rootView, id);
      if (successNoteView == null) {
        break missingId;
      }

      id = R.id.llTiming;
      LinearLayout timingView = ViewBindings.findChildViewById(rootView, id);
      if (timingView == null) {
        break missingId;
      }

      // The six text views come last; if any of them is missing, every view found so far is
      // discarded and bind throws.
      id = R.id.tvAddressEnd;
      TextView endAddressText = ViewBindings.findChildViewById(rootView, id);
      if (endAddressText == null) {
        break missingId;
      }

      id = R.id.tvAddressStart;
      TextView startAddressText = ViewBindings.findChildViewById(rootView, id);
      if (startAddressText == null) {
        break missingId;
      }

      id = R.id.tvEndingAt;
      TextView endingAtText = ViewBindings.findChildViewById(rootView, id);
      if (endingAtText == null) {
        break missingId;
      }

      id = R.id.tvEndingTime;
      TextView endingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (endingTimeText == null) {
        break missingId;
      }

      id = R.id.tvStartingAt;
      TextView startingAtText = ViewBindings.findChildViewById(rootView, id);
      if (startingAtText == null) {
        break missingId;
      }

      id = R.id.tvStartingTime;
      TextView startingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (startingTimeText == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout, otherwise
      // ClassCastException is thrown after all sixteen lookups have passed.
      return new RecordTimingBinding((LinearLayout) rootView, recordTimingButton,
          retryLocationButton, eveningFaceImage, morningFaceImage, endingView, parentEndingView,
          parentStartedView, startedView, successNoteView, timingView, endAddressText,
          startAddressText, endingAtText, endingTimeText, startingAtText, startingTimeText);
    }
    // For a missing llTiming, the message is the fixed prefix followed by the name getResourceName
    // returns, of the form package:id/llTiming.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
