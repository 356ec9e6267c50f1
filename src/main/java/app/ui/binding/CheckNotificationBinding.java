package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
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
public final class CheckNotificationBinding {
  private final FrameLayout rootView;

  /**
   * Non-null in every instance, like progress, since bind constructs only after both lookups
   * succeed.
   */
  public final LottieAnimationView animationView;

  public final ProgressViewBinding progress;

  private CheckNotificationBinding(FrameLayout rootView,
      LottieAnimationView animationView, ProgressViewBinding progress) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.progress = progress;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static CheckNotificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CheckNotificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so this returns the layout root, not the parent.
    View root = inflater.inflate(R.layout.activity_check_notification, parent, false);
    // attachToParent true with a null parent throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CheckNotificationBinding bind(View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by name.
    int id;
    // Either missing view breaks out with id naming it.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.view_progress;
      // An included layout bound through its own binding, which may throw for its children.
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      ProgressViewBinding binding_progress = ProgressViewBinding.bind(progress);

      // The root must be a FrameLayout or this cast throws.
      return new CheckNotificationBinding((FrameLayout) rootView, animationView, binding_progress);
    }
    // Reached only through a break. The message carries the missing id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
