package com.melletix.k9.ui.messageview;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Parcelable;

import com.melletix.k9.Account2;
import com.melletix.k9.view.CryptoInfo;

import viewinfo.MessageBundle;

/**
 * Handles encrypted messages for the message view. No crypto provider app is set up, so an
 * encrypted message shows a notice that it cannot be read, with the way to choose a provider.
 */
public class MessageCryptoPresenter {
    public interface Callback {
        void onCryptoReset();

        void onShowCryptoInfo(CryptoInfo cryptoInfo, boolean numericKeyId);

        void onStartIntentSender(IntentSender intentSender, Integer requestCode, Intent fillInIntent,
                                 int flagsMask, int flagValues, int extraFlags) throws IntentSender.SendIntentException;

        void onCryptoCancelled();

        void onSelectOpenPgpApp();
    }

    private static final String STATE_SHOWN_ENCRYPTED = "crypto_shown_encrypted";

    private final Callback callback;
    private boolean shownEncrypted;

    public MessageCryptoPresenter(Bundle savedInstanceState, Callback callback) {
        this.callback = callback;
        if (savedInstanceState != null) {
            shownEncrypted = savedInstanceState.getBoolean(STATE_SHOWN_ENCRYPTED);
        }
    }

    /** True when the message is encrypted and the notice was shown in its place. */
    public boolean handleEncryptedMessage(MessageTopView messageView, Account2 account, MessageBundle bundle) {
        shownEncrypted = bundle.encrypted;
        if (!bundle.encrypted) {
            return false;
        }
        messageView.showEncryptedNotice(v -> callback.onSelectOpenPgpApp());
        return true;
    }

    /** No decryption is done without a provider. */
    public Parcelable getDecryptionResult() {
        return null;
    }

    public void onRefresh() {
        callback.onCryptoReset();
    }

    public void onError() {
        callback.onShowCryptoInfo(new CryptoInfo("Encrypted message", "No crypto provider app is set up."), false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callback.onCryptoReset();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SHOWN_ENCRYPTED, shownEncrypted);
    }

    public void onResume() {
    }
}
