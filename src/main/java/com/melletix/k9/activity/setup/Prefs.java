package com.melletix.k9.activity.setup;

import com.melletix.k9.activity.K9Activity;

/** The app's global settings. */
public class Prefs extends K9Activity {
}
