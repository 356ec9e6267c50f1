/*
 * Stand-in for the media picker library's helper (the library cannot be told from the code, and
 * none is served): pick() asks the system for an image (ACTION_GET_CONTENT), and the result's file
 * (what the start or a test gives as the picked content) is copied into the cache; its path goes to
 * the callback.
 */
package picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import callback.PathCallback;

public class MediaPickerHelper {
    static final int PICK = 7301;
    private final Activity activity;
    private PathCallback<String> callback;

    private MediaPickerHelper(Activity activity) {
        this.activity = activity;
    }

    public static MediaPickerHelper with(Activity activity) {
        return new MediaPickerHelper(activity);
    }

    public MediaPickerHelper build() {
        return this;
    }

    public MediaPickerHelper setCallback(PathCallback<String> callback) {
        this.callback = callback;
        return this;
    }

    public void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, PICK);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        File file = new File(activity.getCacheDir(), new File(uri.getPath()).getName());
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        } catch (IOException e) {
            return;
        }
        if (callback != null) {
            callback.onResult(file.getPath());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
