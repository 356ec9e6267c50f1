package app.validation;

import android.text.TextUtils;
import android.util.Patterns;

/** Checks that a text is one email address. */
public class EmailValidator {
    public boolean isValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
