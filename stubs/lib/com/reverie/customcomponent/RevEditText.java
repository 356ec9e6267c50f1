/*
 * Stand-in for com.reverie.customcomponent.RevEditText (a third-party Indic keyboard SDK, not
 * served on Maven Central): a plain AppCompatEditText, which is all the app's binding asks of it.
 */
package com.reverie.customcomponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RevEditText extends AppCompatEditText {

    public RevEditText(Context context) {
        super(context);
    }

    public RevEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
