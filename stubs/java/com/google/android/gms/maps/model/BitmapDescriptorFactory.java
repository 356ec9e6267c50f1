/* Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps). */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /**
     * This stub needs no setup, unlike Google Maps, whose factory throws until the maps library is
     * initialized.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
