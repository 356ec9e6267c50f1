package com.melletix.k9.xgen_add_note.model;

import androidx.annotation.Keep;

import de.a_2;
import de.b_2;

@Keep
public class XGenNotePojo {

    @b_2("insert_by_user_email_address")
    @a_2
    private String insertByUserEmailAddress;
    @b_2("insert_date")
    @a_2
    private String insertDate;
    @b_2("notedesc")
    @a_2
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
