/*
 * Pairs a calendar's name with a boxed Integer id. @Keep asks the shrinker to keep the class and
 * its members, and toString prints both fields for logging.
 */
package com.dravitia.model;

import androidx.annotation.Keep;

@Keep
public class MyCalender {
    String mCalendarName;
    /**
     * Boxed, so it may be null, and unboxing a null id throws NullPointerException.
     */
    Integer mCalendarId;

    public MyCalender() {
    }

    public MyCalender(String mCalendarName, Integer mCalendarId) {
        this.mCalendarName = mCalendarName;
        this.mCalendarId = mCalendarId;
    }

    public Integer getmCalendarId() {
        return mCalendarId;
    }

    public String getmCalendarName() {
        return mCalendarName;
    }

    public void setmCalendarId(Integer mCalendarId) {
        this.mCalendarId = mCalendarId;
    }

    public void setmCalendarName(String mCalendarName) {
        this.mCalendarName = mCalendarName;
    }

    @Override
    public String toString() {
        return "MyCalender{" +
                "mCalendarName='" + mCalendarName + '\'' +
                ", mCalendarId=" + mCalendarId +
                '}';
    }


}
