package com.aldavel.travels.activity;

/**
 * Injects TourTravelListActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface TourTravelListListener {
    void handleTourTravelList(TourTravelListActivity activity);
}
