package com.melletix.k9.activity;

import android.preference.PreferenceActivity;

/** The base of the app's settings screens, built from preference XML. */
public class K9PreferenceActivity extends PreferenceActivity {
}
