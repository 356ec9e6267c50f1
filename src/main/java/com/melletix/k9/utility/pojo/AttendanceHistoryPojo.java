/*
 * Maps one attendance record with the same seven string keys as Attendance plus a Boolean
 * "status", all filled by Gson through @SerializedName. Unlike Attendance, it does not implement
 * Serializable, so it cannot go through Java serialization.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class AttendanceHistoryPojo {

    private static final long serialVersionUID = -6136501886011715960L;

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
     * distance and locationCaptureDt are kept as raw strings, so no numeric or date parsing
     * happens here.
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

    @Expose
    @SerializedName("marked_by_face")
    private String marked_by_face;

    /**
     * status has no default, so it is null when the key is absent or null in the JSON, and
     * unboxing it to boolean then throws NullPointerException.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;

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

    public Boolean getStatus() {
        return status;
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

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
