package com.melletix.k9.xgen_add_note.model;

import androidx.annotation.Keep;

import de.a_2;
import de.b_2;

@Keep
public class XgenMailInfoPojo {

    @b_2("mark_delete")
    @a_2
    private Integer markDelete;
    @b_2("permission_flag")
    @a_2
    private Integer permissionFlag;
    @b_2("shared_by_me")
    @a_2
    private String sharedByMe;
    @b_2("to_useremailid")
    @a_2
    private String toUseremailid;
    @b_2("allow_subshare")
    @a_2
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
