/*
 * Gson model of a response that lists folders with a status, a message and space and file-count
 * totals; it has the same fields as AllFilesModel except the files list.
 */
package com.melletix.k9.xgenstorage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TopFoldersModel {
    @Expose
    @SerializedName("consumed_space")
    private Double consumedSpace;
    /**
     * Unlike AllFilesModel, folders defaults to null, so a reply without a "folders" key makes
     * getFolders return null, and callers must check before iterating.
     */
    @Expose
    @SerializedName("folders")
    private List<StorageFolder> folders = null;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Boxed Boolean that is null when the key is absent, so unboxing it directly would throw.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    @Expose
    @SerializedName("total_files")
    private Integer totalFiles;
    @Expose
    @SerializedName("total_space")
    private Double totalSpace;

    public Double getConsumedSpace() {
        return consumedSpace;
    }

    public List<StorageFolder> getFolders() {
        return folders;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public Integer getTotalFiles() {
        return totalFiles;
    }

    public Double getTotalSpace() {
        return totalSpace;
    }

    public void setConsumedSpace(Double consumedSpace) {
        this.consumedSpace = consumedSpace;
    }

    public void setFolders(List<StorageFolder> folders) {
        this.folders = folders;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setTotalFiles(Integer totalFiles) {
        this.totalFiles = totalFiles;
    }

    public void setTotalSpace(Double totalSpace) {
        this.totalSpace = totalSpace;
    }
}
