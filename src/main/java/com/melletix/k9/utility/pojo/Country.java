package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import de.a_2;
import de.b_2;

/**
 * code and dialCode are separate values with separate keys.
 */
@Keep
public class  Country {

    @a_2
    @b_2("code")
    private String code;

    /**
     * Key "dial_code" maps to camelCase dialCode.
     */
    @a_2
    @b_2("dial_code")
    private String dialCode;

    @a_2
    @b_2("name")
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
