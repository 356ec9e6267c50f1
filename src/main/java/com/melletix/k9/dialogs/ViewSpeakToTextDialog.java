/*
 * Activity with a country spinner and a push-to-talk icon. Holding the icon runs Android speech
 * recognition, and the recognized phrase replaces the text field's content. The recognizer is
 * created and wired in onCreate and released in onDestroy. The spinner's selection callbacks take
 * no action.
 */
package com.melletix.k9.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.bharatsync.communicator.R;

import java.util.ArrayList;

public class ViewSpeakToTextDialog extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private SpeechRecognizer speechRecognizer;
    /**
     * Values shown in the spinner, in this order.
     */
    String[] countries = {"India", "USA", "China", "Japan", "Other"};
    public static final Integer REQUEST_CODE = 1;
    AppCompatEditText targetMail;
    ImageView sendIcon;
    Context context;

    /**
     * Touch is handled without calling performClick, which this lint check would otherwise flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_speak_to_text_dialog);
        context = this;

        Spinner spin = (Spinner) findViewById(R.id.spinner);
        targetMail = findViewById(R.id.tvTargetMail);
        sendIcon = (ImageView) findViewById(R.id.ivSend);

        spin.setOnItemSelectedListener(this);

        // Creating the ArrayAdapter instance having the country list
        ArrayAdapter aa = new ArrayAdapter(context, android.R.layout.simple_spinner_item, countries);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);


        // All listening goes through this one instance, which is created with this activity as its
        // context.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);

        // Requests free-form dictation in Hindi as used in India, and the same intent is reused
        // for every press.
        final Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"hi_IN");

        // Listen while the icon is held down
        sendIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing starts a listening session and lifting stops it, so speech is captured
                // only while the icon is held. Returning false lets the view still process the
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP){
                    speechRecognizer.stopListening();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    speechRecognizer.startListening(speechRecognizerIntent);
                }
                return false;
            }
        });

        speechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {

            }

            @Override
            public void onBeginningOfSpeech() {
                // Each new utterance clears the earlier text and uses the hint as a listening
                // indicator.
                targetMail.setText("");
                targetMail.setHint("Listening...");
            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onResults(Bundle bundle) {
                // Uses only the first candidate; the recognizer lists candidates with the most
                // likely first.
                ArrayList<String> result = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                targetMail.setText(result.get(0));
            }

            @Override
            public void onPartialResults(Bundle bundle) {

            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer's connection to the speech service before the activity goes
        // away.
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }
}
