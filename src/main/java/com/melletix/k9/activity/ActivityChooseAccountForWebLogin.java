package com.melletix.k9.activity;

import android.content.Intent;

import com.melletix.k9.AccountSummary;

/**
 * Picks the account whose web-login code is generated (from the widget, the shortcuts and the
 * quick-actions notification) and hands it to ActivityWebLogin with the "auto" extra it came with.
 */
public class ActivityChooseAccountForWebLogin extends AccountList {

    @Override
    protected boolean displaySpecialAccounts() {
        return false;
    }

    @Override
    protected void onAccountSelected(AccountSummary account) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.melletix.k9.activity.ActivityWebLogin");
        intent.putExtra("auto", getIntent().getBooleanExtra("auto", false));
        intent.putExtra("account_id", account.getUuid());
        startActivity(intent);
        finish();
    }
}
