/*
 * Gson model of one storage folder, with name and id, marked as FOLDER. It is also Serializable,
 * so the picker activity can receive it through an Intent extra.
 */
package com.melletix.k9.xgenstorage.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import text.ScriptNames;

@Keep
public class StorageFolder extends StorageItem implements Serializable {

    @Expose
    @SerializedName("f_name")
    private String fName;

    @Expose
    @SerializedName("f_id")
    private String fId;

    /**
     * Used by Gson and by the activity's synthetic Default entry, so those folders get type
     * FOLDER.
     */
    public StorageFolder(){
        setType(ItemType.FOLDER);
    }

    /**
     * Equality by folder id only; trimFolderStack relies on this through indexOf. fId must be
     * non-null.
     */
    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof StorageFolder) {
            StorageFolder storageFolder = (StorageFolder) object;
            return this.fId.equals(storageFolder.fId);
        }
        return false;
    }

    public StorageFolder(String fName, String fId) {
        this.fName = fName;
        this.fId = fId;
    }

    public String getFId() {
        return fId;
    }

    public String getFName() {
        // Id "-1" marks the synthetic Default entry the picker adds, and only that entry's name
        // goes through ScriptNames.normalize.
        if (fId.equals("-1")) {
            return ScriptNames.normalize(fName);
        }
        return fName;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }
}
