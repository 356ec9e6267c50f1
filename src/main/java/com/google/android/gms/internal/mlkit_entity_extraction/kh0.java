/*
 * Content observer that responds to every change notification by calling yh0.d, whatever the
 * selfChange flag says.
 */
package com.google.android.gms.internal.mlkit_entity_extraction;

import android.database.ContentObserver;
import android.os.Handler;

final class kh0 extends ContentObserver {
    kh0(lh0 settingsOwner, Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        yh0.d();
    }
}
