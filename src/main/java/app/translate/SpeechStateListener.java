/*
 * Declares notifications for a change in speaking state and for a stop.
 */
package app.translate;

public interface SpeechStateListener {
    void onSpeakingChanged(boolean speaking);
    void onStopped();
}
