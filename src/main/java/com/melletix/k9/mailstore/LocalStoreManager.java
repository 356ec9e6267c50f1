package com.melletix.k9.mailstore;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which storage volumes are going away or gone (told by StorageGoneReceiver), so the
 * local stores on them are not used until the volume is back.
 */
public class LocalStoreManager {
    private static LocalStoreManager instance;

    private final Set<String> unmounting = new HashSet<>();
    private final Set<String> unmounted = new HashSet<>();

    public static synchronized LocalStoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStoreManager();
        }
        return instance;
    }

    /** The volume at path is about to be ejected: stop using it. */
    public synchronized void onBeforeUnmount(String path) {
        unmounting.add(path);
    }

    /** The volume at path is gone. */
    public synchronized void onAfterUnmount(String path) {
        unmounting.remove(path);
        unmounted.add(path);
    }

    public synchronized boolean isAvailable(String path) {
        return !unmounting.contains(path) && !unmounted.contains(path);
    }
}
