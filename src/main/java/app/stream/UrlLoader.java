/*
 * Adapts java.net.URL models to Glide by wrapping each one in a GlideUrl and handing the request,
 * unchanged, to whichever GlideUrl loader the registry builds. Fetching, caching and timeouts
 * therefore follow that delegate. handles accepts every URL.
 */
package app.stream;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class UrlLoader implements ModelLoader<URL, InputStream> {

    private final ModelLoader<GlideUrl, InputStream> delegate;

    public static class Factory implements ModelLoaderFactory<URL, InputStream> {
        @Override
        public void teardown() {
            // Nothing to release.
        }

        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate is looked up from the registry when this loader is built, so it picks
            // up whichever GlideUrl-to-stream loader is registered.
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }

    public UrlLoader(ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handles(URL url) {
        // Always.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(URL url, int width, int height, Options options) {
        // Width, height and options are passed through unchanged; only the model is wrapped.
        return delegate.buildLoadData(new GlideUrl(url), width, height, options);
    }
}
