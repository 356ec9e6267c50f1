/*
 * Keeps the given context and, once at construction, builds a fused location provider client from
 * it.
 */
package com.melletix.k9.attendance;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public class FaceDataStore {
    private Context context;
    private FusedLocationProviderClient provider;

    public FaceDataStore(Context context) {
        this.context = context;
        provider = LocationServices.getFusedLocationProviderClient(context);
    }
}
