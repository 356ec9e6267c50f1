/*
 * Shows a two-button question built from the fragment's arguments and reports the outcome to the
 * target fragment, if that fragment implements ConfirmListener. newInstance stores the id, title,
 * message and button texts in the arguments bundle. Every callback passes the stored id back, so
 * one target can tell several dialogs apart. Showing the dialog, pressing either button and
 * cancelling it each lead to one call, and nothing happens when there is no suitable target.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/** A yes/no question; its answer goes to the target fragment by the dialog's id. */
public class ConfirmDialogFragment extends DialogFragment {
    public interface ConfirmListener {
        void onDialogConfirm(int dialogId);

        void onDialogCancel(int dialogId);

        void onDialogShown(int dialogId);
    }

    public static ConfirmDialogFragment newInstance(int dialogId, String title, String message, String confirmText, String cancelText) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_id", dialogId);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("confirm", confirmText);
        args.putString("cancel", cancelText);
        fragment.setArguments(args);
        return fragment;
    }

    private int dialogId() {
        return requireArguments().getInt("dialog_id");
    }

    /**
     * Looked up on every call rather than stored, so it reflects the current target fragment.
     * Returns null when there is no target or the target does not implement ConfirmListener.
     */
    private ConfirmListener listener() {
        Fragment target = getTargetFragment();
        return target instanceof ConfirmListener ? (ConfirmListener) target : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("confirm"), (d, which) -> {
                    if (listener() != null) {
                        listener().onDialogConfirm(dialogId());
                    }
                })
                .setNegativeButton(args.getString("cancel"), (d, which) -> {
                    if (listener() != null) {
                        listener().onDialogCancel(dialogId());
                    }
                })
                .create();
        dialog.setOnShowListener(d -> {
            if (listener() != null) {
                listener().onDialogShown(dialogId());
            }
        });
        return dialog;
    }

    /**
     * Runs when the dialog is cancelled, for example by the back key or a touch outside it. The
     * negative button reports through its own click handler, so the target gets onDialogCancel in
     * both cases.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener() != null) {
            listener().onDialogCancel(dialogId());
        }
    }
}
