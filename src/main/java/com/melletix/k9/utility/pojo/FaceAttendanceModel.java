/*
 * Holds an email and a face-data string in package-private fields with plain accessors and no Gson
 * annotations.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

@Keep
public class FaceAttendanceModel {

    String email;
    String faceData;

    public String getEmail() {
        return email;
    }

    public String getFaceData() {
        return faceData;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFaceData(String faceData) {
        this.faceData = faceData;
    }
}
