/*
 * Base type for listed storage entries; it records whether each one is a folder or a file and
 * stays null until a subclass sets it.
 */
package com.melletix.k9.xgenstorage.model;

public abstract class StorageItem {

    public enum ItemType {
        FOLDER, FILE
    }

    private ItemType type = null;

    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }
}
