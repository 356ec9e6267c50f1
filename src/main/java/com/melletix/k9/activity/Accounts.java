package com.melletix.k9.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.AccountsBinding;

/** The home screen: the list of the app's accounts. */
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
        List<String> descriptions = new ArrayList<>();
        for (Account2 account : Preferences.getPreferences(this).getAccounts()) {
            descriptions.add(account.getDescription());
        }
        binding.accountsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, descriptions));
    }
}
