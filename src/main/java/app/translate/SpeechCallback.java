/*
 * Callback that the utterance listener invokes through TtsManager when speech finishes.
 */
package app.translate;

public interface SpeechCallback {
    void onSpeechFinished();
}
