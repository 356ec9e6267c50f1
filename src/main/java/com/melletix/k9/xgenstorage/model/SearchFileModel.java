/*
 * Holds a search hit's file name, file id and folder id, and can travel in an Intent or Bundle as
 * a Parcelable.
 */
package com.melletix.k9.xgenstorage.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SearchFileModel implements Parcelable {
    private String fileName;

    private String fileId;

    private String folderId;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public SearchFileModel(String fileName, String fileId, String folderId) {
        this.fileName = fileName;
        this.fileId = fileId;
        this.folderId = folderId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    /**
     * Writes the three strings in the fixed order name, id, folder. The Parcel constructor reads
     * them back in the same order, so any new field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(fileName);
        parcel.writeString(fileId);
        parcel.writeString(folderId);
    }

    protected SearchFileModel(Parcel in) {
        this.fileName = in.readString();
        this.fileId = in.readString();
        this.folderId = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; it
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SearchFileModel> CREATOR = new Parcelable.Creator<SearchFileModel>() {
        @Override
        public SearchFileModel createFromParcel(Parcel parcel) {
            return new SearchFileModel(parcel);
        }

        @Override
        public SearchFileModel[] newArray(int i) {
            return new SearchFileModel[i];
        }
    };
}
