/*
 * Constructors hand the context, and the layout attributes where given, to ViewAnimator, which
 * does all the switching between child views; this class adds nothing else.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/** A ViewAnimator that layouts can place. */
public class ToolableViewAnimator extends ViewAnimator {
    public ToolableViewAnimator(Context context) {
        super(context);
    }

    public ToolableViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolableViewAnimator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
}
