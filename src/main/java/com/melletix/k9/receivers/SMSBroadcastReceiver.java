package com.melletix.k9.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melletix.k9.xgenplus_secretkeeper.ActivitySKVerifyOtp;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives SMS Retriever broadcasts and forwards a six-digit code to the OTP verification screen.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    Activity activity;

    /** Registered by the OTP screen while it is shown: the code goes to that screen. */
    public SMSBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the first six consecutive digits, or "" if the input is empty or has no match. For
     * example, "Code 123456 sent" gives "123456", and "12345678" gives "123456".
     */
    private String extractOtp(String message) {
        String otp = "";
        if (!TextUtils.isEmpty(message)) {
            final Pattern pattern = Pattern.compile("(\\d{6})");
            final Matcher matcher = pattern.matcher(message);
            if (matcher.find()) {
                otp = matcher.group(1);

            }
        }
        return otp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //receive message and extract the OTP
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            Status status = (Status) bundle.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
            // Only SUCCESS is handled. A timeout or any other status is ignored.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    String message = (String) bundle.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    String otp = extractOtp(message);

                    // The code is forwarded only while this field holds an ActivitySKVerifyOtp
                    // instance.
                    if (activity instanceof ActivitySKVerifyOtp) {
                        //pass the received OTP to the Secret Keeper verification screen
                        Intent gotoOTPVerify = new Intent(context, ActivitySKVerifyOtp.class);
                        gotoOTPVerify.putExtra("rcvdOtp",otp);
                        // The screen shown takes the code (onNewIntent) instead of a new one without its account.
                        gotoOTPVerify.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(gotoOTPVerify);
                    }

                    break;
            }
        }
    }
}
