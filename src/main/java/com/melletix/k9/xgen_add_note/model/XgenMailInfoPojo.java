/*
 * Carries the sharing details of a mail as Gson maps them from JSON. The delete flag, the
 * permission flag and the sub-share setting are integers, and the sharer and recipient are
 * strings, all read and written through plain getters and setters.
 */
package com.melletix.k9.xgen_add_note.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class XgenMailInfoPojo {

    @SerializedName("mark_delete")
    @Expose
    private Integer markDelete;
    @SerializedName("permission_flag")
    @Expose
    private Integer permissionFlag;
    @SerializedName("shared_by_me")
    @Expose
    private String sharedByMe;
    @SerializedName("to_useremailid")
    @Expose
    private String toUseremailid;
    /**
     * Starts at -1, so an object built from JSON without "allow_subshare" reports -1. The other
     * Integer fields are null when their key is absent.
     */
    @SerializedName("allow_subshare")
    @Expose
    private Integer allowSubshare = -1;

    public Integer getAllowSubshare() {
        return allowSubshare;
    }

    public Integer getMarkDelete() {
        return markDelete;
    }

    public Integer getPermissionFlag() {
        return permissionFlag;
    }

    public String getSharedByMe() {
        return sharedByMe;
    }

    public String getToUseremailid() {
        return toUseremailid;
    }

    public void setAllowSubshare(final Integer allowSubshare) {
        this.allowSubshare = allowSubshare;
    }

    public void setMarkDelete(final Integer markDelete) {
        this.markDelete = markDelete;
    }

    public void setPermissionFlag(final Integer permissionFlag) {
        this.permissionFlag = permissionFlag;
    }

    public void setSharedByMe(final String sharedByMe) {
        this.sharedByMe = sharedByMe;
    }

    public void setToUseremailid(final String toUseremailid) {
        this.toUseremailid = toUseremailid;
    }
}
