/*
 * Tests the account settings screen reached from the accounts home menu. Changed preferences are
 * written to the stored account when the screen pauses, the composition screen saves the sender
 * name and signature, and the OpenPGP key preference asks the configured provider app and stores
 * the key it returns. Each check reloads the account by uuid through saved(), so it sees what was
 * persisted rather than the test's own object.
 */
package com.melletix.k9.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openintents.openpgp.util.OpenPgpKeyPreference;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import storage.OperationHandle;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Reloads the account from Preferences by uuid, which reflects what the screens have saved.
     */
    private static Account2 saved(Account2 account) {
        return Preferences.getPreferences(RuntimeEnvironment.getApplication()).getAccount(account.getUuid());
    }

    /**
     * Opens settings the way a user would, through the home screen's menu, and checks that the
     * intent carries this account's uuid.
     */
    private static ActivityController<AccountSettings> open(Account2 account) {
        Accounts accounts = Robolectric.buildActivity(Accounts.class).setup().get();
        shadowOf(accounts).clickMenuItem(R.id.account_settings);
        Intent intent = shadowOf(accounts).getNextStartedActivity();
        assertEquals(account.getUuid(), intent.getStringExtra("account"));
        return Robolectric.buildActivity(AccountSettings.class, intent).setup();
    }

    @Test
    public void settingsChosenOnTheScreenAreSavedToTheAccountOnLeaving() {
        Account2 account = TestAccounts.add("anna@org.example", "http://localhost/");
        ActivityController<AccountSettings> controller = open(account);
        AccountSettings screen = controller.get();
        CheckBoxPreference markRead = (CheckBoxPreference) screen.findPreference("mark_message_as_read_on_view");
        CheckBoxPreference ccBcc = (CheckBoxPreference) screen.findPreference("always_show_cc_bcc");
        ListPreference pictures = (ListPreference) screen.findPreference("show_pictures_enum");
        // A new account shows "Never" for pictures before anything is changed.
        assertEquals("Never", pictures.getSummary());

        markRead.setChecked(false);
        ccBcc.setChecked(true);
        // Calls the change listener directly with the enum name, as a user's choice would; the
        // summary then turns into the readable label.
        pictures.getOnPreferenceChangeListener().onPreferenceChange(pictures, "ONLY_FROM_CONTACTS");
        assertEquals("Only from contacts", pictures.getSummary());
        // Dialog 1 holds a number picker for the delete period; 30 is set and confirmed with the
        // positive button.
        screen.showDialog(1);
        AlertDialog days = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((NumberPicker) shadowOf(days).getView()).setValue(30);
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs handlers posted by the dialog before the screen is paused.
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing is what writes the changed settings to the stored account.
        controller.pause();

        Account2 stored = saved(account);
        assertFalse(stored.isMarkMessageAsReadOnView());
        assertEquals(true, stored.isAlwaysShowCcBcc());
        assertEquals(Account2.ShowPictures.ONLY_FROM_CONTACTS, stored.getShowPictures());
        assertEquals(30, stored.getDeletePeriod());
        // No key was chosen, so the crypto key stays 0.
        assertEquals(0L, stored.getCryptoKey());
    }

    @Test
    public void compositionKeepsTheSenderNameAndSignature() {
        Account2 account = TestAccounts.add("anna@org.example", "http://localhost/");
        AccountSettings settings = open(account).get();
        // The composition preference starts AccountSetupComposition for the same account.
        settings.findPreference("composition").performClick(settings.getPreferenceScreen());
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AccountSetupComposition screen = Robolectric.buildActivity(AccountSetupComposition.class, intent).setup().get();
        EditText email = ((com.google.android.material.textfield.TextInputLayout) screen.findViewById(R.id.userEmailAddress)).getEditText();
        assertEquals("anna@org.example", email.getText().toString());
        // The email address is shown but cannot be edited.
        assertFalse(email.isEnabled());
        assertEquals("Composition", screen.getTitle().toString());
        assertEquals("Email address", ((com.google.android.material.textfield.TextInputLayout) screen.findViewById(R.id.userEmailAddress)).getHint().toString());

        ((com.google.android.material.textfield.TextInputLayout) screen.findViewById(R.id.displyName)).getEditText().setText("Anna Rao");
        ((com.google.android.material.textfield.TextInputLayout) screen.findViewById(R.id.userSignature)).getEditText().setText("-- Anna");
        // The save button writes the name and signature at once, without waiting for a pause.
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals("Anna Rao", saved(account).getName());
        assertEquals("-- Anna", saved(account).getSignature());
    }

    @Test
    public void theKeyTheOpenPgpAppChoosesIsSavedOnlyWithTheAppSetUp() {
        Account2 account = TestAccounts.add("anna@org.example", "http://localhost/");
        account.setName("Anna");
        account.save(Preferences.getPreferences(RuntimeEnvironment.getApplication()));
        AccountSettings without = open(account).get();
        // With no provider set up, the crypto entry only reports that the app is missing.
        assertEquals("OpenPGP app not installed", without.findPreference("crypto").getSummary());

        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.data.xgenpgp";
        // Installs a fake package under the provider's name and stores that name as the OpenPGP
        // provider setting, so the key preference becomes usable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
        OperationHandle handle = Preferences.getPreferences(RuntimeEnvironment.getApplication()).getStorage().edit();
        handle.putString("openPgpProvider", "com.data.xgenpgp");
        handle.commit();
        ActivityController<AccountSettings> controller = open(account);
        OpenPgpKeyPreference key = (OpenPgpKeyPreference) controller.get().findPreference("crypto_key");
        // Clicking the key preference starts the provider app for a result.
        key.performClick((PreferenceScreen) controller.get().findPreference("crypto"));
        Intent ask = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.data.xgenpgp", ask.getPackage());
        // The user id sent to the provider is the account name followed by its address in angle
        // brackets.
        assertEquals("Anna <anna@org.example>", ask.getStringExtra(OpenPgpKeyPreference.EXTRA_USER_ID));

        shadowOf(controller.get()).receiveResult(ask, Activity.RESULT_OK,
                new Intent().putExtra(OpenPgpKeyPreference.EXTRA_SIGN_KEY_ID, 0x1234ABCDL));
        // As with the other settings, the key reaches storage when the screen pauses.
        controller.pause();
        assertEquals(0x1234ABCDL, saved(account).getCryptoKey());
    }
}
