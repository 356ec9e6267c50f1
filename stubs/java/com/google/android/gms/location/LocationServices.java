/*
 * Stand-in for Play services location's LocationServices (play-services-location), whose clients
 * need the Google Play services app that Robolectric lacks. On the test class path it comes before
 * the library: its FusedLocationProviderClient takes its fixes from the device's LocationManager
 * (Robolectric's, fed with ShadowLocationManager.simulateLocation), and its SettingsClient finds
 * the settings satisfied when a location provider is on.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(android.app.Activity activity) {
        return getFusedLocationProviderClient((Context) activity);
    }

    public static SettingsClient getSettingsClient(android.app.Activity activity) {
        return getSettingsClient((Context) activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(LocationServices.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "requestLocationUpdates": {
                            LocationCallback callback = (LocationCallback) args[1];
                            LocationListener listener = location -> callback.onLocationResult(
                                    LocationResult.create(Collections.singletonList(location)));
                            listeners.put(callback, listener);
                            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener,
                                    args.length > 2 && args[2] instanceof Looper ? (Looper) args[2] : Looper.getMainLooper());
                            return Tasks.forResult(null);
                        }
                        case "removeLocationUpdates": {
                            LocationListener listener = listeners.remove(args[0]);
                            if (listener != null) {
                                manager.removeUpdates(listener);
                            }
                            return Tasks.forResult(null);
                        }
                        case "getLastLocation": {
                            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            return Tasks.forResult(last);
                        }
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    public static SettingsClient getSettingsClient(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (SettingsClient) Proxy.newProxyInstance(LocationServices.class.getClassLoader(),
                new Class<?>[]{SettingsClient.class}, (proxy, method, args) -> {
                    if (method.getName().equals("checkLocationSettings")) {
                        if (manager.isLocationEnabled()) {
                            return Tasks.forResult(null);
                        }
                        return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE)));
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}
