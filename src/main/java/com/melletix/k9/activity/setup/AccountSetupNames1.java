/*
 * Runs the same naming step as AccountSetupNames without any network calls: it loads the account
 * by the UUID in the "account" extra, enables done only while the name is filled, and on done
 * saves the name and optional description and returns to the accounts list.
 */
package com.melletix.k9.activity.setup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.K9Activity;

import helper.ViewHelper;

public class AccountSetupNames1 extends K9Activity implements OnClickListener {
    private EditText descriptionView;
    private EditText nameView;
    private Button doneButton;

    private Account2 account;

    private void refreshDoneButton() {
        doneButton.setEnabled(ViewHelper.isFieldFilled(nameView));
        //Dim next button if it can't be pressed, similarly to okay buttons in desktop apps
        ViewHelper.setDrawablesAlpha(doneButton, doneButton.isEnabled() ? 255 : 128);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done) {
            finishSetup();
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.account_setup_names);

        descriptionView = (EditText)findViewById(R.id.account_description);
        nameView = (EditText)findViewById(R.id.account_name);
        doneButton =  (Button)findViewById(R.id.done);
        doneButton.setOnClickListener(this);

        final TextWatcher validationTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refreshDoneButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };
        nameView.addTextChangedListener(validationTextWatcher);

        nameView.setKeyListener(TextKeyListener.getInstance(false, TextKeyListener.Capitalize.WORDS));

        final String uuid = getIntent().getStringExtra("account");
        account = Preferences.getPreferences(this).getAccount(uuid);
        // A null stored name leaves the field empty; otherwise setText fires the watcher, which
        // refreshes the done button.
        if (account.getName() != null) {
            nameView.setText(account.getName());
        }
        // Runs only while the field is still empty, to disable and dim done, since no text change
        // has fired the watcher in that case.
        if (!ViewHelper.isFieldFilled(nameView)) {
            refreshDoneButton();
        }

    }

    /**
     * A blank description keeps the existing one, while the name always replaces the stored name
     * before the account is saved.
     */
    protected void finishSetup() {
        if (ViewHelper.isFieldFilled(descriptionView)) {
            String d = descriptionView.getText().toString();
            account.setDescription(d);
        }

        account.setName(nameView.getText().toString());
        account.save(Preferences.getPreferences(this));
        // Opens the accounts list, then finish removes this screen from the back stack.
        Accounts.listAccounts(this);
        finish();
    }
}
