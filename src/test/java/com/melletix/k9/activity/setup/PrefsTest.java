/*
 * Exercises the settings screen the way a user reaches it: the splash screen starts Accounts, and
 * the Settings item in its menu starts Prefs. One test switches on the fingerprint lock, then
 * checks that the next splash start shows a biometric prompt and moves on to Accounts only after a
 * successful authentication. The other test switches on quick actions and presses each button in
 * the notification's custom view. Its last button, close, opens a Prefs screen that finishes
 * itself, removes the notification and stores the setting as false.
 */
package com.melletix.k9.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bharatsync.communicator.R;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.ActivityChooseAccountForWebLogin;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
    /**
     * A single Application serves as context for the screens and as the target of the permission,
     * feature and notification shadows used in the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The start opens Accounts; its menu's Settings opens this screen. */
    private Prefs openFromTheStart() {
        // The intent captured from the splash screen is replayed into a new Accounts activity, so
        // Accounts gets exactly the extras the splash put on it.
        Accounts accounts = Robolectric.buildActivity(Accounts.class, shadowOf(start()).getNextStartedActivity()).setup().get();
        shadowOf(accounts).clickMenuItem(R.id.app_settings);
        // Robolectric records started activities but does not launch them, so each hop builds the
        // next screen from the captured intent.
        return Robolectric.buildActivity(Prefs.class, shadowOf(accounts).getNextStartedActivity()).setup().get();
    }

    private static SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 500 ms so that work the splash posted within that
        // time runs and its next activity is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return splash;
    }

    private static void click(Prefs prefs, String key) {
        // Goes through the preference's own click handling with the activity's root screen, so the
        // screen reacts as it would to a tap in the list.
        prefs.findPreference(key).performClick(prefs.getPreferenceScreen());
    }

    @Test
    public void fingerprintLockAsksForTheFingerprintAtTheNextStart() {
        TestAccounts.add("anna@org.example", "http://127.0.0.1:1/");
        // Grants the biometric permission and reports fingerprint hardware with enrolled prints,
        // so the device looks able to use the fingerprint lock.
        shadowOf(app).grantPermissions("android.permission.USE_BIOMETRIC");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);

        click(openFromTheStart(), "fingerprint_lock");
        // Reads the stored flag with a default of false, so the assertion passes only if true was
        // actually written.
        assertTrue(Preferences.getPreferences(app).getStorage().getBoolean("fingerprintLockEnabled", false));

        // A second splash start reads the stored flag. Until the prompt is answered, it must not
        // start any activity.
        SplashActivity splash = start();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Runs the work queued by the successful authentication before looking for the started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Accounts.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quickActionsNotificationOpensItsScreensAndItsCloseTurnsItOff() {
        TestAccounts.add("anna@org.example", "http://127.0.0.1:1/");
        click(openFromTheStart(), "quick_actions");
        // Looks up the posted notification by the id it is shown under.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(159998);
        // Inflates the notification's RemoteViews into a real view tree so its buttons can be
        // clicked like views on a screen.
        View bar = notification.contentView.apply(app, new FrameLayout(app));

        bar.findViewById(R.id.quick_inbox).performClick();
        // These intents are started from the application, not from an activity, so they are read
        // from the application's shadow.
        assertEquals(Accounts.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        bar.findViewById(R.id.quick_compose).performClick();
        assertEquals(MessageCompose.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        bar.findViewById(R.id.quick_webLogin).performClick();
        assertEquals(ActivityChooseAccountForWebLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        bar.findViewById(R.id.quick_close).performClick();
        // The close button's intent targets Prefs itself. Building the activity from that intent
        // makes it act on the close request.
        Prefs closing = Robolectric.buildActivity(Prefs.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertTrue(closing.isFinishing());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(159998));
        // The default of true means the assertion passes only if false was actually written.
        assertFalse(Preferences.getPreferences(app).getStorage().getBoolean("quickActionsEnabled", true));
    }
}
