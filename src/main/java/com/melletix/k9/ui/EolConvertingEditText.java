package com.melletix.k9.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The message body field of the mail core (bound by GroupMailBinding): an edit field whose layout
 * names this class.
 */
public class EolConvertingEditText extends AppCompatEditText {
    public EolConvertingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
