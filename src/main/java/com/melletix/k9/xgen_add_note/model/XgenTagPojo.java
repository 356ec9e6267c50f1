package com.melletix.k9.xgen_add_note.model;

import androidx.annotation.Keep;

/** One entry of the tag picker: a tag name, or a group header, and whether it is picked. */
@Keep
public class XgenTagPojo {
    private String tagName;
    private boolean tagHeader;
    private boolean selected;

    public XgenTagPojo(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isTagHeader() {
        return tagHeader;
    }

    public void setTagHeader(boolean tagHeader) {
        this.tagHeader = tagHeader;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
