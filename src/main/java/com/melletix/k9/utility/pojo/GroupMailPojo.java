/*
 * Maps a JSON reply with a status flag, a message and a list of groups, each group carrying a
 * numeric id, a name and a count. Gson fills the outer fields and each GroupData through
 * @SerializedName keys.
 */
package com.melletix.k9.utility.pojo;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GroupMailPojo {

    /**
     * Starts as an empty list, so a reply without "data" gives an empty list rather than null.
     * status has no default and stays null in that case.
     */
    @Expose
    @SerializedName("data")
    private List<GroupData> data = new ArrayList<>();

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("status")
    private Boolean status;

    public List<GroupData> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setData(List<GroupData> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    @Keep
    public class GroupData {
        /**
         * count and gid are boxed Integers, so a missing key leaves null, and unboxing that into
         * an int throws NullPointerException.
         */
        @Expose
        @SerializedName("count")
        private Integer count;

        @Expose
        @SerializedName("gid")
        private Integer gid;

        @Expose
        @SerializedName("gname")
        private String gname;

        public Integer getCount() {
            return count;
        }

        public Integer getGid() {
            return gid;
        }

        public String getGname() {
            return gname;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setGid(Integer gid) {
            this.gid = gid;
        }

        public void setGname(String gname) {
            this.gname = gname;
        }
    }
}
