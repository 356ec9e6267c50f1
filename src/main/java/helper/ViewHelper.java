package helper;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

/** Small helpers for form views. */
public class ViewHelper {

    /** True when the field holds text other than blanks. */
    public static boolean isFieldFilled(EditText field) {
        return field != null && field.getText() != null && !TextUtils.isEmpty(field.getText().toString().trim());
    }

    /** Sets the alpha (0-255) of the button's compound drawables. */
    public static void setDrawablesAlpha(Button button, int alpha) {
        for (Drawable drawable : button.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }
    }
}
