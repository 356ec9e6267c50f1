package com.melletix.k9.ui.messageview;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melletix.k9.view.CryptoInfo;

/** The dialog that tells what is known of a message's encryption; its target fragment hears back. */
public class PopupHelper extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_TEXT = "text";

    /** Told when the user asks to look at the encryption again, or to see its error. */
    public interface Listener {
        void onCryptoRefresh();

        void onCryptoError();
    }

    public static PopupHelper newInstance(CryptoInfo cryptoInfo, boolean numericKeyId) {
        PopupHelper fragment = new PopupHelper();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, cryptoInfo.title);
        args.putString(ARG_TEXT, cryptoInfo.text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setMessage(requireArguments().getString(ARG_TEXT))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (getTargetFragment() instanceof Listener) {
                        ((Listener) getTargetFragment()).onCryptoRefresh();
                    }
                })
                .setNeutralButton("Error", (dialog, which) -> {
                    if (getTargetFragment() instanceof Listener) {
                        ((Listener) getTargetFragment()).onCryptoError();
                    }
                })
                .create();
    }
}
