/*
 * Carries a secondary password, an OTP string and a status flag that Gson fills from JSON. It is
 * Parcelable, so it can pass between Android components; writeToParcel and the Parcel constructor
 * move the three fields in one fixed order.
 */
package com.melletix.k9.utility.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class SKOtpPojo implements Parcelable {

    @SerializedName("sec_password")
    @Expose
    private String secPassword;
    @SerializedName("otp")
    @Expose
    private String otp;
    @SerializedName("status")
    @Expose
    private Boolean status = false;

    public SKOtpPojo() {


    }

    /**
     * Reads in the same order writeToParcel writes: secPassword, otp, then status. Changing either
     * side alone would swap values. readValue pairs with writeValue, so a null status survives the
     * round trip.
     */
    protected SKOtpPojo(Parcel in) {
        secPassword = in.readString();
        otp = in.readString();
        status = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<SKOtpPojo> CREATOR = new Creator<SKOtpPojo>() {
        @Override
        public SKOtpPojo createFromParcel(Parcel in) {
            return new SKOtpPojo(in);
        }

        @Override
        public SKOtpPojo[] newArray(int size) {
            return new SKOtpPojo[size];
        }
    };

    public String getOtp() {
        return otp;
    }

    public String getSecPassword() {
        return secPassword;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setSecPassword(String secPassword) {
        this.secPassword = secPassword;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(secPassword);
        dest.writeString(otp);
        dest.writeValue(status);
    }
}
