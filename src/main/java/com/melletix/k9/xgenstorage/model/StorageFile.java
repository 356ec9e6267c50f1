/*
 * Gson model of one stored file, with date, id, name and size, marked as FILE through StorageItem.
 */
package com.melletix.k9.xgenstorage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class StorageFile extends StorageItem implements Serializable {

    @Expose
    @SerializedName("date")
    private String fileDate;

    @Expose
    @SerializedName("file_id")
    private String fileId;

    @Expose
    @SerializedName("file_name")
    private String fileName;

    @Expose
    @SerializedName("file_size")
    private Double fileSize;

    /**
     * Gson uses this no-argument constructor when parsing, so deserialized files get type FILE.
     */
    public StorageFile(){
        setType(ItemType.FILE);
    }

    /**
     * Two files are equal when their file ids match, whatever their name, date or size.
     * this.fileId must be non-null, and any object that is not a StorageFile, including a
     * StorageFolder, is unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof StorageFile) {
            StorageFile storageFile = (StorageFile) object;
            return this.fileId.equals(storageFile.fileId);
        }
        return false;
    }

    public String getFileDate() {
        return fileDate;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public Double getFileSize() {
        return fileSize;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(Double fileSize) {
        this.fileSize = fileSize;
    }
}
