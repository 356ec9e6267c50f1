package com.melletix.k9.utility;

/** Told which account was picked in the account chooser. */
public interface AccountSelectionListener {
    void onAccountSelected(String account);
}
