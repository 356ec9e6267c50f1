package com.aldavel.travels.activity;

/**
 * Injects ExpenseDetailsActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface ExpenseDetailsListener {
    void handleExpenseDetails(ExpenseDetailsActivity activity);
}
