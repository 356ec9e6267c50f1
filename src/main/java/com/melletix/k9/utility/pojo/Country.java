/*
 * Maps one country entry from JSON with keys "code", "dial_code" and "name", all strings.
 * "dial_code" is read into dialCode, and plain accessors expose the three values.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class  Country {

    @Expose
    @SerializedName("code")
    private String code;

    /**
     * Stored as received, with no check of prefix or digits.
     */
    @Expose
    @SerializedName("dial_code")
    private String dialCode;

    @Expose
    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public void setName(String name) {
        this.name = name;
    }

}
