package com.aldavel.travels.activity;

/**
 * Injects ClaimListActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface ClaimListListener {
    void handleClaimList(ClaimListActivity activity);
}
