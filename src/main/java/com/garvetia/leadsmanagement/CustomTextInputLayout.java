/*
 * Clears the error shown under the wrapped EditText as soon as the user edits its text. The child
 * EditText may not exist yet when a constructor runs. Attaching the watcher is therefore retried
 * from the constructors, from drawableStateChanged and from getText. The listenerAttached flag
 * keeps it to a single TextWatcher. On every edit the watcher calls setOnErrorMessage with an
 * empty string, which hides the error row.
 */
package com.garvetia.leadsmanagement;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputLayout extends TextInputLayout {

    private Context context;
    private int inputIndex = -1;
    /**
     * Set to true just before the watcher is added and never reset, so only the first non-null
     * EditText passed in ever gets a watcher.
     */
    private boolean listenerAttached = false;

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListener();
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initListener();
    }

    /**
     * While the layout is being inflated, getEditText() may still return null here; in that case
     * the call does nothing and a later call retries.
     */
    private void initListener() {
        setEdittextListener(getEditText());
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Log.d("Log", "log");
        // Any drawable state change, such as focus, gives another chance to attach once the
        // EditText has been added as a child.
        setEdittextListener(getEditText());
    }

    public String getText() {
        setEdittextListener(getEditText());
        // Needs a child EditText: if getEditText() returns null, this dereference throws a
        // NullPointerException.
        return getEditText().getText().toString();
    }

    public void setEdittextListener(EditText et) {
        if (et != null && !listenerAttached) {
            listenerAttached = true;
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change, including deleting all text, passes an empty string, so any
                    // error shown is hidden on the first keystroke.
                    setOnErrorMessage("");
                }
            });
        }
    }

    public void setOnErrorMessage(String str) {
        // TextUtils.isEmpty treats null and "" alike. For example, "Required" sets that text and
        // shows the error row, while "" or null only disables it.
        if (!TextUtils.isEmpty(str)) {
            setError(str);
            setErrorEnabled(true);
        } else {
            setErrorEnabled(false);
        }
    }
}
