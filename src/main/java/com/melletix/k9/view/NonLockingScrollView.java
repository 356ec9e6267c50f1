/*
 * A plain ScrollView around the message with no behaviour of its own.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view around the message. */
public class NonLockingScrollView extends ScrollView {
    public NonLockingScrollView(Context context) {
        super(context);
    }

    public NonLockingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Like the other two constructors, it passes its arguments straight to ScrollView, so the view
     * can be built in code or inflated from XML.
     */
    public NonLockingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
