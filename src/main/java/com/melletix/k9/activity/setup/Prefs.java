package com.melletix.k9.activity.setup;

import android.os.Bundle;
import android.preference.CheckBoxPreference;

import com.bharatsync.communicator.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.K9PreferenceActivity;
import com.melletix.k9.utility.NotificationHelper;
import com.melletix.k9.utility.XgenUtils;

/**
 * The app's global settings: the fingerprint lock at the start and the quick-actions notification,
 * each saved with K9's settings as it changes. The notification's close button starts it with
 * ACTION_CLOSE, which turns the quick actions off and closes.
 */
public class Prefs extends K9PreferenceActivity {
    public static final String ACTION_CLOSE = "com.xgen.close";
    private static final int QUICK_ACTIONS_NOTIFICATION = 159998;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ACTION_CLOSE.equals(getIntent().getAction())) {
            setQuickActions(false);
            finish();
            return;
        }
        addPreferencesFromResource(R.xml.global_preferences);
        CheckBoxPreference lock = (CheckBoxPreference) findPreference("fingerprint_lock");
        lock.setChecked(K9.isFingerprintLockEnabled());
        lock.setOnPreferenceChangeListener((preference, value) -> {
            K9.setFingerprintLockEnabled((Boolean) value);
            K9.saveSettings();
            return true;
        });
        CheckBoxPreference quickActions = (CheckBoxPreference) findPreference("quick_actions");
        quickActions.setChecked(K9.isQuickActionsEnabled());
        quickActions.setOnPreferenceChangeListener((preference, value) -> {
            setQuickActions((Boolean) value);
            return true;
        });
    }

    private void setQuickActions(boolean enabled) {
        K9.setQuickActionsEnabled(enabled);
        K9.saveSettings();
        if (enabled) {
            NotificationHelper.showQuickActionsNotification(this);
        } else {
            XgenUtils.cancelNotification(this, QUICK_ACTIONS_NOTIFICATION);
        }
    }
}
