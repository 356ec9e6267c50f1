package com.aldavel.travels.activity;

/**
 * Injects HodTourListActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface HodTourListListener {
    void handleHodTourList(HodTourListActivity activity);
}
