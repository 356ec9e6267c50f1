package com.melletix.k9.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;

import app.ui.binding.AccountInfoBinding;

/**
 * The account's composition settings: the account name, the sender name, the address (shown, not
 * changed here) and the signature. Save writes them to the account; refresh shows the saved values
 * again; share sends the address.
 */
public class AccountSetupComposition extends K9Activity {
    private static final String EXTRA_ACCOUNT = "account";

    private Account2 account;
    private AccountInfoBinding binding;

    public static void start(Context context, Account2 account) {
        Intent i = new Intent(context, AccountSetupComposition.class);
        i.putExtra(EXTRA_ACCOUNT, account.getUuid());
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        binding = AccountInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        setTitle(R.string.account_settings_composition_label);
        binding.userEmailLayout.getEditText().setEnabled(false);
        showValues();
        binding.saveButton.setOnClickListener(v -> {
            account.setDescription(binding.accountNameLayout.getEditText().getText().toString());
            account.setName(binding.displayNameLayout.getEditText().getText().toString());
            account.setSignature(binding.userSignatureLayout.getEditText().getText().toString());
            account.save(Preferences.getPreferences(this));
            finish();
        });
        binding.refreshButton.setOnClickListener(v -> showValues());
        binding.shareEmailButton.setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, account.getEmail()), null)));
    }

    private void showValues() {
        binding.accountNameLayout.getEditText().setText(account.getDescription());
        binding.displayNameLayout.getEditText().setText(account.getName());
        binding.userEmailLayout.getEditText().setText(account.getEmail());
        binding.userSignatureLayout.getEditText().setText(account.getSignature());
    }
}
