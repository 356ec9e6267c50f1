package picker;

import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.Fragment;

/**
 * Picks a folder to save into: the system's folder chooser, whose answer comes back to the
 * fragment's onActivityResult under the request code; where no app can choose, the Downloads
 * folder, handed to the callback.
 */
public class FilePicker {
    private static final FilePicker INSTANCE = new FilePicker();

    public interface Callback {
        void onSelected(String path);

        void onCancel();
    }

    public static FilePicker getInstance() {
        return INSTANCE;
    }

    public void pick(Fragment fragment, Object startPath, int requestCode, Callback callback) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (intent.resolveActivity(fragment.requireContext().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            callback.onSelected(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        }
    }
}
