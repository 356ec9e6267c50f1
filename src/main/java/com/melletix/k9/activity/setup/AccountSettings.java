/*
 * Lets the user edit one account's settings, chosen by the UUID in the "account" extra. onCreate
 * loads the account and copies its values into the checkbox and list preferences. It also
 * configures the OpenPGP header in one of three ways, depending on whether the provider app is
 * installed and whether crypto is enabled. onPause writes the preference values back and saves the
 * account, so edits persist only through that call. A background task builds folder entries, and
 * two numeric picker dialogs edit the delete period and the strip-signature hour directly on the
 * account.
 */
package com.melletix.k9.activity.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.FrameLayout;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9PreferenceActivity;
import com.melletix.k9.utility.CommonUtils;

import crypto.OpenPgpIdentityHelper;

import com.melletix.k9.mailstore.LocalFolder;

import controller.LocalStore;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

import org.openintents.openpgp.util.OpenPgpKeyPreference;

import dialogs.ValuePickerDialog;

public class AccountSettings extends K9PreferenceActivity {

    /**
     * Ids for the managed dialogs built in onCreateDialog and refreshed in onPrepareDialog.
     */
    private static final int DIALOG_STRIP_SIGNATURE = 2;
    private static final int DIALOG_DELETE_PERIOD = 1;

    /**
     * A null account falls back to the default account; its UUID travels as the "account" extra
     * that onCreate reads back.
     */
    public static void start(Context context, Account2 account) {
        if (account == null) {
            account = Preferences.getPreferences(context).getDefaultAccount();
        }
        Intent i = new Intent(context, AccountSettings.class);
        i.putExtra("account", account.getUuid());
        context.startActivity(i);
    }

    private Account2 account;
    private ListPreference showPicturesPref;
    private CheckBoxPreference markAsReadPref;
    private CheckBoxPreference alwaysShowCcBccPref;
    private CheckBoxPreference notifyPref;
    private OpenPgpKeyPreference openPgpKeyPref;
    private PreferenceScreen preferenceScreen;

    private boolean initialized = false;
    private boolean cryptoEnabled = false;

    /**
     * Copies the preference state into the account and then persists it. The crypto key becomes
     * the chosen key only when crypto was enabled at creation, and 0L otherwise.
     */
    private void saveAccountSettings() {
        account.setMarkMessageAsReadOnView(markAsReadPref.isChecked());
        account.setNotifyNewMail(notifyPref.isChecked());
        account.setAlwaysShowCcBcc(alwaysShowCcBccPref.isChecked());
        try {
            if (cryptoEnabled) {
                account.setCryptoKey(openPgpKeyPref.getValue());
            } else {
                account.setCryptoKey(0L);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        // ShowPictures.valueOf needs the exact enum constant name; onCreate stores the enum's
        // toString as the list value, so the two round-trip.
        account.setShowPictures(Account2.ShowPictures.valueOf(showPicturesPref.getValue()));
        account.save(Preferences.getPreferences(this));
    }

    /**
     * The key preference consumes results from its own provider requests; everything else goes to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (openPgpKeyPref != null && openPgpKeyPref.handleOnActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        String accountUuid = getIntent().getStringExtra("account");
        account = Preferences.getPreferences(this).getAccount(accountUuid);

        // Failures here are only logged, so the settings screen still opens when the remote store
        // cannot be obtained.
        try {
            account.getRemoteStore();
        } catch (Exception e) {
            Timber.e(e, "Could not get remote store");
        }

        addPreferencesFromResource(R.xml.account_settings_preferences);
        preferenceScreen = (PreferenceScreen) findPreference("main");

        markAsReadPref = (CheckBoxPreference) findPreference("mark_message_as_read_on_view");
        markAsReadPref.setChecked(account.isMarkMessageAsReadOnView());

        alwaysShowCcBccPref = (CheckBoxPreference) findPreference("always_show_cc_bcc");
        alwaysShowCcBccPref.setChecked(account.isAlwaysShowCcBcc());

        showPicturesPref = (ListPreference) findPreference("show_pictures_enum");
        // Concatenating with "" stores the enum's string form, which must equal one of the list's
        // entry values for getEntry to yield a summary.
        showPicturesPref.setValue(account.getShowPictures() + "");
        showPicturesPref.setSummary(showPicturesPref.getEntry());
        // The listener applies the value and summary itself, then returns false so the framework
        // does not apply the change a second time. For a value at index 2, the summary becomes
        // entries[2].
        showPicturesPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                final String summary = newValue.toString();

                int value = showPicturesPref.findIndexOfValue(summary);
                showPicturesPref.setSummary(showPicturesPref.getEntries()[value]);
                showPicturesPref.setValue(summary);
                return false;
            }
        });

        notifyPref = (CheckBoxPreference) findPreference("account_notify");
        notifyPref.setChecked(account.isNotifyNewMail());
        // Runs on the thread pool executor so folder loading does not wait behind other queued
        // AsyncTasks.
        new LoadFoldersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Preference composition = findPreference("composition");
        composition.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                openComposition();
                return true;
            }
        });
        // OpenPGP settings need the provider app; without it the header offers the store page.
        final String OPENPGP_PROVIDER = "com.data.xgenpgp";
        boolean isOpenPgpProviderConfigured = (CommonUtils.isAppInstalled(OPENPGP_PROVIDER, getApplicationContext()));
        // Read once here; saveAccountSettings relies on this same flag to decide whether
        // openPgpKeyPref was set up.
        cryptoEnabled = K9.isCryptoEnabled();
        PreferenceScreen openPgpHeader = (PreferenceScreen) findPreference("crypto");
        // Three states follow. With the provider installed and crypto on, the key preference is
        // wired up. With the provider installed but crypto off, the header shows a notice and a
        // click closes its sub-screen. With no provider, a click offers an install page instead.
        if (isOpenPgpProviderConfigured) {
            if(cryptoEnabled) {
                openPgpKeyPref = (OpenPgpKeyPreference) findPreference("crypto_key");
                openPgpKeyPref.setValue(account.getCryptoKey());
                openPgpKeyPref.setOpenPgpProvider(K9.getOpenPgpProvider());
                openPgpKeyPref.setDefaultUserId(OpenPgpIdentityHelper.buildUserId(account.getIdentity(0)));
                // The key preference also updates itself and returns false, keeping the stored
                // value under this listener's control.
                openPgpKeyPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        long value = (long) newValue;
                        openPgpKeyPref.setValue(value);
                        return false;
                    }
                });
                // Clearing the click listener lets the header open its nested screen normally.
                openPgpHeader.setOnPreferenceClickListener(null);
            }else{
                openPgpHeader.setSummary(R.string.account_settings_no_openpgp_provider_configured);
                openPgpHeader.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        PreferenceScreen screen = ((PreferenceScreen) preference);
                        Dialog dialog = screen.getDialog();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
            }
        } else {
            openPgpHeader.setSummary(R.string.account_settings_no_openpgp_provider_configured1);
            openPgpHeader.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    PreferenceScreen screen = ((PreferenceScreen) preference);
                    Dialog dialog = screen.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog.setContentView(R.layout.xgen_pgp_play_store);
                    dialog.getWindow().setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(false);
                    View done = dialog.findViewById(R.id.done);
                    View cancel = dialog.findViewById(R.id.cancel);
                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountSettings.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + OPENPGP_PROVIDER)));
                            dialog.dismiss();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
        }

    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            // Edits the hour on the account's strip-signature settings in place; it is saved later
            // with the rest of the account in onPause.
            case DIALOG_STRIP_SIGNATURE: {
                Dialog d = new ValuePickerDialog(this,
                        new ValuePickerDialog.OnValueSelectedListener() {
                            @Override
                            public void onValueSelected(int hour) {
                                AccountSettings.this.account.getStripSignatureSettings().setHour(hour);
                            }
                        }, account.getStripSignatureSettings().getHour());
                return d;
            }
            case DIALOG_DELETE_PERIOD: {
                Dialog d = new ValuePickerDialog(this,
                        new ValuePickerDialog.OnValueSelectedListener() {
                            @Override
                            public void onValueSelected(int day) {
                                AccountSettings.this.account.setDeletePeriod(day);
                            }
                        }, account.getDeletePeriod());
                return d;
            }
        }
        return null;
    }

    /**
     * Saving before super.onPause keeps the account current whenever the screen loses focus, not
     * only when it closes.
     */
    @Override
    protected void onPause() {
        saveAccountSettings();
        super.onPause();
    }

    /**
     * Managed dialogs are created once and reused, so the current account value is pushed in each
     * time a dialog is shown.
     */
    @Override
    public void onPrepareDialog(int id, Dialog d) {
        switch (id) {
            case DIALOG_DELETE_PERIOD:
                ((ValuePickerDialog) d).setValue(account.getDeletePeriod());
                break;
            case DIALOG_STRIP_SIGNATURE:
                ((ValuePickerDialog) d).setValue(account.getStripSignatureSettings().getHour());
                break;
        }
    }

    /**
     * Builds parallel entry and value arrays with "-NONE-" first, followed by each local folder
     * except the account's special folder. With four folders, one of them special, both arrays
     * hold four items.
     */
    private class LoadFoldersTask extends AsyncTask<Void, Void, Void> {
        List<? extends LocalFolder> folders = new LinkedList<LocalFolder>();
        String[] entries;
        String[] entryValues;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // If loading fails, folders keeps its empty initial list, and the arrays hold only the
            // "-NONE-" entry.
            try {
                folders = LocalStore.getInstance(AccountSettings.this).getLocalFolders(account);
            } catch (Exception e) {

            }
            for (Iterator<? extends LocalFolder> iter = folders.iterator(); iter.hasNext(); ) {
                LocalFolder folder = iter.next();
                // The comparison is made against each folder's name, so only a folder whose name
                // matches the special folder name is removed.
                if (account.getSpecialFolderName().equals(folder.getName())) {
                    iter.remove();
                }
            }
            entries = new String[folders.size() + 1];
            entryValues = new String[folders.size() + 1];

            entries[0] = "-NONE-";
            entryValues[0] = "-NONE-";
            int i = 1;
            for (LocalFolder folder : folders) {
                entryValues[i] = folder.getName();
                entries[i] = folder.getName();
                i++;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    private void openComposition() {
        AccountSetupComposition.start(this, account);
    }

}
