/*
 * Receives per-utterance progress from the engine. Only completion is forwarded to the manager's
 * SpeechCallback; start and error are only logged.
 */
package app.translate;

import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

class TtsUtteranceListener extends UtteranceProgressListener {
    final TtsManager manager;

    @Override
    public void onDone(String s) {
        // Called on an engine thread, not necessarily the UI thread.
        manager.listener.onSpeechFinished();
        Log.d("TTSManager", "onDone: " + s);

    }

    TtsUtteranceListener(TtsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(String s) {
        Log.d("TTSManager", "onError: " + s);
    }

    @Override
    public void onStart(String s) {
        Log.d("TTSManager", "onStart: " + s);
    }
}
