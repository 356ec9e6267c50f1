/*
 * Holds a location record of date, lon, useradd and lat strings read by Gson. It is Parcelable, so
 * it can pass between Android components; the Parcel constructor and writeToParcel must agree on
 * field order.
 */
package com.melletix.k9.utility.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class UserLocationPojo implements Parcelable {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("lon")
    @Expose
    private String lon;
    @SerializedName("useradd")
    @Expose
    private String useradd;
    @SerializedName("lat")
    @Expose
    private String lat;

    /**
     * Gson and callers can use this no-argument constructor, which leaves all four fields null.
     */
    public UserLocationPojo() {


    }

    /**
     * Reads date, lon, useradd, lat in the order writeToParcel writes them, with lon before lat.
     * All four are Strings, so reordering only one side would swap values without any error.
     */
    protected UserLocationPojo(Parcel in) {
        date = in.readString();
        lon = in.readString();
        useradd = in.readString();
        lat = in.readString();
    }

    public static final Creator<UserLocationPojo> CREATOR = new Creator<UserLocationPojo>() {
        @Override
        public UserLocationPojo createFromParcel(Parcel in) {
            return new UserLocationPojo(in);
        }

        @Override
        public UserLocationPojo[] newArray(int size) {
            return new UserLocationPojo[size];
        }
    };

    public String getDate() {
        return date;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getUseradd() {
        return useradd;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setUseradd(String useradd) {
        this.useradd = useradd;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the read order the Parcel constructor must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(lon);
        dest.writeString(useradd);
        dest.writeString(lat);
    }
}
