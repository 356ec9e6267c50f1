/*
 * Maps a JSON reply with a status flag, a message and a list of service entries. Each entry keeps
 * its payload as a JSON string, which getSdata parses into an SDetail on demand. Gson fills the
 * fields through the @SerializedName keys, and @Keep on each class stops code shrinking from
 * removing or renaming it.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class AllSecretPojo {

    /**
     * data stays null when the reply has no "data" key, while status stays false in that case.
     */
    @Expose
    @SerializedName("data")
    private List<ServiceDetail> data = null;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("status")
    private Boolean status = false;

    public List<ServiceDetail> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setData(List<ServiceDetail> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    @Keep
    public class ServiceDetail {

        @Expose
        @SerializedName("sdata")
        private String sdata;

        @Expose
        @SerializedName("sid")
        private String sid;

        @Expose
        @SerializedName("sname")
        private String sname;

        // sdata holds a JSON document that is parsed on each call
        public SDetail getSdata() {
            // A new default Gson needs no @Expose, so the keys "sd" and "update_At" map by
            // @SerializedName alone. A null or empty sdata yields null, malformed text throws
            // JsonSyntaxException, and edits to the returned object are never written back to
            // sdata.
            return new Gson().fromJson(sdata, SDetail.class);
        }

        public String getSid() {
            return sid;
        }

        public String getSname() {
            return sname;
        }

        public void setSdata(String sdata) {
            this.sdata = sdata;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }
    }

    @Keep
    public class SDetail {

        @Expose
        @SerializedName("sd")
        private String sd;

        @Expose
        @SerializedName("update_At")
        private String updateAt;

        public String getSd() {
            return sd;
        }

        public String getUpdateAt() {
            return updateAt;
        }

        public void setSd(String sd) {
            this.sd = sd;
        }

        public void setUpdateAt(String updateAt) {
            this.updateAt = updateAt;
        }
    }
}
