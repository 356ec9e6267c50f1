package com.melletix.k9.utility.pojo;

/** The server's answer to deleting a secret (flag skdd). */
public class SKDeletePojo {
    private Boolean status;
    private String message;

    public Boolean getStatus() {
        return status != null && status;
    }

    public String getMessage() {
        return message;
    }
}
