/*
 * Stand-in for com.warkiz.widget.IndicatorSeekBar (the IndicatorSeekBar library, not served on
 * Maven Central): a plain SeekBar whose tick texts are the tick values, with the members the app
 * calls (setOnSeekChangeListener, setProgress(float)).
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SeekParams params = new SeekParams(IndicatorSeekBar.this);
                params.progress = progress;
                params.progressFloat = progress;
                params.fromUser = fromUser;
                params.thumbPosition = progress - getMin();
                // The tick text is always the progress number, not the tick texts the library lets
                // the app set.
                params.tickText = String.valueOf(progress);
                IndicatorSeekBar.this.listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                IndicatorSeekBar.this.listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                IndicatorSeekBar.this.listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    /**
     * Rounds to the nearest whole step, so a fractional value is lost, whereas the library can
     * keep float progress.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
