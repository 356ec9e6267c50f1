package imageloading;

import com.bumptech.glide.request.RequestOptions;

/** Glide options that show a drawable while the image loads and when it fails. */
public class PlaceholderOptions {
    private final int drawable;

    private PlaceholderOptions(int drawable) {
        this.drawable = drawable;
    }

    public static PlaceholderOptions placeholderOf(int drawable) {
        return new PlaceholderOptions(drawable);
    }

    public RequestOptions build() {
        return new RequestOptions().placeholder(drawable).error(drawable);
    }
}
