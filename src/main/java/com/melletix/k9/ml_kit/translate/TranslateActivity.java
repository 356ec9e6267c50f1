package com.melletix.k9.ml_kit.translate;

import android.os.Bundle;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.K9Activity;

import app.translate.TranslateFragment;

/**
 * Hosts TranslateFragment, which reads the mail text from this screen's intent extra
 * "preview_text" (put there by the EML viewer and the message view).
 */
public class TranslateActivity extends K9Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translate_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.translateContainer, TranslateFragment.newInstance())
                    .commitNow();
        }
    }
}
