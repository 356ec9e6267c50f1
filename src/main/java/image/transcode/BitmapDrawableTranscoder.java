package image.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import engine.cache.Resource;
import util.ResourcesUtil;
import load.Options;

/**
 * Wraps a bitmap resource as a BitmapDrawable resource for the given Resources.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(Resources resources) {
    this.resources = ResourcesUtil.checkNotNull(resources);
  }

  @Override
  public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
    // No drawable is created here; Glide's lazy resource builds it from the same bitmap on get().
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
