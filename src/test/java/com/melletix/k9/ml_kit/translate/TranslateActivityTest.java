/*
 * Robolectric tests for the translate screen, which takes its text from the "preview_text" extra,
 * detects its language, translates it, and can speak either side. installTtsEngine registers a
 * system service that answers the TTS action under a given package, and most tests install the
 * same package; the last installs a different one to reach the dialog that leads to speech
 * settings. Other tests cover English to Hindi and then Tamil, Hindi to English with the swap
 * button, speech split into 4000-character pieces, empty text, and text with no letters.
 */
package com.melletix.k9.ml_kit.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bharatsync.communicator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

    /** The device's text-to-speech engine: a system service answering the TTS action. */
    private static void installTtsEngine(String packageName) {
        // A system-flagged service registered for INTENT_ACTION_TTS_SERVICE lets TextToSpeech find
        // an engine under the given package.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = packageName;
        info.serviceInfo.name = packageName + ".TtsService";
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        info.serviceInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), info);
    }

    private static TranslateActivity open(String previewText) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class)
                .putExtra("preview_text", previewText);
        return Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
    }

    private static String text(TranslateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String language(TranslateActivity activity, int spinner) {
        return ((Spinner) activity.findViewById(spinner)).getSelectedItem().toString();
    }

    @Test
    public void aMailTextIsIdentifiedTranslatedAndSpoken() {
        installTtsEngine("com.google.android.tts");
        TranslateActivity activity = open("Hello friend, the meeting is tomorrow.\nThanks");
        // English text is expected to go to Hindi; the expected translation keeps some words, such
        // as "the", as they are.
        TestAccounts.waitFor(() -> text(activity, R.id.targetText).equals("नमस्ते मित्र, the बैठक है कल.\nधन्यवाद"));
        assertEquals("English", language(activity, R.id.sourceLangSelector));
        assertEquals("Hindi", language(activity, R.id.targetLangSelector));

        Spinner target = activity.findViewById(R.id.targetLangSelector);
        // Position 8 in the target list is Tamil, as asserted next, and changing it translates
        // again.
        target.setSelection(8);
        assertEquals("Tamil", language(activity, R.id.targetLangSelector));
        TestAccounts.waitFor(() -> text(activity, R.id.targetText).equals("வணக்கம் நண்பர், the கூட்டம் உள்ளது நாளை.\nநன்றி"));
        // After the change the downloaded models are listed as en, hi and ta.
        TestAccounts.waitFor(() -> text(activity, R.id.downloadedModels).equals("Downloaded models: [en, hi, ta]"));

        activity.findViewById(R.id.ivSound).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("வணக்கம் நண்பர், the கூட்டம் உள்ளது நாளை.\nநன்றி", tts.getLastSpokenText());
        // The target side is spoken in the target language, Tamil, and no dialog is raised along
        // the way.
        assertEquals("ta", tts.getCurrentLanguage().getLanguage());
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void aHindiTextGoesToEnglishAndTheSwapTurnsItBack() {
        installTtsEngine("com.google.android.tts");
        TranslateActivity activity = open("आज सुबह कार्यालय में बैठक है");
        TestAccounts.waitFor(() -> text(activity, R.id.targetText).equals("today morning office में meeting is"));
        // Hindi text is detected as Hindi, with English as the target.
        assertEquals("Hindi", language(activity, R.id.sourceLangSelector));
        assertEquals("English", language(activity, R.id.targetLangSelector));

        activity.findViewById(R.id.buttonSwitchLang).performClick();
        // The swap moves the translation into the source field and translates it back to the
        // original Hindi.
        TestAccounts.waitFor(() -> text(activity, R.id.targetText).equals("आज सुबह कार्यालय में बैठक है"));
        assertEquals("today morning office में meeting is", text(activity, R.id.sourceText));
        assertEquals("English", language(activity, R.id.sourceLangSelector));
        // The swap button is enabled again once the swap has finished.
        assertTrue(activity.findViewById(R.id.buttonSwitchLang).isEnabled());
    }

    @Test
    public void aLongTextIsSpokenInPiecesOf4000() {
        installTtsEngine("com.google.android.tts");
        // "water " repeated 1500 times is 9000 characters, which in pieces of at most 4000 takes
        // three pieces.
        TranslateActivity activity = open(new String(new char[1500]).replace("\0", "water "));
        TestAccounts.waitFor(() -> text(activity, R.id.targetText).startsWith("पानी पानी"));
        activity.findViewById(R.id.ivSoundSource).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(3, tts.getSpokenTextList().size());
        // Joined in order, the pieces give back the whole source text, so nothing is dropped or
        // repeated at the cuts.
        assertEquals(String.join("", tts.getSpokenTextList()), text(activity, R.id.sourceText));
        // QUEUE_ADD lets each piece play after the one before instead of replacing it.
        assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
    }

    @Test
    public void anEmptyTextOnlyTellsThereIsNothingToTranslate() {
        installTtsEngine("com.google.android.tts");
        TranslateActivity activity = open("");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Empty text raises this dialog and nothing is translated.
        assertEquals("No text available to translate.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        activity.findViewById(R.id.ivSound).performClick();
        // The speaker icon then creates no TextToSpeech instance at all.
        assertEquals(null, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void aTextWithoutLettersLeavesBothLanguagesUnchosen() {
        installTtsEngine("com.google.android.tts");
        // Digits and a space only, so no language can be detected.
        TranslateActivity activity = open("12345 67");
        TestAccounts.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to detect the language of this text.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Both spinners stay on their placeholder entry.
        assertEquals("--Select--", language(activity, R.id.sourceLangSelector));
        assertEquals("--Select--", language(activity, R.id.targetLangSelector));
    }

    @Test
    public void anotherSpeechEngineLeadsToTheSpeechSettings() {
        // An engine under another package leads to a dialog whose positive button opens the speech
        // settings.
        installTtsEngine("com.example.speech");
        TranslateActivity activity = open("Good morning");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
