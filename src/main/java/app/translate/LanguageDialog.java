package app.translate;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * The translate screen's view model. A change of the source text or of either language translates
 * the text again with ML Kit and posts the result or error to translationState; the languages whose
 * models are on the device are posted to downloadedModels.
 */
public class LanguageDialog extends ViewModel {
    final MediatorLiveData<TranslationState> translationState = new MediatorLiveData<>();
    final MutableLiveData<String> sourceInput = new MutableLiveData<>();
    final MutableLiveData<Language> sourceLanguage = new MutableLiveData<>();
    final MutableLiveData<Language> targetLanguage = new MutableLiveData<>();
    final MutableLiveData<List<String>> downloadedModels = new MutableLiveData<>();

    private final RemoteModelManager modelManager = RemoteModelManager.getInstance();
    private final Map<TranslatorOptions, Translator> translators = new HashMap<>();
    private Task<String> pendingTranslation;

    public LanguageDialog() {
        OnCompleteListener<String> showTranslation = task -> {
            if (task != pendingTranslation) {
                // A newer translation has started since this one; its result is stale.
            } else if (task.isSuccessful()) {
                translationState.setValue(new TranslationState(task.getResult().replaceAll("<br>", "\n"), null));
            } else {
                translationState.setValue(new TranslationState(null, task.getException()));
            }
            fetchDownloadedModels();
        };
        Observer<Object> retranslate = value -> {
            pendingTranslation = translate(sourceInput.getValue(), sourceLanguage.getValue(), targetLanguage.getValue());
            pendingTranslation.addOnCompleteListener(showTranslation);
        };
        translationState.addSource(sourceInput, retranslate);
        translationState.addSource(sourceLanguage, retranslate);
        translationState.addSource(targetLanguage, retranslate);
        fetchDownloadedModels();
    }

    /** An empty text, or a side without a language, translates to "". */
    Task<String> translate(String text, Language source, Language target) {
        if (source == null || target == null || text == null || text.isEmpty()) {
            return Tasks.forResult("");
        }
        String sourceCode = TranslateLanguage.fromLanguageTag(source.getCode());
        String targetCode = TranslateLanguage.fromLanguageTag(target.getCode());
        if (sourceCode == null || targetCode == null) {
            return Tasks.forResult("");
        }
        TranslatorOptions options = new TranslatorOptions.Builder()
                .setSourceLanguage(sourceCode)
                .setTargetLanguage(targetCode)
                .build();
        Translator translator = translators.get(options);
        if (translator == null) {
            translator = Translation.getClient(options);
            translators.put(options, translator);
        }
        Translator client = translator;
        // The translator drops line breaks, so they travel as <br> and come back as newlines.
        String input = text.replaceAll("\n", "<br>");
        return client.downloadModelIfNeeded()
                .continueWithTask(task -> task.isSuccessful() ? client.translate(input)
                        : Tasks.forException(Objects.requireNonNull(task.getException())));
    }

    List<Language> getSupportedLanguages() {
        List<Language> languages = new ArrayList<>();
        for (String code : TranslateLanguage.getAllLanguages()) {
            languages.add(new Language(code));
        }
        return languages;
    }

    boolean isDownloaded(Language language, List<String> models) {
        return models != null && models.contains(TranslateLanguage.fromLanguageTag(language.getCode()));
    }

    /**
     * Tells the listener that the download starts (onStopped) and that it ended (onSpeakingChanged,
     * with whether it succeeded), then posts the downloaded models again.
     */
    void startDownload(Language language, SpeechStateListener listener) {
        String code = TranslateLanguage.fromLanguageTag(language.getCode());
        if (code == null) {
            return;
        }
        listener.onStopped();
        modelManager.download(new TranslateRemoteModel.Builder(code).build(), new DownloadConditions.Builder().build())
                .addOnCompleteListener(task -> {
                    listener.onSpeakingChanged(task.isSuccessful());
                    fetchDownloadedModels();
                });
    }

    private void fetchDownloadedModels() {
        modelManager.getDownloadedModels(TranslateRemoteModel.class).addOnSuccessListener(models -> {
            List<String> codes = new ArrayList<>();
            for (TranslateRemoteModel model : models) {
                codes.add(model.getLanguage());
            }
            Collections.sort(codes);
            downloadedModels.setValue(codes);
        });
    }

    @Override
    protected void onCleared() {
        for (Translator translator : translators.values()) {
            translator.close();
        }
        translators.clear();
    }

    /** A language of the spinners, known by its ML Kit code ("--Select--" for the placeholder). */
    public static class Language {
        private final String code;

        public Language(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayName() {
            return TranslateLanguage.fromLanguageTag(code) == null ? code : new Locale(code).getDisplayName();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Language && ((Language) o).code.equals(code);
        }

        @Override
        public int hashCode() {
            return code.hashCode();
        }

        @Override
        public String toString() {
            return getDisplayName();
        }
    }

    /** The translated text, or the error that stopped it (then translatedText is null). */
    public static class TranslationState {
        public final String translatedText;
        public final Throwable error;

        public TranslationState(String translatedText, Throwable error) {
            this.translatedText = translatedText;
            this.error = error;
        }
    }
}
