/*
 * Maps one attendance entry from JSON: address, address type, start/stop type, distance, location,
 * capture time and a face-marking value, every one kept as a string. It also implements
 * Serializable, so instances can go through Java serialization as well as Gson.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class Attendance implements Serializable {

    /**
     * Fixes the serialization version, so serialized instances still read back after compatible
     * field changes. Changing the number makes older serialized forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4838120926012303032L;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("addressType")
    private String addressType;

    @Expose
    @SerializedName("attanceStartStopType")
    private String attanceStartStopType;

    /**
     * distance and locationCaptureDt are raw strings with no parsing or unit handling, so whatever
     * format the JSON carries is kept unchanged.
     */
    @Expose
    @SerializedName("distance")
    private String distance;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("locationCaptureDt")
    private String locationCaptureDt;

    /**
     * The field and its accessors keep the snake_case JSON name, so the getter is
     * getMarked_by_face.
     */
    @Expose
    @SerializedName("marked_by_face")
    private String marked_by_face;

    public String getAddress() {
        return address;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getAttanceStartStopType() {
        return attanceStartStopType;
    }

    public String getDistance() {
        return distance;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationCaptureDt() {
        return locationCaptureDt;
    }

    public String getMarked_by_face() {
        return marked_by_face;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setAttanceStartStopType(String attanceStartStopType) {
        this.attanceStartStopType = attanceStartStopType;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationCaptureDt(String locationCaptureDt) {
        this.locationCaptureDt = locationCaptureDt;
    }

    public void setMarked_by_face(String marked_by_face) {
        this.marked_by_face = marked_by_face;
    }
}
