package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import ce.e_2;

import de.a_2;
import de.b_2;

import java.util.List;

/**
 * Response wrapper. data starts null, while status starts false.
 */
@Keep
public class AllSecretPojo {

    @a_2
    @b_2("data")
    private List<ServiceDetail> data = null;

    @a_2
    @b_2("message")
    private String message;

    @a_2
    @b_2("status")
    private Boolean status = false;

    /**
     * Returns null until setData is called.
     */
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

    /**
     * Each entry keeps sdata as a raw string. Only getSdata turns it into an SDetail.
     */
    @Keep
    public class ServiceDetail {

        @a_2
        @b_2("sdata")
        private String sdata;

        @a_2
        @b_2("sid")
        private String sid;

        @a_2
        @b_2("sname")
        private String sname;

        // sdata holds a JSON document that is parsed on each call
        public SDetail getSdata() {
            // A new SDetail is built on each call, so changes to the returned object do not alter
            // sdata. Use setSdata to change the stored value.
            return new e_2().h(sdata, SDetail.class);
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

    /**
     * Target type for the sdata string. The b_2 key "update_At" differs from the field name
     * updateAt.
     */
    @Keep
    public class SDetail {

        @a_2
        @b_2("sd")
        private String sd;

        @a_2
        @b_2("update_At")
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
