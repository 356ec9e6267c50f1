/*
 * Drives the secret-keeper screens against a local AccountServer: setting a passkey, unlocking,
 * adding, editing and deleting secrets, resetting the passkey through an alternate-email OTP, and
 * turning fingerprint unlock on and off. Each step builds the next screen from the intent the
 * previous one started (next, then open). Tests wait on the server's per-request records, on
 * isFinishing or on toasts, because the screens answer asynchronously. reload() reads the account
 * back from Preferences, so assertions see what the screens saved. The fingerprint tests first set
 * up a secure device with a sensor through Robolectric shadows.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.ActivityUpdateAlternativeEmail;
import com.melletix.k9.xgenplus_secretkeeper.secret_database.SecretDatabase;
import com.melletix.k9.xgenplus_secretkeeper.secret_database.SimpleData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import crypto.KeyGenerator2;
import stubs.keystore.AndroidKeyStoreStandIn;
import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class SecretKeeperTest {
    private AccountServer server;
    private Account2 account;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        account = TestAccounts.add("user@mail.example", server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks the account up again by uuid, so assertions read what the screens saved through
     * Preferences, whatever the state of the test's own Account2 object.
     */
    private Account2 reload() {
        return Preferences.getPreferences(RuntimeEnvironment.getApplication()).getAccount(account.getUuid());
    }

    /** A secure device with a fingerprint sensor and the given number of enrolled fingerprints. */
    private static ShadowFingerprintManager fingerprintDevice(int enrolled) {
        AndroidKeyStoreStandIn.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // A secure keyguard, the fingerprint feature flag and detected hardware are set together;
        // the enrolled count controls whether any fingerprint exists, and 0 covers the case with
        // none enrolled.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(enrolled);
        return fingerprints;
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Failing here pins a missing navigation to the step that should have caused it.
        assertNotNull(intent);
        return intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void typeInto(com.google.android.material.textfield.TextInputLayout layout, String text) {
        layout.getEditText().setText(text);
    }

    /**
     * Clicks the positive button of the latest dialog, so it must follow an action that shows an
     * androidx AlertDialog.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Sets the passkey on the set-passkey screen and returns the screen it opens. */
    private Intent setPasskey(Intent intent, String passkey) {
        ActivitySKSetPasskey screen = open(ActivitySKSetPasskey.class, intent);
        typeInto(screen.binding.editPasskey, passkey);
        typeInto(screen.binding.editConfirmPasskey, passkey);
        // The count taken before the click separates this call's sksp1 request from earlier ones;
        // the reset test sets a passkey twice, so that count is 1 on its second call.
        int before = server.records("sksp1").size();
        screen.binding.buttonSetPasskey.performClick();
        TestAccounts.waitFor(() -> server.records("sksp1").size() > before && screen.isFinishing());
        // Returns the intent of the screen started after the passkey is set; after both a first
        // set and a reset, that screen is the login.
        return shadowOf(screen).getNextStartedActivity();
    }

    private ActivitySKSecretsList unlock(String passkey) {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), ActivitySKLogin.class).putExtra("account", account.getUuid());
        ActivitySKLogin screen = open(ActivitySKLogin.class, login);
        // No button is pressed: entering the right passkey text alone unlocks, so the next started
        // activity must be the list.
        screen.binding.edittextPasskey.setText(passkey);
        Intent list = next(screen);
        assertEquals(ActivitySKSecretsList.class.getName(), list.getComponent().getClassName());
        return open(ActivitySKSecretsList.class, list);
    }

    private String lastOtp() throws Exception {
        List<JSONObject> otps = server.records("skotp");
        // Reads the newest skotp record, which holds the OTP the server most recently issued.
        return otps.get(otps.size() - 1).getString("otp");
    }

    @Test
    public void homeMenuSetsPasskeyThenUnlocksAndRefusesWrongOne() {
        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        // With no passkey set yet, the home menu entry opens the set-passkey screen.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.secret_keeper));
        Intent set = next(home);
        assertEquals(ActivitySKSetPasskey.class.getName(), set.getComponent().getClassName());

        Intent login = setPasskey(set, "246810");
        assertEquals(ActivitySKLogin.class.getName(), login.getComponent().getClassName());
        // The account stores KeyGenerator2.generateKey of the passkey, not the passkey itself, and
        // an encryption key is created as well.
        assertEquals(KeyGenerator2.generateKey("246810"), reload().getSecretPassKey());
        assertNotNull(reload().getEncryptionKey());

        ActivitySKLogin screen = open(ActivitySKLogin.class, login);
        screen.binding.edittextPasskey.setText("135791");
        // A wrong passkey starts nothing and shows the wrong_password toast; the right one then
        // opens the list for this account.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        screen.binding.edittextPasskey.setText("246810");
        Intent list = next(screen);
        assertEquals(account.getUuid(), list.getStringExtra("account"));

        // With a passkey, the home entry opens the lock screen.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.secret_keeper));
        assertEquals(ActivitySKLogin.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void shortOrMismatchedPasskeyIsRefused() {
        Intent set = new Intent(RuntimeEnvironment.getApplication(), ActivitySKSetPasskey.class).putExtra("account", account.getUuid());
        ActivitySKSetPasskey screen = open(ActivitySKSetPasskey.class, set);
        // The fields take what the lock screen takes: at most 6 digits.
        for (com.google.android.material.textfield.TextInputLayout field : new com.google.android.material.textfield.TextInputLayout[]{
                screen.binding.editPasskey, screen.binding.editConfirmPasskey}) {
            // Seven typed digits are cut to six, and each field takes numeric password input.
            typeInto(field, "1357913");
            assertEquals("135791", field.getEditText().getText().toString());
            assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, field.getEditText().getInputType());
        }
        // Five digits are refused with passkey_err, and two different six-digit entries with
        // passkey_mismatch_err. Neither refusal sends an sksp1 request.
        typeInto(screen.binding.editPasskey, "13579");
        typeInto(screen.binding.editConfirmPasskey, "13579");
        screen.binding.buttonSetPasskey.performClick();
        assertEquals(screen.getString(R.string.passkey_err), ShadowToast.getTextOfLatestToast());
        typeInto(screen.binding.editPasskey, "135791");
        typeInto(screen.binding.editConfirmPasskey, "135792");
        screen.binding.buttonSetPasskey.performClick();
        assertEquals(screen.getString(R.string.passkey_mismatch_err), ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("sksp1").isEmpty());
    }

    @Test
    public void addsEditsAndDeletesSecrets() throws Exception {
        setPasskey(new Intent(RuntimeEnvironment.getApplication(), ActivitySKSetPasskey.class).putExtra("account", account.getUuid()), "112233");
        ActivitySKSecretsList list = unlock("112233");

        // Each pass adds one secret through the add screen, which finishes with RESULT_OK once
        // saved.
        for (String name : new String[]{"Bank", "Wifi"}) {
            list.binding.fabAddSecret.performClick();
            ActivitySKAddSecret add = open(ActivitySKAddSecret.class, next(list));
            add.binding.editServiceName.setText(name);
            add.binding.editServiceDetail.setText(name + " password");
            add.binding.btnSave.performClick();
            TestAccounts.waitFor(add::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        }
        JSONObject sent = server.records("skssd").get(0);
        // The first skssd request must not contain the service name "Bank" in its text.
        assertFalse(sent.toString().contains("Bank"));

        // A fresh list refills the local rows from the server.
        list = unlock("112233");
        TestAccounts.waitFor(() -> server.records("skssd").size() == 2);
        // Both the local database and the list adapter hold the two secrets.
        List<SimpleData> rows = SecretDatabase.getInstance(list).queryByFilter("emailId", account.getEmail());
        assertEquals(2, rows.size());
        assertEquals(2, list.binding.secretList.getAdapter().getItemCount());

        // Edit the first secret from its view screen.
        Intent viewIntent = new Intent(list, ActivitySKView.class).putExtra("data", rows.get(0)).putExtra("account", account.getUuid());
        ActivitySKView view = open(ActivitySKView.class, viewIntent);
        assertEquals("Bank password", view.binding.textSecretDetails.getText().toString());
        view.binding.editSecret.performClick();
        ActivitySKAddSecret edit = open(ActivitySKAddSecret.class, next(view));
        assertEquals("Bank password", edit.binding.editServiceDetail.getText().toString());
        edit.binding.editServiceDetail.setText("Bank new password");
        edit.binding.btnSave.performClick();
        TestAccounts.waitFor(edit::isFinishing);
        // skssd records 0 and 1 are the two adds, so record 2 is the edit, and it carries the
        // first row's server id as sid.
        assertEquals(String.valueOf(rows.get(0).getServerId()), server.records("skssd").get(2).getString("sid"));

        // Delete the second one.
        view = open(ActivitySKView.class, new Intent(list, ActivitySKView.class).putExtra("data", rows.get(1)).putExtra("account", account.getUuid()));
        view.binding.deleteSecret.performClick();
        // Deleting asks for confirmation first; the view screen finishes after the delete.
        confirmDialog();
        // view is reassigned below, so the lambda needs this effectively final copy.
        ActivitySKView deleting = view;
        TestAccounts.waitFor(deleting::isFinishing);

        List<SimpleData> left = SecretDatabase.getInstance(list).queryByFilter("emailId", account.getEmail());
        assertEquals(1, left.size());
        view = open(ActivitySKView.class, new Intent(list, ActivitySKView.class).putExtra("data", left.get(0)).putExtra("account", account.getUuid()));
        // The remaining row is Bank with its edited detail, so the edit also updated the local
        // row.
        assertEquals("Bank new password", view.binding.textSecretDetails.getText().toString());
    }

    @Test
    public void aFailedListFetchKeepsTheStoredSecrets() throws Exception {
        setPasskey(new Intent(RuntimeEnvironment.getApplication(), ActivitySKSetPasskey.class).putExtra("account", account.getUuid()), "112233");
        ActivitySKSecretsList list = unlock("112233");
        // The first list load with no secrets toasts "No Secrets Found"; waiting for that toast
        // keeps the add from racing the initial fetch.
        TestAccounts.waitFor(() -> "No Secrets Found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        list.binding.fabAddSecret.performClick();
        ActivitySKAddSecret add = open(ActivitySKAddSecret.class, next(list));
        add.binding.editServiceName.setText("Bank");
        add.binding.editServiceDetail.setText("Bank password");
        add.binding.btnSave.performClick();
        TestAccounts.waitFor(add::isFinishing);

        // An answer without the encrypted payload.
        server.route("/webapi/xgenadmin/xgenAdminServices.jsp", "sksd", req -> "{\"status\":false}");
        ActivitySKSecretsList again = unlock("112233");
        TestAccounts.waitFor(() -> again.getString(R.string.err).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the failed fetch shows the err toast, the one stored secret is still in the local
        // database.
        assertEquals(1, SecretDatabase.getInstance(again).queryByFilter("emailId", account.getEmail()).size());
    }

    @Test
    public void aFailedListFetchWithoutAMessageShowsTheError() {
        setPasskey(new Intent(RuntimeEnvironment.getApplication(), ActivitySKSetPasskey.class).putExtra("account", account.getUuid()), "112233");
        // Here the handler returns a JSONObject instead of a string; the list still shows the err
        // text.
        server.route("/webapi/xgenadmin/xgenAdminServices.jsp", "sksd", req -> new JSONObject().put("status", false));
        ActivitySKSecretsList list = unlock("112233");
        TestAccounts.waitFor(() -> list.getString(R.string.err).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aRefusedAlternateEmailIsNotSaved() {
        // OTP verification succeeds, but the skfaeid request is refused with a msg that the screen
        // must show.
        server.route("/webapi/createuser/signupXgenMail.jsp", "verifyotp", req -> new JSONObject().put("status", true).put("msg", "OTP verified."));
        server.route("/webapi/createuser/signupXgenMail.jsp", "skfaeid", req -> new JSONObject().put("status", false).put("msg", "Alternate email not allowed."));
        ActivitySKVerifyOtp otpScreen = open(ActivitySKVerifyOtp.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySKVerifyOtp.class)
                .putExtra("account", account.getUuid()).putExtra("operation", "update_alternate_email").putExtra("alt_email", "backup@other.example"));
        typeInto(otpScreen.binding.editOtp, "123456");
        otpScreen.binding.buttonOtpVerify.performClick();
        TestAccounts.waitFor(() -> "Alternate email not allowed.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The refused address is not saved as the OTP email, and the OTP screen stays open.
        assertEquals("", reload().getOtpEmail());
        assertFalse(otpScreen.isFinishing());
    }

    @Test
    public void resetsPasskeyThroughAlternateEmailOtp() throws Exception {
        setPasskey(new Intent(RuntimeEnvironment.getApplication(), ActivitySKSetPasskey.class).putExtra("account", account.getUuid()), "111111");

        // No alternate email yet: reset asks for one.
        ActivitySKLogin login = open(ActivitySKLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySKLogin.class).putExtra("account", account.getUuid()));
        // Without an alternate email, confirming the reset opens ActivityUpdateAlternativeEmail.
        login.binding.buttonResetPasskey.performClick();
        confirmDialog();
        TestAccounts.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent altIntent = next(login);
        assertEquals(ActivityUpdateAlternativeEmail.class.getName(), altIntent.getComponent().getClassName());
        ActivityUpdateAlternativeEmail alt = open(ActivityUpdateAlternativeEmail.class, altIntent);
        ((com.google.android.material.textfield.TextInputLayout) alt.findViewById(R.id.til_email)).getEditText().setText("backup@other.example");
        alt.findViewById(R.id.btnSubmit).performClick();
        TestAccounts.waitFor(() -> shadowOf(alt).peekNextStartedActivity() != null);
        Intent verify = next(alt);
        ActivitySKVerifyOtp otpScreen = open(ActivitySKVerifyOtp.class, verify);
        // Entering the OTP the server issued saves the alternate address (sent as altId) and leads
        // back to the login.
        typeInto(otpScreen.binding.editOtp, lastOtp());
        otpScreen.binding.buttonOtpVerify.performClick();
        TestAccounts.waitFor(otpScreen::isFinishing);
        assertEquals("backup@other.example", server.records("skfaeid").get(0).getString("altId"));
        assertEquals(ActivitySKLogin.class.getName(), next(otpScreen).getComponent().getClassName());

        // Now the reset sends an OTP to the alternate email; a wrong OTP is refused.
        ActivitySKLogin again = open(ActivitySKLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivitySKLogin.class).putExtra("account", account.getUuid()));
        again.binding.buttonResetPasskey.performClick();
        confirmDialog();
        TestAccounts.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent verify2 = next(again);
        assertEquals(ActivitySKVerifyOtp.class.getName(), verify2.getComponent().getClassName());
        ActivitySKVerifyOtp otp2 = open(ActivitySKVerifyOtp.class, verify2);
        // Picks a code that cannot equal the issued one: 000000, or 000001 when the issued OTP is
        // 000000.
        typeInto(otp2.binding.editOtp, "000000".equals(lastOtp()) ? "000001" : "000000");
        otp2.binding.buttonOtpVerify.performClick();
        // The first verifyotp record came from the alternate-email step, so a second record shows
        // that the wrong code was checked before the toast is awaited.
        TestAccounts.waitFor(() -> server.records("verifyotp").size() == 2);
        TestAccounts.waitFor(() -> "Invalid OTP.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        typeInto(otp2.binding.editOtp, lastOtp());
        otp2.binding.buttonOtpVerify.performClick();
        TestAccounts.waitFor(otp2::isFinishing);
        Intent reset = next(otp2);
        // The verified reset hands "reset" as the operation to the set-passkey screen.
        assertEquals("reset", reset.getStringExtra("operation"));

        assertEquals(ActivitySKLogin.class.getName(), setPasskey(reset, "222222").getComponent().getClassName());
        assertEquals(KeyGenerator2.generateKey("222222"), reload().getSecretPassKey());
        // After the reset, the new passkey 222222 is stored in its generated form and unlocks the
        // list.
        assertEquals(ActivitySKSecretsList.class.getName(), unlock("222222").getComponentName().getClassName());
    }

    @Test
    public void fingerprintSettingTurnsFingerprintUnlockOnAndItOpensTheList() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = fingerprintDevice(1);

        ActivitySKFingerprint settings = open(ActivitySKFingerprint.class, new Intent(app, ActivitySKFingerprint.class).putExtra("account", account.getUuid()));
        ((CompoundButton) settings.findViewById(R.id.switchButton)).setChecked(true);
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reload().isFingerprintEnabled());

        ActivitySKLogin login = open(ActivitySKLogin.class, new Intent(app, ActivitySKLogin.class).putExtra("account", account.getUuid()));
        // With fingerprint enabled, the login listens for a scan as soon as it opens, and a
        // successful scan opens the list for this account.
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(account.getUuid(), next(login).getStringExtra("account"));

        ((CompoundButton) open(ActivitySKFingerprint.class, new Intent(app, ActivitySKFingerprint.class).putExtra("account", account.getUuid())).findViewById(R.id.switchButton)).setChecked(false);
        assertFalse(reload().isFingerprintEnabled());
    }

    @Test
    public void fingerprintCanBeTurnedOnAfterACancelledScan() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = fingerprintDevice(1);

        ActivitySKFingerprint settings = open(ActivitySKFingerprint.class, new Intent(app, ActivitySKFingerprint.class).putExtra("account", account.getUuid()));
        CompoundButton fingerprintSwitch = settings.findViewById(R.id.switchButton);
        fingerprintSwitch.setChecked(true);
        // Cancelling the scan dialog turns the switch back off, and switching it on again can
        // still succeed.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertFalse(fingerprintSwitch.isChecked());
        fingerprintSwitch.setChecked(true);
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reload().isFingerprintEnabled());
    }

    @Test
    public void withoutFingerprintHardwareTheSwitchTurnsBackOff() {
        Application app = RuntimeEnvironment.getApplication();
        ActivitySKFingerprint settings = open(ActivitySKFingerprint.class, new Intent(app, ActivitySKFingerprint.class).putExtra("account", account.getUuid()));
        CompoundButton fingerprintSwitch = settings.findViewById(R.id.switchButton);
        // Without the fingerprint device setup, the switch flips straight back and nothing is
        // saved.
        fingerprintSwitch.setChecked(true);
        assertFalse(fingerprintSwitch.isChecked());
        assertFalse(reload().isFingerprintEnabled());
    }

    @Test
    public void withNoEnrolledFingerprintTheLockScreenAsksOnlyForThePasskey() {
        Application app = RuntimeEnvironment.getApplication();
        fingerprintDevice(0);
        // Fingerprint unlock is saved as enabled while none are enrolled. The login then shows the
        // register-fingerprint toast and opens no scan dialog.
        account.setFingerprintEnabled(Boolean.TRUE);
        account.save(Preferences.getPreferences(app));

        open(ActivitySKLogin.class, new Intent(app, ActivitySKLogin.class).putExtra("account", account.getUuid()));
        assertEquals(app.getString(R.string.register_at_least_one_fingerprint_in_settings), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
