package com.aldavel.travels.activity;

/**
 * Injects MiscellaneousClaimActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface MiscellaneousClaimListener {
    void handleMiscellaneousClaim(MiscellaneousClaimActivity activity);
}
