package com.melletix.k9.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's screens. */
public class K9Activity extends AppCompatActivity {
}
