/*
 * Tests where the splash screen goes after its delay, depending on how many accounts are stored,
 * and how leaving or destroying the screen during that delay changes this. It also checks that a
 * fingerprint lock with no enrolled fingerprint is switched off and that the change is saved. The
 * splash starts nothing at once; the tests advance the main looper by 500 ms so the delayed step
 * runs, then read the next started intent.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.language.ActivitySelectLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Stores a new account with only its email set, which is enough for the splash screen to count
     * it.
     */
    private static void addAccount(String email) {
        Preferences preferences = Preferences.getPreferences(RuntimeEnvironment.getApplication());
        Account2 account = preferences.newAccount();
        account.setEmail(email);
        account.save(preferences);
    }

    /**
     * Checks the version text, confirms that nothing has started before the looper moves, then
     * runs the tasks due within 500 ms and returns the intent they started. try-with-resources
     * closes the controller afterwards.
     */
    private static Intent startSplash() {
        try (ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup()) {
            SplashActivity splash = controller.get();
            assertEquals("Version 289", ((TextView) splash.findViewById(R.id.textVersion)).getText().toString());
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(splash).getNextStartedActivity();
        }
    }

    @Test
    public void withNoAccountOpensLanguageSelection() {
        Intent next = startSplash();
        // With no stored account the next screen is language selection.
        assertEquals(ActivitySelectLanguage.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withOneAccountOpensAccountsHome() {
        addAccount("one@mail.example");
        Intent next = startSplash();
        assertEquals(Accounts.class.getName(), next.getComponent().getClassName());
        // With one account the home screen gets the "navigate" extra set to home and no action.
        assertEquals("home", next.getStringExtra("navigate"));
        assertNull(next.getAction());
    }

    @Test
    public void withTwoAccountsAsksToOpenTheFirst() {
        addAccount("one@mail.example");
        addAccount("two@mail.example");
        Intent next = startSplash();
        assertEquals(Accounts.class.getName(), next.getComponent().getClassName());
        // With two or more accounts the action asks the home screen to open the first account.
        assertEquals(SplashActivity.OPEN_FIRST_ACCOUNT_ACTION, next.getAction());
    }

    @Test
    public void leavingAndComingBackDuringTheDelayOpensTheNextScreenOnce() {
        addAccount("one@mail.example");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The screen is left and resumed before the delay runs out.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Accounts.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // A second read finds nothing, so the resume did not start the next screen twice.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void backingOutDuringTheDelayOpensNothing() {
        addAccount("one@mail.example");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The screen is destroyed before the delay runs out, so no next screen may start.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void fingerprintLockWithoutEnrolledFingerprintIsTurnedOffAndSaved() {
        Application app = RuntimeEnvironment.getApplication();
        addAccount("one@mail.example");
        // The permission is granted and hardware reported present, so the only thing missing is an
        // enrolled fingerprint.
        shadowOf(app).grantPermissions("android.permission.USE_BIOMETRIC");
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager shadow = Shadow.extract(fingerprints);
        shadow.setIsHardwareDetected(true);
        shadow.setHasEnrolledFingerprints(false);
        K9.setFingerprintLockEnabled(true);
        // Saved, so the splash reads an enabled lock from stored settings.
        K9.saveSettings();

        Intent next = startSplash();

        assertEquals(Accounts.class.getName(), next.getComponent().getClassName());
        assertFalse(K9.isFingerprintLockEnabled());
        // The default of true makes the check fail if the key was never written, so it proves the
        // false value was stored.
        assertFalse(Preferences.getPreferences(app).getStorage().getBoolean("fingerprintLockEnabled", true));
    }
}
