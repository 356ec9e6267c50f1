/*
 * Shows a titled dialog holding an indeterminate spinner, using the title that newInstance stores
 * in the arguments.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A progress dialog for a job of the given size. */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * max is saved in the arguments alongside the title, but onCreateDialog reads only the title.
     */
    public static ProgressDialogFragment newInstance(int max, String title) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("max", max);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressBar progressBar = new ProgressBar(requireContext());
        // Indeterminate, so the bar animates without showing how much of the job is done.
        progressBar.setIndeterminate(true);
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setView(progressBar)
                .create();
    }
}
