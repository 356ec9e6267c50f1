package com.aldavel.travels.activity;

/**
 * Injects StayClaimActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface StayClaimListener {
    void handleStayClaim(StayClaimActivity activity);
}
