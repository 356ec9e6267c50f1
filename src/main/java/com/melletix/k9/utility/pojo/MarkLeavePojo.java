/*
 * Pairs a leave flag with a long date value; neither field has a Gson annotation, and both are
 * package-private, so same-package code can set them directly.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

@Keep
public class MarkLeavePojo {
    boolean isOnLeave;
    long date;

    public long getDate() {
        return date;
    }

    public boolean isOnLeave() {
        return isOnLeave;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setOnLeave(boolean onLeave) {
        isOnLeave = onLeave;
    }
}
