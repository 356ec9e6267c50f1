package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

/** A saved location of attendance marking (office, out-of-office, and through its subclass home), stored as JSON per account. */
@Keep
public class AttendanceOfficeAddressData {
    private String lat;
    private String lng;
    private String type;
    private String type_flag;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_flag() {
        return type_flag;
    }

    public void setType_flag(String type_flag) {
        this.type_flag = type_flag;
    }
}
