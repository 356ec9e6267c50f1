/*
 * Holds one face sample: a SimilarityClassifier.Recognition embedding result, its Bitmap and an
 * int thumbnail, each replaceable through a setter. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.melletix.k9.attendance;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class FaceDataPojo {
    SimilarityClassifier.Recognition embedding;
    Bitmap image;
    int thumbnail;

    public FaceDataPojo(SimilarityClassifier.Recognition embedding, Bitmap image, int thumbnail) {
        this.embedding = embedding;
        this.image = image;
        this.thumbnail = thumbnail;
    }

    public SimilarityClassifier.Recognition getEmbedding() {
        return embedding;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public void setEmbedding(SimilarityClassifier.Recognition embedding) {
        this.embedding = embedding;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }
}
