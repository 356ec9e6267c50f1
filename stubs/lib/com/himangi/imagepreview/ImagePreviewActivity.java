/*
 * Stand-in for com.himangi.imagepreview.ImagePreviewActivity (the ImagePreview library, served
 * only from JitPack): shows the image of the list (IMAGE_LIST) at CURRENT_ITEM, loaded with Glide,
 * with its address as the title.
 */
package com.himangi.imagepreview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagePreviewActivity extends Activity {
    public static final String IMAGE_LIST = "imageList";
    public static final String CURRENT_ITEM = "currentItem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        ArrayList<PreviewFile> images = (ArrayList<PreviewFile>) getIntent().getSerializableExtra(IMAGE_LIST);
        int current = getIntent().getIntExtra(CURRENT_ITEM, 0);
        if (images != null && current < images.size()) {
            setTitle(images.get(current).getImageURL());
            Glide.with(this).load(images.get(current).getImageURL()).into(image);
        }
    }
}
