/*
 * Wraps a NumberPicker in an AlertDialog: OK passes the picker's current value to the listener,
 * and Cancel only closes the dialog.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

/** A dialog that picks a whole number (0 to 365) and hands it to the listener on OK. */
public class ValuePickerDialog extends AlertDialog {

    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }

    private final NumberPicker picker;

    public ValuePickerDialog(Context context, final OnValueSelectedListener listener, int value) {
        super(context);
        picker = new NumberPicker(context);
        // The range is fixed at 0 to 365 and is set before setValue, so the starting value is
        // judged against these bounds.
        picker.setMinValue(0);
        picker.setMaxValue(365);
        picker.setValue(value);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> listener.onValueSelected(picker.getValue()));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dismiss());
    }

    /**
     * Changes the selection while the dialog is open; the listener still receives only the value
     * that OK reads.
     */
    public void setValue(int value) {
        picker.setValue(value);
    }
}
