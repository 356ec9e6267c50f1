package com.aldavel.travels.activity;

/**
 * Injects MyTourListActivity (what Hilt's processor would generate as its injector); the activity component implements it.
 */
public interface MyTourListListener {
    void handleMyTourList(MyTourListActivity activity);
}
