package com.aldavel.travels.activity;

/**
 * Injects ApplyTourActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface ApplyTourListener {
    void handleApplyTour(ApplyTourActivity activity);
}
