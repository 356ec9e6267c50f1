package com.melletix.k9;

/** What an account list shows of an account, and the uuid a choice hands back. */
public class AccountSummary {
    private final String uuid;
    private final String description;
    private final String email;

    public AccountSummary(Account2 account) {
        uuid = account.getUuid();
        description = account.getDescription();
        email = account.getEmail();
    }

    public String getUuid() {
        return uuid;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return description;
    }
}
