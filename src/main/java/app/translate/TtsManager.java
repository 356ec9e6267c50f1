/*
 * Wraps an Android TextToSpeech engine. init creates the engine and stores a SpeechCallback. The
 * engine's asynchronous init callback then sets the default locale, normal pitch and rate, and
 * registers a TtsUtteranceListener that reports finished utterances to that callback. Speaking
 * methods either flush the queue or append to it. Every method except shutdown dereferences the
 * engine without a null check, so init must run first.
 */
package app.translate;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;
import java.util.Random;

public class TtsManager {
    private TextToSpeech mTextToSpeech = null;
    boolean ready = false;
    SpeechCallback listener;


    private void onInit(int status){
        Log.e("TTS status",Integer.toString(status));
        if (status == TextToSpeech.SUCCESS) {
            Log.d("TTSManager", "init:  TextToSpeech.SUCCESS");
            mTextToSpeech.setLanguage(Locale.getDefault());
            mTextToSpeech.setPitch(1F);
            mTextToSpeech.setSpeechRate(1F);
            mTextToSpeech.setOnUtteranceProgressListener(new TtsUtteranceListener(this));
        }
    }

    public String getEngineName(){
        Log.d("TAG", "EngineInfo : " + mTextToSpeech.getDefaultEngine());
        return mTextToSpeech.getDefaultEngine();
    }

    public void init(Context context, SpeechCallback listener){
        this.listener = listener;
        try {
            // onInit runs later, once the engine has bound, not inside this constructor.
            mTextToSpeech = new TextToSpeech(context, this::onInit);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int speakFlush(String text){
        // Stops any current utterance before the flushing speak replaces the queue.
        mTextToSpeech.stop();
        // Utterance IDs are random ints turned into strings, so two IDs can collide and an ID says
        // nothing about the text.
        return mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "" + new Random().nextInt());
    }

    public void shutdown(){
        if(mTextToSpeech != null){
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
    }

    public void enqueue(String text){
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, "" + new Random().nextInt());
    }

    public boolean isSpeaking(){
        return mTextToSpeech.isSpeaking();
    }

    public void stop(){
        mTextToSpeech.stop();
    }


    public void setLanguage(String code) {
        mTextToSpeech.setLanguage(new Locale(code));
    }
}
