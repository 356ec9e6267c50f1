/*
 * Stand-in for com.ortiz.touchview.TouchImageView (MikeOrtiz TouchImageView, served only from
 * JitPack): the image view of the bill screen, here a plain image view that shows the picture
 * fitted, without pinch zoom.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
