/*
 * Turns a GlideUrl into a Glide load that streams bytes over HTTP through HttpUrlFetcher, using a
 * timeout taken from the request's options. A Factory owns one model cache sized 500 and hands
 * that same cache to every loader it builds, so equal urls seen by any of those loaders resolve to
 * one cached instance. handles accepts every GlideUrl, so any url model can reach this loader.
 */
package app.stream;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * A memory option with a default of 2500, which applies whenever a request does not set its
     * own timeout.
     */
    public static final Option<Integer> TIMEOUT = Option.memory(
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Created once per Factory, so every loader built by the same Factory shares this cache.
         */
        private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>(500L);

        @Override
        public void teardown() {
            // Nothing to release.
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(modelCache);
        }
    }

    /**
     * @param modelCache           An optional {@link ModelCache} of urls already seen, may be null.
     */
    public HttpGlideUrlLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // Reuse an equal cached url when there is one, otherwise remember this one.
        GlideUrl url = model;
        if (modelCache != null) {
            // Cache entries use 0 for width and height, so one url maps to one entry whatever size
            // the request asks for.
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                // On a miss the incoming url becomes the cached instance, and later equal urls get
                // this same object back.
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        // options.get falls back to the option's default when the request has none, so a value is
        // always found here.
        int timeout = options.get(TIMEOUT);
        // The resolved url serves both as the load's cache key and as the address the fetcher
        // requests.
        return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
    }

    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }
}
