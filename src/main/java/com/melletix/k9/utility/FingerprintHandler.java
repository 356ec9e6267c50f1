package com.melletix.k9.utility;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/** Runs one fingerprint authentication and reports its outcome to the screen's callback. */
public class FingerprintHandler extends FingerprintManagerCompat.AuthenticationCallback {

    public interface FingerprintCallBack {
        void successCallBack();

        void attemtedCallBack(String errorMsg);

        void failureCallBack();
    }

    private final Context context;
    private final FingerprintCallBack callBack;

    public FingerprintHandler(Context context, FingerprintCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    @SuppressLint("MissingPermission")
    public void startAuth(FingerprintManagerCompat manager, FingerprintManagerCompat.CryptoObject cryptoObject, CancellationSignal cancellationSignal) {
        manager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        callBack.attemtedCallBack(String.valueOf(errString));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        callBack.attemtedCallBack(String.valueOf(helpString));
    }

    @Override
    public void onAuthenticationFailed() {
        callBack.failureCallBack();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        callBack.successCallBack();
    }
}
