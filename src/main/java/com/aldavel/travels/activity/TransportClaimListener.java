package com.aldavel.travels.activity;

/**
 * Injects TransportClaimActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface TransportClaimListener {
    void handleTransportClaim(TransportClaimActivity activity);
}
