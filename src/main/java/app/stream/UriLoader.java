/*
 * Loads thumbnails for MediaStore image uris through Glide's ThumbFetcher. handles admits only
 * image uris from MediaStore, and buildLoadData returns load data only for thumbnail-sized
 * requests, returning null otherwise. The Factory hands its context to each loader, which keeps
 * the application context.
 */
package app.stream;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class UriLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    /**
     * A Factory for producing UriLoaders.
     */
    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;


        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriLoader(context);
        }
    }


    public UriLoader(Context context) {
        // The application context is kept, so the loader holds no reference to the context it was
        // passed.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        // Only thumbnail sizes are loaded here; any other size gets no load data.
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            // The uri is the cache key, and the image variant of ThumbFetcher reads the thumbnail
            // bytes.
            return new LoadData<>(new ObjectKey(model), ThumbFetcher.buildImageFetcher(context, model));
        }
        return null;
    }

    @Override
    public boolean handles(Uri model) {
        // Only MediaStore image uris reach buildLoadData; video uris are left to
        // MediaStoreUriLoader.
        return MediaStoreUtil.isMediaStoreImageUri(model);
    }
}
