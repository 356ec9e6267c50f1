package app.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bharatsync.communicator.R;

import java.io.File;

/**
 * Takes a bill photo for the claim screens: asks camera or gallery, starts the one chosen through
 * the screen's launchers; the camera writes into a file of the app's own storage, shared with it
 * through the app's FileProvider.
 */
public final class ImagePickerUtil {
    private static final String AUTHORITY = "com.bharatsync.communicator.provider";

    private final Activity activity;
    private File cameraFile;

    public ImagePickerUtil(Activity activity) {
        this.activity = activity;
    }

    /** The file the last camera capture was written into. */
    public File getCameraFile() {
        return cameraFile;
    }

    /** The file's size in kilobytes. */
    public long fileSize(File file) {
        return file.length() / 1024;
    }

    public void showPickerOptions(ActivityResultLauncher<Intent> camera, ActivityResultLauncher<Intent> gallery) {
        String[] options = {activity.getString(R.string.picker_camera), activity.getString(R.string.picker_gallery)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.picker_title)
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        camera.launch(cameraIntent());
                    } else {
                        gallery.launch(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
                    }
                })
                .show();
    }

    private Intent cameraIntent() {
        File dir = new File(activity.getFilesDir(), "bills");
        dir.mkdirs();
        cameraFile = new File(dir, "bill_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, cameraFile);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
