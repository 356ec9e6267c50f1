package com.melletix.k9.activity.setup;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;

import butterknife.ButterKnife;

/**
 * The first step of adding an account: email and password. The account is saved with the account
 * server URL of the settings, as a hosted account (type 1) since that server is the organisation's,
 * then AccountSetupNames asks for the names.
 */
public class AccountSetupBasics extends K9Activity {
    TextInputLayout accountEmail;
    TextInputLayout accountPassword;
    Button importSettings;
    Button next;
    RelativeLayout progress;
    TextView tvProcessMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setup_basics);
        ButterKnife.bind(this);
    }

    public void onViewClicked(View view) {
        if (view.getId() == R.id.next) {
            String email = accountEmail.getEditText().getText().toString().trim();
            String password = accountPassword.getEditText().getText().toString();
            accountEmail.setError(null);
            accountPassword.setError(null);
            if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                accountEmail.setError(getString(R.string.account_setup_basics_invalid_email));
            } else if (TextUtils.isEmpty(password)) {
                accountPassword.setError(getString(R.string.account_setup_basics_password_required));
            } else {
                Preferences preferences = Preferences.getPreferences(this);
                Account2 account = preferences.newAccount();
                account.setEmail(email);
                account.setPassword(password);
                account.setServerUrl(K9.getAccountServerUrl());
                account.setAccountType(1);
                account.save(preferences);
                AccountSetupNames.launch(this, account);
                finish();
            }
        }
    }
}
