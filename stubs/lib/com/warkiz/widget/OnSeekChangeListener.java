/*
 * Stand-in for com.warkiz.widget.OnSeekChangeListener of the IndicatorSeekBar library (not served
 * on Maven Central): told of the stand-in IndicatorSeekBar's changes.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
