/*
 * Plain mutable holder with no validation: every field starts null, and each getter returns
 * exactly what its setter last stored.
 */
package com.garvetia.leadsmanagement.pojo;

import androidx.annotation.Keep;

/** One "currencyDetails" entry of the leads master data: a country with its currency. */
@Keep
public class CountryCurrencyPojo {
    private String country;

    private String code;

    private String currency;

    private String symbol;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
