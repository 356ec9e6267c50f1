/*
 * Robolectric test of the speech dialog: pressing the send icon starts recognition in hi_IN, and
 * after release the first recognition result fills the target field.
 */
package com.melletix.k9.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.widget.TextView;

import com.bharatsync.communicator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewSpeakToTextDialogTest {

    /**
     * Sends a single MotionEvent at (10, 10) with down time and event time both now straight to
     * ivSend, so the icon's touch handling runs rather than a click.
     */
    private static void touch(ViewSpeakToTextDialog activity, int action) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.ivSend).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void holdingTheIconDictatesHindiIntoTheField() {
        ViewSpeakToTextDialog activity = Robolectric.buildActivity(ViewSpeakToTextDialog.class).setup().get();

        touch(activity, MotionEvent.ACTION_DOWN);
        // The recognizer created by the press, whose recognition intent carries the language.
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("hi_IN", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        touch(activity, MotionEvent.ACTION_UP);
        Bundle results = new Bundle();
        // Two candidates are returned; only the first is expected in the field.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("नमस्ते दुनिया", "नमस्ते")));
        recognizer.triggerOnResults(results);

        assertEquals("नमस्ते दुनिया", ((TextView) activity.findViewById(R.id.tvTargetMail)).getText().toString());
    }
}
