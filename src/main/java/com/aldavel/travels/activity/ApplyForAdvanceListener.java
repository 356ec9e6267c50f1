package com.aldavel.travels.activity;

/**
 * Injects ApplyForAdvanceActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface ApplyForAdvanceListener {
    void handleApplyForAdvance(ApplyForAdvanceActivity activity);
}
