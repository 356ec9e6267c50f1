package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.setup.AccountSetupBasics;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.AccountsBinding;

/**
 * The home screen: the list of the app's accounts. Its options menu opens the feature screens
 * for the chosen account.
 */
public class Accounts extends K9Activity {
    private AccountsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AccountsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        List<Account2> accounts = Preferences.getPreferences(this).getAccounts();
        if (accounts.isEmpty()) {
            startActivity(new Intent(this, AccountSetupBasics.class));
            finish();
            return;
        }
        binding.addAccountButton.setOnClickListener(v -> startActivity(new Intent(this, AccountSetupBasics.class)));
        binding.accountsList.setOnItemClickListener((parent, view, position, id) ->
                openAccount(Preferences.getPreferences(this).getAccounts().get(position)));
        if (savedInstanceState == null && SplashActivity.OPEN_FIRST_ACCOUNT_ACTION.equals(getIntent().getAction())) {
            openAccount(accounts.get(0));
        }
    }

    /** Opens the account's mail. */
    private void openAccount(Account2 account) {
        Intent intent = new Intent(this, MessageList.class);
        intent.putExtra(MessageList.EXTRA_ACCOUNT, account.getUuid());
        startActivity(intent);
    }

    /** Back to the list of accounts, closing the calling screen. */
    public static void showAccounts(Activity activity) {
        listAccounts(activity);
        activity.finish();
    }

    /** Opens the list of accounts on top of the task's screens below it. */
    public static void listAccounts(Context context) {
        Intent intent = new Intent(context, Accounts.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.accountsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, descriptions()));
    }

    private List<String> descriptions() {
        List<String> descriptions = new ArrayList<>();
        for (Account2 account : Preferences.getPreferences(this).getAccounts()) {
            descriptions.add(account.getDescription());
        }
        return descriptions;
    }

    /** Runs the action with the only account, or with the one the user picks from a list. */
    private void withChosenAccount(Consumer<Account2> action) {
        List<Account2> accounts = Preferences.getPreferences(this).getAccounts();
        if (accounts.size() == 1) {
            action.accept(accounts.get(0));
        } else if (accounts.size() > 1) {
            new AlertDialog.Builder(this)
                    .setItems(descriptions().toArray(new String[0]), (dialog, which) -> action.accept(accounts.get(which)))
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accounts_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.account_settings) {
            withChosenAccount(account -> com.melletix.k9.activity.setup.AccountSettings.start(this, account));
            return true;
        }
        if (id == R.id.action_notifications) {
            startActivity(new android.content.Intent(this, NotificationListActivity.class));
            return true;
        }
        if (id == R.id.menu_send_my_location) {
            withChosenAccount(account -> ActivitySendMyLocation.start(this, account.getUuid()));
            return true;
        }
        if (id == R.id.menu_attendance) {
            withChosenAccount(account -> com.melletix.k9.attendance.ActivityFetchAttendance.start(this, account));
            return true;
        }
        if (id == R.id.ai_compose) {
            withChosenAccount(account -> com.melletix.k9.ml_kit.ai_compose.ActivityAiCompose.start(this, account));
            return true;
        }
        if (id == R.id.secret_keeper) {
            withChosenAccount(account -> {
                if (android.text.TextUtils.isEmpty(account.getSecretPassKey())) {
                    com.melletix.k9.xgenplus_secretkeeper.ActivitySKSetPasskey.start(this, account.getUuid(), "create");
                } else {
                    com.melletix.k9.xgenplus_secretkeeper.ActivitySKLogin.start(this, account.getUuid());
                }
            });
            return true;
        }
        if (id == R.id.storage) {
            withChosenAccount(account -> com.melletix.k9.xgenstorage.ActivityXgenStorageMain.start(this, account.getUuid()));
            return true;
        }
        if (id == R.id.sync_settings) {
            withChosenAccount(account -> ActivitySyncSettings.launch(this, account));
            return true;
        }
        if (id == R.id.leads_dashboard) {
            withChosenAccount(account -> {
                if ("1".equals(com.melletix.k9.utility.LocalePrefs.getLeadManagementEnabled(this, account.getEmail()))) {
                    com.garvetia.leadsmanagement.ActivityLeadsDashboard.startDashboard(this, account.getEmail(), account.getServerUrl(),
                            account.getEmail(), com.melletix.k9.utility.LocalePrefs.getSenseUserList(this, account.getEmail()));
                } else {
                    android.widget.Toast.makeText(this, R.string.lead_management_off, android.widget.Toast.LENGTH_LONG).show();
                }
            });
            return true;
        }
        if (id == R.id.travel) {
            withChosenAccount(account -> com.aldavel.travels.activity.TourTravelListActivity.start(this, account));
            return true;
        }
        if (id == R.id.app_settings) {
            startActivity(new Intent(this, com.melletix.k9.activity.setup.Prefs.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
