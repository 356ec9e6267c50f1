package com.google.mlkit.common.model;

import java.util.Objects;

/**
 * Stand-in for ML Kit's RemoteModel (com.google.mlkit:common is not served): a model the
 * RemoteModelManager downloads, known by its name. Two models of one kind and name are the same.
 */
public abstract class RemoteModel {
    private final String modelName;

    protected RemoteModel(String modelName) {
        this.modelName = modelName;
    }

    public String getModelName() {
        return modelName;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(((RemoteModel) o).modelName, modelName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getName(), modelName);
    }
}
