/*
 * Gson model of a search result for one folder: its id and name, plus a packed string of matching
 * entries that setContentArrayList expands into SearchFileModel objects. The packed string is read
 * from either the "file-list" or the "folder-list" key. Callers must call setContentArrayList
 * after parsing, because getContentArrayList stays empty until then.
 */
package com.melletix.k9.xgenstorage.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class StorageSearchModel {

    @Expose
    @SerializedName(value = "file-list", alternate = "folder-list")
    private String contentList;
    @Expose
    @SerializedName("folder-id")
    private String folderId;
    @Expose
    @SerializedName("folder-name")
    private String folderName;

    private final ArrayList<SearchFileModel> contentArrayList = new ArrayList<>();

    /**
     * Splits contentList on "|", escaped because split takes a regex, then splits each part on "="
     * into name and id, tagging each with folderId. For example, "a.txt=7|b.txt=9" with folderId
     * "3" gives two models. Each part needs an "=", or reading index 1 throws; results are
     * appended, so a second call adds duplicates.
     */
    public void setContentArrayList() {
        ArrayList<SearchFileModel> searchFileModelList = new ArrayList<>();
        if (!TextUtils.isEmpty(contentList)) {
            String[] splitFile = contentList.split("\\|");
            if (splitFile != null) {
                for (String file : splitFile) {
                    String[] fileDetails = file.split("=");
                    if (fileDetails != null) {
                        SearchFileModel model = new SearchFileModel(fileDetails[0], fileDetails[1],
                                folderId
                        );
                        searchFileModelList.add(model);
                    }
                }
            }
        }
        contentArrayList.addAll(searchFileModelList);
    }

    public ArrayList<SearchFileModel> getContentArrayList() {
        return contentArrayList;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setContentList(String contentList) {
        this.contentList = contentList;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
