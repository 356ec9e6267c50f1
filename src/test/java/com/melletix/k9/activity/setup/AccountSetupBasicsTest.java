/*
 * Checks the first account-setup screen under Robolectric by typing an email and a password,
 * pressing next, and then reading what was stored and which screen was started. For a valid
 * address it expects an account stored under that email, with its server URL taken from the global
 * K9 setting, and a handoff to the names screen carrying the account's UUID. For a malformed
 * address it expects nothing stored, an error on the email field and no next screen.
 */
package com.melletix.k9.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSetupBasicsTest {

    /**
     * Builds and sets up a fresh activity on each call, so a test sees only its own typing. The
     * password is always "pw1", which the first test reads back from the stored account.
     */
    private AccountSetupBasics fill(String email) {
        AccountSetupBasics activity = Robolectric.buildActivity(AccountSetupBasics.class).setup().get();
        ((TextInputLayout) activity.findViewById(R.id.account_email)).getEditText().setText(email);
        ((TextInputLayout) activity.findViewById(R.id.account_password)).getEditText().setText("pw1");
        // The click runs the screen's own validation, so both the success path and the refusal
        // path start from here.
        activity.findViewById(R.id.next).performClick();
        // Lets the debounced buttons take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void savesAHostedAccountWithTheServerUrlOfTheSettingAndAsksForNames() {
        // Set before the activity is built so the new account can pick it up. The test expects
        // this exact string back, trailing slash included.
        K9.setAccountServerUrl("http://localhost:1234/");
        AccountSetupBasics activity = fill("anna@org.example");

        // Looks the account up by email in the shared Preferences store rather than by UUID,
        // because the UUID is only known once the account exists.
        Account2 account = Preferences.getPreferences(activity).getAccountByEmail("anna@org.example");
        assertEquals("http://localhost:1234/", account.getServerUrl());
        assertEquals("pw1", account.getPassword());
        assertEquals(1, account.getAccountType());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountSetupNames.class.getName(), next.getComponent().getClassName());
        // The next screen receives the account only as this UUID string under the "account" extra.
        assertEquals(account.getUuid(), next.getStringExtra("account"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAMalformedEmail() {
        // "anna@" has nothing after the "@", so the address is refused before any account is
        // written.
        AccountSetupBasics activity = fill("anna@");

        assertTrue(Preferences.getPreferences(activity).getAccounts().isEmpty());
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.account_email)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
