package com.melletix.k9.utility.model;

import androidx.annotation.Keep;

import de.a_2;
import de.b_2;

/**
 * Holds one colour rule as four strings. Each string given to b_2 is the field name exactly, so
 * renaming a field leaves the b_2 value unchanged.
 */
@Keep
public class ColorFilterModel {


    @a_2
    @b_2("sRuleID")
    private String sRuleID;

    @a_2
    @b_2("sRuleMsgIn")
    private String sRuleMsgIn;

    @a_2
    @b_2("sRuleMsgTxt")
    private String sRuleMsgTxt;

    @a_2
    @b_2("sRuleSetColor")
    private String sRuleSetColor;

    /**
     * Accessor names keep the lowercase "s" prefix, as in getsRuleID. Callers use these exact
     * names.
     */
    public String getsRuleID() {
        return sRuleID;
    }

    public String getsRuleMsgIn() {
        return sRuleMsgIn;
    }

    public String getsRuleMsgTxt() {
        return sRuleMsgTxt;
    }

    public String getsRuleSetColor() {
        return sRuleSetColor;
    }

    public void setsRuleID(String sRuleID) {
        this.sRuleID = sRuleID;
    }

    public void setsRuleMsgIn(String sRuleMsgIn) {
        this.sRuleMsgIn = sRuleMsgIn;
    }

    public void setsRuleMsgTxt(String sRuleMsgTxt) {
        this.sRuleMsgTxt = sRuleMsgTxt;
    }

    public void setsRuleSetColor(String sRuleSetColor) {
        this.sRuleSetColor = sRuleSetColor;
    }
}
