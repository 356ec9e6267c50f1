/*
 * Activity that only runs the base K9Activity setup and keeps a reference to itself; it sets no
 * content view.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.app.Activity;
import android.os.Bundle;

import com.melletix.k9.activity.K9Activity;

public class ActivityShortcutSecretKeeper extends K9Activity {

    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }
}
