/*
 * Loads thumbnails for MediaStore video uris through Glide's ThumbFetcher. handles admits only
 * video uris. buildLoadData also requires a thumbnail-sized request whose target frame option is
 * -1, and returns null in every other case. The Factory passes its context to each loader it
 * builds, and the loader keeps only the application context.
 */
package app.stream;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class MediaStoreUriLoader implements ModelLoader<Uri, InputStream> {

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
            return new MediaStoreUriLoader(context);
        }
    }

    private final Context context;

    public MediaStoreUriLoader(Context context) {
        // Keeping the application context means the loader does not hold a reference to the
        // activity or other short-lived context it was given.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        // Only thumbnail sizes with no specific frame requested are loaded here; anything else
        // gets no load data.
        if (MediaStoreUtil.isThumbnailSize(width, height) && isUnsetFrame(options)) {
            // The uri alone forms the cache key, so the same video uri maps to the same key
            // whatever size is requested.
            return new LoadData<>(new ObjectKey(uri), ThumbFetcher.buildVideoFetcher(context, uri));
        }
        // A null result means this loader offers nothing for the request, leaving it to other
        // loaders.
        return null;
    }

    /**
     * Checks null first, so a missing TARGET_FRAME counts as not unset. The boxed Long is compared
     * with -1 only after that check, when unboxing cannot fail.
     */
    private boolean isUnsetFrame(Options options) {
        Long frame = options.get(VideoDecoder.TARGET_FRAME);
        return frame != null && frame == -1;
    }
}
