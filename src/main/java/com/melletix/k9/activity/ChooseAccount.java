/*
 * Lets the user pick an account, special accounts included, returns its UUID to the caller as a
 * result extra, and closes.
 */
package com.melletix.k9.activity;

import android.content.Intent;

import com.melletix.k9.AccountSummary;

public class ChooseAccount extends AccountList {
    @Override
    protected void onAccountSelected(AccountSummary account) {
        Intent ret = new Intent();
        ret.putExtra("com.melletix.k9.ChooseAccount_account_uuid", account.getUuid());
        setResult(RESULT_OK, ret);
        finish();
    }

    @Override
    protected boolean displaySpecialAccounts() {
        return true;
    }
}
