package com.dravitia.model;

import androidx.annotation.Keep;

import java.util.TimeZone;

import calendarsync.CalendarHelper;

/**
 * One entry of the time-zone spinner; it shows as "(GMT+5:30) Asia/Kolkata".
 */
@Keep
public class MyTimeZone {
    TimeZone mTimeZone;

    public MyTimeZone(TimeZone mTimeZone) {
        this.mTimeZone = mTimeZone;
    }

    public TimeZone getTimeZone() {
        return mTimeZone;
    }

    @Override
    public String toString() {
        return CalendarHelper.formatTimeZone(mTimeZone);
    }
}
