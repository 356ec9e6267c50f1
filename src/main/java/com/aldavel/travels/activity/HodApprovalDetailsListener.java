package com.aldavel.travels.activity;

/**
 * Injects HodApprovalDetailsActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface HodApprovalDetailsListener {
    void handleHodApprovalDetails(HodApprovalDetailsActivity activity);
}
