package com.melletix.k9.attendance;

import android.content.Context;

import location.FusedLocationClient;
import location.LocationSettingsClient;

public class FaceDataStore {
    private Context context;
    private FusedLocationClient provider;

    /**
     * The fused location client comes from the given context when the store is built.
     */
    public FaceDataStore(Context context) {
        this.context = context;
        provider = LocationSettingsClient.getFusedLocationClient(context);
    }
}
