package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

/** The saved home location of attendance marking, stored as JSON per account. */
@Keep
public class AttendanceHomeAddressData {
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
