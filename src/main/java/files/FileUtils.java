package files;

import android.net.Uri;

import java.io.File;

/**
 * Files behind the bill photos' URIs: the pictures the claim screens take or pick are copied into
 * the app's own storage and handed around as file URIs.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The file a file URI names. */
    public static File getFile(Uri uri) {
        return new File(uri.getPath());
    }
}
