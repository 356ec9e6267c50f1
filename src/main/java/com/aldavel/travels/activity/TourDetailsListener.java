package com.aldavel.travels.activity;

/**
 * Injects TourDetailsActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface TourDetailsListener {
    void handleTourDetails(TourDetailsActivity activity);
}
