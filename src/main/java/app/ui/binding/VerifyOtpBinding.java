/*
 * Binds the activity_sk_verify_otp layout to four typed fields: an image button, a
 * TextInputLayout, a resend button and a text view. There is no nested progress binding, so bind
 * resolves only four ids before calling the constructor. It throws NullPointerException naming the
 * first id that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds the views of the {@code activity_sk_verify_otp} layout.
 */
public final class VerifyOtpBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as ImageButton, so the view under buttonOTPVerify must be an ImageButton or a subclass.
   */
  @NonNull
  public final ImageButton buttonOtpVerify;

  /**
   * Holds the TextInputLayout wrapper rather than the inner text field.
   */
  @NonNull
  public final TextInputLayout editOtp;

  @NonNull
  public final Button resendOtp;

  @NonNull
  public final TextView tvStrOtp;

  private VerifyOtpBinding(@NonNull FrameLayout rootView, @NonNull ImageButton buttonOtpVerify,
      @NonNull TextInputLayout editOtp, @NonNull Button resendOtp, @NonNull TextView tvStrOtp) {
    this.rootView = rootView;
    this.buttonOtpVerify = buttonOtpVerify;
    this.editOtp = editOtp;
    this.resendOtp = resendOtp;
    this.tvStrOtp = tvStrOtp;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerifyOtpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent lets the inflater derive layout parameters. A true attachToParent also adds the
   * root through addView and so needs a non-null parent.
   */
  @NonNull
  public static VerifyOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sk_verify_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyOtpBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was looked up last.
    int id;
    // Four ids in order: buttonOTPVerify, edit_otp, resend_otp, tvStrOTP.
    missingId: {
      id = R.id.buttonOTPVerify;
      ImageButton buttonOtpVerify = ViewBindings.findChildViewById(rootView, id);
      if (buttonOtpVerify == null) {
        break missingId;
      }

      id = R.id.edit_otp;
      TextInputLayout editOtp = ViewBindings.findChildViewById(rootView, id);
      if (editOtp == null) {
        break missingId;
      }

      id = R.id.resend_otp;
      Button resendOtp = ViewBindings.findChildViewById(rootView, id);
      if (resendOtp == null) {
        break missingId;
      }

      id = R.id.tvStrOTP;
      TextView tvStrOtp = ViewBindings.findChildViewById(rootView, id);
      if (tvStrOtp == null) {
        break missingId;
      }

      return new VerifyOtpBinding((FrameLayout) rootView, buttonOtpVerify, editOtp, resendOtp,
          tvStrOtp);
    }
    // Example: a layout missing resend_otp breaks out after two successful lookups with id set to
    // R.id.resend_otp, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
