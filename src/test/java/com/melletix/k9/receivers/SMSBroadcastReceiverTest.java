/*
 * Shows the OTP screen and sends it a successful SMS Retriever broadcast. The test expects the
 * screen to start itself again with the extracted code in "rcvdOtp" and, once that intent is
 * handed back, to show the code in its OTP field.
 */
package com.melletix.k9.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bharatsync.communicator.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;
import com.melletix.k9.Account2;
import com.melletix.k9.xgenplus_secretkeeper.ActivitySKVerifyOtp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class SMSBroadcastReceiverTest {

    @Test
    public void theCodeOfARetrievedSmsFillsTheShownOtpScreen() {
        Account2 account = TestAccounts.add("anna@org.example", "http://localhost/");
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivitySKVerifyOtp.class)
                .putExtra("account", account.getUuid()).putExtra("operation", "reset");
        // setup() takes the activity to resumed, so any receiver the screen registers while
        // starting is active for the broadcast.
        ActivityController<ActivitySKVerifyOtp> controller = Robolectric.buildActivity(ActivitySKVerifyOtp.class, start).setup();
        ActivitySKVerifyOtp screen = controller.get();

        screen.sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(CommonStatusCodes.SUCCESS))
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "Your code is 4829135 <#>"));
        // Broadcast delivery runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The message holds the seven digits 4829135; the code expected is their first six,
        // 482913.
        assertEquals("482913", next.getStringExtra("rcvdOtp"));

        // newIntent hands the started intent back to the same screen instead of creating a new
        // one.
        controller.newIntent(next);
        assertEquals("482913", ((TextInputLayout) screen.findViewById(R.id.edit_otp)).getEditText().getText().toString());
    }
}
