/*
 * Holds one note as Gson reads it from or writes it to JSON: the author's email address, the
 * insert date and the note text. Each is a plain string under the JSON key named in its
 * annotation, with getters and setters that do no checks.
 */
package com.melletix.k9.xgen_add_note.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class XGenNotePojo {

    @SerializedName("insert_by_user_email_address")
    @Expose
    private String insertByUserEmailAddress;
    @SerializedName("insert_date")
    @Expose
    private String insertDate;
    @SerializedName("notedesc")
    @Expose
    private String notedesc;

    public String getInsertByUserEmailAddress() {
        return insertByUserEmailAddress;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public String getNotedesc() {
        return notedesc;
    }

    public void setInsertByUserEmailAddress(String insertByUserEmailAddress) {
        this.insertByUserEmailAddress = insertByUserEmailAddress;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setNotedesc(String notedesc) {
        this.notedesc = notedesc;
    }
}
