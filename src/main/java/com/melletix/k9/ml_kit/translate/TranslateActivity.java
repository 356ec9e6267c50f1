package com.melletix.k9.ml_kit.translate;

import android.os.Bundle;
import android.widget.TextView;

import com.melletix.k9.activity.K9Activity;

/**
 * The translate screen, started with the mail text under "preview_text". Here it only shows the
 * text; the translate issue's screen (hosting TranslateFragment) takes its place.
 */
public class TranslateActivity extends K9Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("preview_text"));
        setContentView(text);
    }
}
