package com.melletix.k9.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;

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
        // issue 3
        // issue 4
        // issue 5
        // issue 6
        // issue 7
        // issue 8
        if (id == R.id.ai_compose) {
            withChosenAccount(account -> com.melletix.k9.ml_kit.ai_compose.ActivityAiCompose.start(this, account));
            return true;
        }
        // issue 9
        // issue 10
        // issue 11
        if (id == R.id.storage) {
            withChosenAccount(account -> com.melletix.k9.xgenstorage.ActivityXgenStorageMain.start(this, account.getUuid()));
            return true;
        }
        // issue 12
        // issue 13
        // issue 14
        // issue 15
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
        // issue 16
        // issue 17
        // issue 18
        // issue 19
        // issue 20
        // issue 21
        return super.onOptionsItemSelected(item);
    }
}
