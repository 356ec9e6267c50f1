/*
 * Stand-in for com.warkiz.widget.SeekParams of the IndicatorSeekBar library (not served on Maven
 * Central): the state of the stand-in IndicatorSeekBar at a change.
 */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    public int thumbPosition;
    public String tickText;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
