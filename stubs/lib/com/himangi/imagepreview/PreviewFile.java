/*
 * Stand-in for com.himangi.imagepreview.PreviewFile (the ImagePreview library, served only from
 * JitPack): one image to preview, its address and description.
 */
package com.himangi.imagepreview;

import java.io.Serializable;

public class PreviewFile implements Serializable {
    private final String imageURL;
    private final String imageDescription;

    public PreviewFile(String imageURL, String imageDescription) {
        this.imageURL = imageURL;
        this.imageDescription = imageDescription;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getImageDescription() {
        return imageDescription;
    }
}
