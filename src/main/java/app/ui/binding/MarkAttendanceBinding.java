/*
 * Collects the attendance-marking layout's views: the mark and retry buttons, a card, two
 * LinearLayout panels named for marking and thank-you, three radio buttons with their radio group,
 * and the current-address text. The class offers only bind, so the caller must already hold an
 * inflated root whose top element is a LinearLayout. bind finds the ten children in a fixed order
 * and throws with the resource name of the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.bharatsync.communicator.R;

public final class MarkAttendanceBinding {
  /**
   * No getter exists for this field, so a caller that needs the root must keep its own reference
   * to the view it passed to bind.
   */
  private final LinearLayout rootView;

  public final Button markAttendanceButton;

  public final Button retryButton;

  public final CardView typeStartCard;

  public final LinearLayout markAttendanceView;

  public final LinearLayout thankYouView;

  public final RadioButton homeOtherRadioButton;

  public final RadioButton homeRadioButton;

  public final RadioButton officeRadioButton;

  public final RadioGroup typeRadioGroup;

  public final TextView currentAddressText;

  /**
   * Private, so every argument is non-null: bind only reaches this constructor after all ten
   * lookups have succeeded.
   */
  private MarkAttendanceBinding(LinearLayout rootView, Button markAttendanceButton,
      Button retryButton, CardView typeStartCard, LinearLayout markAttendanceView,
      LinearLayout thankYouView, RadioButton homeOtherRadioButton, RadioButton homeRadioButton,
      RadioButton officeRadioButton, RadioGroup typeRadioGroup, TextView currentAddressText) {
    this.rootView = rootView;
    this.markAttendanceButton = markAttendanceButton;
    this.retryButton = retryButton;
    this.typeStartCard = typeStartCard;
    this.markAttendanceView = markAttendanceView;
    this.thankYouView = thankYouView;
    this.homeOtherRadioButton = homeOtherRadioButton;
    this.homeRadioButton = homeRadioButton;
    this.officeRadioButton = officeRadioButton;
    this.typeRadioGroup = typeRadioGroup;
    this.currentAddressText = currentAddressText;
  }

  /**
   * Takes an already inflated view; there is no inflate overload here, so the layout must be
   * inflated by the caller before this call.
   */
  public static MarkAttendanceBinding bind(View rootView) {
    int id;
    // Leaving this block means a required view was not found.
    missingId: {
      id = R.id.btnMarkMyAttendance;
      Button markAttendanceButton = ViewBindings.findChildViewById(rootView, id);
      if (markAttendanceButton == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.cvTypeStart;
      CardView typeStartCard = ViewBindings.findChildViewById(rootView, id);
      if (typeStartCard == null) {
        break missingId;
      }

      id = R.id.llMarkAttendance;
      LinearLayout markAttendanceView = ViewBindings.findChildViewById(rootView, id);
      if (markAttendanceView == null) {
        break missingId;
      }

      id = R.id.llThankYou;
      LinearLayout thankYouView = ViewBindings.findChildViewById(rootView, id);
      if (thankYouView == null) {
        break missingId;
      }

      // Each radio button is looked up from the root, not through typeRadioGroup, so a button is
      // found wherever it sits below the root.
      id = R.id.rbtnHomeOtherStart;
      RadioButton homeOtherRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (homeOtherRadioButton == null) {
        break missingId;
      }

      id = R.id.rbtnHomeStart;
      RadioButton homeRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (homeRadioButton == null) {
        break missingId;
      }

      id = R.id.rbtnOfficeStart;
      RadioButton officeRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (officeRadioButton == null) {
        break missingId;
      }

      // The group is looked up after its buttons; this order only decides which id is reported
      // when several views are missing.
      id = R.id.rgTypeStart;
      RadioGroup typeRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (typeRadioGroup == null) {
        break missingId;
      }

      id = R.id.tvCurrentAddress;
      TextView currentAddressText = ViewBindings.findChildViewById(rootView, id);
      if (currentAddressText == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a different root type passes all ten
      // lookups and then throws ClassCastException here.
      return new MarkAttendanceBinding((LinearLayout) rootView, markAttendanceButton, retryButton,
          typeStartCard, markAttendanceView, thankYouView, homeOtherRadioButton, homeRadioButton,
          officeRadioButton, typeRadioGroup, currentAddressText);
    }
    // The message names the last id assigned before the break, for example the full resource name
    // ending in rgTypeStart when only the radio group is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
