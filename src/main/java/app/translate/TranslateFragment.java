/*
 * Runs a translation screen: text from the launching intent's "preview_text" extra goes into the
 * source field, ML Kit identifies its language, and the spinners are set to match. Editing the
 * text posts it to the LanguageDialog view model, and picking a language calls its startDownload.
 * Its translationState and downloadedModels LiveData feed back into the target field and the
 * status labels. The swap button exchanges text and languages while the text watcher and spinner
 * listeners are detached, and TranslationCallback reattaches them once the translation task
 * completes. A TtsManager reads either field aloud; the swap and clear handlers rebuild it when
 * they interrupt speech.
 */
package app.translate;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bharatsync.communicator.R;
import com.bumptech.glide.Glide;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.ToastHelper;
import com.google.android.material.textfield.TextInputEditText;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;

import java.util.ArrayList;
import java.util.List;

public class TranslateFragment extends Fragment implements SpeechStateListener , SpeechCallback {
    /**
     * Shared with TranslationCallback, which writes translationState on it; assigned in
     * onViewCreated.
     */
    LanguageDialog viewModel;
    TextInputEditText sourceText;
    Spinner sourceLangSpinner, targetLangSpinner;
    TextView progressMessage;
    TextView clearTextButton, targetText;
    Button switchLangButton;
    ImageView sourceSoundIcon, targetSoundIcon;
    private boolean sourceSpeaking = false;
    private boolean targetSpeaking = false;
    /**
     * -1 means no language change is waiting. The source spinner listener stores the picked
     * position here, and onSpeakingChanged consumes it and sets it back to -1;
     * targetPendingPosition works the same way for the target spinner.
     */
    private int sourcePendingPosition = -1;
    private int targetPendingPosition = -1;
    /**
     * Held in a field so the swap can detach it and TranslationCallback can reattach the same
     * instance; the two spinner listeners below are kept for the same reason.
     */
    TextWatcher sourceTextWatcher;
    AdapterView.OnItemSelectedListener sourceItemSelectedListener, targetItemSelectedListener;
    String detectedLanguageCode = "";
    /**
     * Spinner entries from buildLanguageList; index 0 is always the "--Select--" placeholder,
     * which several handlers treat as no language chosen.
     */
    List<LanguageDialog.Language> languages;
    ArrayAdapter<LanguageDialog.Language> languageAdapter;
    RelativeLayout progressLayout,downloadProgressLayout;
    String previewText;
    /**
     * Null until setupTts runs. The swap and clear handlers replace it with a fresh instance after
     * stop and shutdown when it is speaking.
     */
    private TtsManager ttsPlayer = null;
    private boolean sourcePlaying = false;
    private boolean targetPlaying =false;
    private LanguageIdentifier identifyDisposable;
    /**
     * Identification is asynchronous: its result arrives later in onLanguageIdentified or
     * onIdentifyFailed.
     */
    private void identifyLanguage(String text) {
        identifyDisposable=LanguageIdentification.getClient();
        // Registers the client as an observer of this fragment's lifecycle, tying the client's
        // lifetime to the fragment.
        getLifecycle().addObserver(identifyDisposable);
        identifyDisposable
                .identifyLanguage(text)
                .addOnSuccessListener(this::onLanguageIdentified)
                .addOnFailureListener(this::onIdentifyFailed);
    }

    private void onOpenSettingsClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (getActivity() != null) {
            CommonUtils.openTtsSettings(getActivity());
        }
    }


    /**
     * Clears the input and returns to the default en to hi pair, the same pair set up in onViewCreated.
     */
    private void onIdentifyFailed(Exception exception) {
        sourceText.setText("");
        sourceLangSpinner.setSelection(languageAdapter.getPosition(new LanguageDialog.Language("en")));
        targetLangSpinner.setSelection(languageAdapter.getPosition(new LanguageDialog.Language("hi")));


    }

    /**
     * Chooses among three outcomes: "und" (ML Kit's code for no identified language), a code
     * missing from the spinner list, or a listed code. For "bn" the source spinner moves to the
     * "bn" entry and the target keeps its current choice; only "hi" also moves the target to "en".
     */
    private void onLanguageIdentified(String languageCode) {
        Log.d("TAG", "identifyLanguage: " + languageCode);
        detectedLanguageCode = languageCode;
        if (languageCode.equals("und")) {
            targetText.setText("");
            // Both spinners go to the placeholder at index 0, so their listeners start no model
            // download.
            sourceLangSpinner.setSelection(0);
            targetLangSpinner.setSelection(0);
            DialogHelper.createDialogWithListener(getActivity(),
                    getString(R.string.info),
                    getString(R.string.unable_to_detect_language),
                    (dialogInterface, i)-> onUndetectedDismissed(dialogInterface, i)).show();

        } else if (!languages.contains(new LanguageDialog.Language(languageCode))) {

            new LanguageDialog.Language(languageCode).getDisplayName();
            targetText.setText("");
            sourceLangSpinner.setSelection(0);
            targetLangSpinner.setSelection(0);
            // The unsupported case shows the same message as the undetermined one.
            DialogHelper.createDialogWithListener(getActivity(),
                    getString(R.string.info),
                    getString(R.string.unable_to_detect_language),
                    (dialogInterface, i)-> onUnsupportedDismissed(dialogInterface, i)).show();


        } else {
            // getPosition finds the entry by Language equality; the code is known to be in the
            // list because of the contains check above.
            sourceLangSpinner.setSelection(languageAdapter.getPosition(new LanguageDialog.Language(languageCode)));
            if (languageCode.equals("hi"))
                targetLangSpinner.setSelection(languageAdapter.getPosition(new LanguageDialog.Language("en")));
        }
    }

    private static void onUndetectedDismissed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static void onUnsupportedDismissed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Reset play/pause icons after speech stops.
     */
    private void resetPlaybackIcons() {
        sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
        targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
        sourcePlaying = false;
        targetPlaying = false;
    }

    private void onSwitchLanguageClicked(View v) {
        // Stays disabled until TranslationCallback or hideProgress enables it again, so a second
        // tap does nothing while a swap is under way.
        switchLangButton.setEnabled(false);
        // Hidden again by the translationState observer once a result is published.
        progressLayout.setVisibility(View.VISIBLE);
       // A speaking engine is stopped, shut down and replaced by a new TtsManager initialised with
       // this fragment as its callback.
       if(ttsPlayer != null &&ttsPlayer.isSpeaking()){
           ttsPlayer.stop();
           ttsPlayer.shutdown();
           ttsPlayer = new TtsManager();
           ttsPlayer.init(getActivity(),this);
       }

        targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
        targetPlaying = false;
     sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
        sourcePlaying = false;


        // Read before any field changes: the current translation becomes the new source text.
        String toText = targetText.getText().toString();

        setProgressHint(targetText);
        // The watcher comes off before setText so the swapped text is not posted to
        // viewModel.sourceInput; TranslationCallback adds it back.
        sourceText.removeTextChangedListener(sourceTextWatcher);
        sourceText.setText(toText);


        // Both positions are captured before either spinner moves, because after the first
        // setSelection the source position would already hold the target's value.
        int sourcePos = sourceLangSpinner.getSelectedItemPosition();
        int targetPos = targetLangSpinner.getSelectedItemPosition();


        // Listeners are cleared so the swap stages no pending positions and starts no downloads;
        // TranslationCallback restores them.
        sourceLangSpinner.setOnItemSelectedListener(null);
        sourceLangSpinner.setSelection(targetPos);
        targetLangSpinner.setOnItemSelectedListener(null);
        targetLangSpinner.setSelection(sourcePos);


        // Translates directly with the swapped pair. Example: en→hi with "hello" translated as T
        // becomes hi→en with source T, and TranslationCallback publishes the new result.
        viewModel
                .translate(sourceText.getText().toString(),
                        languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()),
                        languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()))
                .addOnCompleteListener(new TranslationCallback(this));

    }

    static public TranslateFragment newInstance() {
        return new TranslateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.translate_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    /**
     * Must run after setupTts because it dereferences ttsPlayer; onViewCreated calls them in that
     * order. When the engine name differs from the one shown, ignoring case, a dialog offers to
     * open the speech settings.
     */
    public void checkTtsService() {
        if (!ttsPlayer.getEngineName().equalsIgnoreCase("com.google.android.tts")) {

            DialogHelper.buildDialog(getActivity(),
                    getString(R.string.info),
                    getString(R.string.select_speech_services),
                    getString(R.string.go_to_settings),
                    getString(R.string.cancel),
                    (dialogInterface, i) -> onOpenSettingsClicked(dialogInterface, i),
                    (dialogInterface, i) -> onSettingsCancelClicked(dialogInterface, i)).
                    show();

        }

    }

    private static void onSettingsCancelClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switchLangButton = view.findViewById(R.id.buttonSwitchLang);
        ToggleButton buttonSyncSource = view.findViewById(R.id.buttonSyncSource2);
        ToggleButton buttonSyncTarget = view.findViewById(R.id.buttonSyncTarget);
        downloadProgressLayout = view.findViewById(R.id.progressDownload);

        sourceSoundIcon = view.findViewById(R.id.ivSoundSource);
        targetSoundIcon = view.findViewById(R.id.ivSound);
        sourceText = view.findViewById(R.id.sourceText);
        progressMessage = view.findViewById(R.id.tvProgressDownloadMsg);
        progressLayout = view.findViewById(R.id.progress);
        clearTextButton = view.findViewById(R.id.btnClearText);
        targetText = view.findViewById(R.id.targetText);
        TextView modelsText = view.findViewById(R.id.downloadedModels);
        sourceLangSpinner = view.findViewById(R.id.sourceLangSelector);
        targetLangSpinner = view.findViewById(R.id.targetLangSelector);

        ImageView ivCopy = view.findViewById(R.id.ivCopy);
        ImageView ivShare = view.findViewById(R.id.ivShare);

        // Scoped to this fragment, so TranslationCallback reaches the same instance through the
        // viewModel field.
        viewModel = new ViewModelProvider(this).get(LanguageDialog.class);

        sourceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit puts the progress hint on the target and posts the whole text, so an
                // emptied field posts an empty string.
                setProgressHint(targetText);
                Log.e("TAG", "afterTextChanged: " + editable);
                viewModel.sourceInput.postValue(editable.toString());
            }
        };
        // Must follow the viewModel assignment, since buildLanguageList reads the supported
        // languages from it.
        languages = buildLanguageList();
        // One adapter backs both spinners, so a position means the same language in each, which
        // the swap depends on.
        languageAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, languages);
        sourceLangSpinner.setAdapter(languageAdapter);
        targetLangSpinner.setAdapter(languageAdapter);
        sourceLangSpinner.setSelection(languageAdapter.getPosition(new LanguageDialog.Language("en")));
        targetLangSpinner.setSelection(languageAdapter.getPosition(new LanguageDialog.Language("hi")));
        if (getActivity() != null && getActivity().getIntent() != null) {
            previewText = getActivity().getIntent().getStringExtra("preview_text");
            // A null or empty extra only shows a dialog.
            if (TextUtils.isEmpty(previewText)) {
                DialogHelper.createDialogWithListener(getActivity(),
                        DialogHelper.infoType,
                        getString(R.string.err_no_text_available),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
                // Returning here skips the spinner listeners, the swap button, the LiveData
                // observers and the speech setup, so the screen runs without those handlers.
                return;
            }
            // Everything from the marker onward is dropped. Example: "Hi there\nDo not Remove:
            // \n[HID]x" keeps "Hi there\n".
            if (previewText.contains("Do not Remove: \n[HID]")) {
                int startIndex = previewText.indexOf("Do not Remove: \n[HID]");
                previewText = previewText.substring(0, startIndex);
            }
            // The watcher is only added further down, so this text is not posted to
            // viewModel.sourceInput.
            sourceText.setText(previewText);
            identifyLanguage(previewText);

        }

        sourceItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // The choice reaches viewModel.sourceLanguage only in onSpeakingChanged, which
                // checks this stored position.
                sourcePendingPosition = position;
                // Playback stops and both icons reset, because the language being spoken may no
                // longer match the selection.
                if (ttsPlayer != null && ttsPlayer.isSpeaking()) {
                    ttsPlayer.stop();
                }
                targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
                targetPlaying = false;
                sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
                sourcePlaying = false;
                // The placeholder starts no download; it is recognised by Language equality with a
                // new "--Select--" entry.
                if (!languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()).equals(new LanguageDialog.Language("--Select--"))) {
                    // The progress message names the chosen language; the index-0 check repeats
                    // the placeholder test by position.
                    if (sourcePendingPosition != -1 && sourceLangSpinner.getSelectedItemPosition() != 0 && getActivity() != null) {
                        progressMessage.setText(getActivity().getString(R.string.downloading_language,
                                languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()).getDisplayName()));
                    }
                    downloadLanguageModel(languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Clears only the translation; the source text stays.
                targetText.setText("");
            }
        };

        sourceLangSpinner.setOnItemSelectedListener(sourceItemSelectedListener);
        targetItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Mirrors the source listener: the pending target position is consumed in
                // onSpeakingChanged, which sets viewModel.targetLanguage.
                targetPendingPosition = position;
                if (ttsPlayer != null && ttsPlayer.isSpeaking()) {
                    ttsPlayer.stop();
                }
                targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
                targetPlaying = false;
                sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
                sourcePlaying = false;
                if (!languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()).equals(new LanguageDialog.Language("--Select--"))) {
                    if (targetPendingPosition != -1 && targetLangSpinner.getSelectedItemPosition() != 0 && getActivity() != null) {
                        progressMessage.setText(getActivity().getString(R.string.downloading_language,
                                languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()).getDisplayName()));
                    }
                    downloadLanguageModel(languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                targetText.setText("");
            }
        };

        targetLangSpinner.setOnItemSelectedListener(targetItemSelectedListener);

        switchLangButton.setOnClickListener(this::onSwitchLanguageClicked);
        buttonSyncSource.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LanguageDialog.Language item = languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition());
            }
        });
        buttonSyncTarget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LanguageDialog.Language item = languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition());
            }
        });

        sourceText.addTextChangedListener(sourceTextWatcher);

        // Each published state hides the swap spinner. An error is shown on the source field and
        // leaves the old translation in place.
        viewModel.translationState.observe(getViewLifecycleOwner(), new Observer<LanguageDialog.TranslationState>() {
            @Override
            public void onChanged(LanguageDialog.TranslationState translationState) {
                progressLayout.setVisibility(View.GONE);
                Throwable error = translationState.error;
                if (error != null) {
                    sourceText.setError(error.getLocalizedMessage());
                } else {
                    Log.e("TAG", "onChanged: " + translationState.translatedText);
                    targetText.setText(translationState.translatedText);
                }
            }
        });
        // The label lists the downloaded models through a format string; each toggle is checked
        // when its spinner's language is not in that list.
        viewModel.downloadedModels.observe(getViewLifecycleOwner(), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                String modelsTextValue = requireContext().getString(R.string.downloaded_models_label, strings);
                modelsText.setText(modelsTextValue);
                // A position of -1 (no selection) falls back to index 0, the placeholder.
                buttonSyncSource.setChecked(!viewModel.isDownloaded(languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition() != -1 ? sourceLangSpinner.getSelectedItemPosition() : 0), strings));
                buttonSyncTarget.setChecked(!viewModel.isDownloaded(languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition() != -1 ? targetLangSpinner.getSelectedItemPosition() : 0), strings));

            }
        });
        ivCopy.setOnClickListener(this::copyTargetText);
        ivShare.setOnClickListener(this::onShareClicked);
        clearTextButton.setOnClickListener(this::clearText);

        setupTts();
        checkTtsService();


    }

    private void copyTargetText(View v1) {
        String text = targetText.getText().toString().trim();
        CommonUtils.copyToClipboard(requireContext(), text);
        ToastHelper.showToast(requireContext(), "Copy");
    }

    private void clearText(View view) {
        // Setting an empty text runs the watcher when it is attached, which posts "" to
        // viewModel.sourceInput.
        sourceText.setText("");
        detectedLanguageCode = "";
        targetText.setText("");
        sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
        targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
        sourcePlaying = false;
        targetPlaying = false;
        // Same stop, shutdown and rebuild as in the swap handler, so the next playback starts on a
        // fresh engine.
        if (ttsPlayer != null && ttsPlayer.isSpeaking()) {
            ttsPlayer.stop();
            ttsPlayer.shutdown();
            ttsPlayer = new TtsManager();
            ttsPlayer.init(getActivity(), this);
        }
    }


    /**
     * Called at the end of onSpeakingChanged. It also re-enables the swap button, as
     * TranslationCallback does.
     */
    public void hideProgress() {
        downloadProgressLayout.setVisibility(View.GONE);
        progressMessage.setVisibility(View.GONE);
        switchLangButton.setEnabled(true);
    }


    private void downloadLanguageModel(LanguageDialog.Language item) {
        viewModel.startDownload(item, this);
    }


    private void onShareClicked(View v1) {
        shareText();
    }


    /**
     * Builds the spinner list: the placeholder first, then each code below, in this fixed order,
     * when the supported list contains it. Missing codes are skipped, so if "ur" were absent the
     * list would hold the placeholder plus nine languages.
     */
    List<LanguageDialog.Language> buildLanguageList() {
        List<LanguageDialog.Language> languages = viewModel.getSupportedLanguages();
        List<LanguageDialog.Language> selected = new ArrayList<>();
        selected.add(new LanguageDialog.Language("--Select--"));

        String[] strings = {
                "hi",
                "en",
                "ar",
                "bn",
                "gu",
                "kn",
                "mr",
                "ta",
                "te",
                "ur",};

        // Each match is removed from the list getSupportedLanguages returned and the inner loop
        // breaks, so a code is added at most once; l advances only on a miss.
        for (int i = 0; i < strings.length; i++) {
            for (int l = 0; l < languages.size(); ) {
                if (strings[i].equals(languages.get(l).getCode())) {
                    selected.add(languages.get(l));
                    languages.remove(l);
                    break;
                }
                l++;
            }
        }

        return selected;
    }


    @Override
    public void onSpeakingChanged(boolean isSpeaking) {
        Log.d("TAG", "onProgressFinished:  " + isSpeaking);
        if (sourcePendingPosition != -1 && sourceLangSpinner.getSelectedItemPosition() != 0) {
            setProgressHint(targetText);
            viewModel.sourceLanguage.setValue(languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()));
            // Setting the text again runs the watcher, so the current text is posted once more
            // after the new language is set.
            restoreSourceText();
            sourcePendingPosition = -1;

        }
        if (targetPendingPosition != -1 && targetLangSpinner.getSelectedItemPosition() != 0) {

            setProgressHint(targetText);
            viewModel.targetLanguage.setValue(languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()));
            restoreSourceText();
            targetPendingPosition = -1;

        }
        hideProgress();
    }

    @Override
    public void onStopped() {
        downloadProgressLayout.setVisibility(View.VISIBLE);
        progressMessage.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSpeechFinished() {
        if (getActivity() != null) {
            // Icon changes are posted with runOnUiThread because views may only be touched on the
            // UI thread. If getActivity() is null the reset is skipped.
            getActivity().runOnUiThread(this::resetPlaybackIcons);
        }
    }

    /**
     * Finishes the hosting activity, not just the dialog.
     */
    private void onCloseActivityClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        getActivity().finish();
    }


    private void toggleTargetSpeech(View v) {
        // Any playback stops first, including source playback, and the source icon resets, so only
        // one field shows as playing.
        ttsPlayer.stop();
        sourcePlaying = false;
        sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
        if (TextUtils.isEmpty(targetText.getText().toString())) {
            return;
        }
        if (!targetPlaying) {
            Glide.with(this).load(R.drawable.ic_audio_playing)
                    .into(targetSoundIcon);

            targetPlaying = true;
            ttsPlayer.stop();

            ttsPlayer.setLanguage(languageAdapter.getItem(targetLangSpinner.getSelectedItemPosition()).getCode());

            // Text up to getMaxTtsLength() characters is spoken in one flushing call; longer text
            // goes to the queue in chunks.
            if (targetText.getText().toString().toLowerCase().length() <=getMaxTtsLength()) {
                int status = ttsPlayer.speakFlush(targetText.getText().toString());
                // ERROR resets both spinners to the placeholder. LANG_NOT_SUPPORTED also clears
                // the translation and shows a dialog whose button calls finish() on getActivity().
                if (status == TextToSpeech.ERROR) {
                    sourceLangSpinner.setSelection(0);
                    targetLangSpinner.setSelection(0);

                    Toast.makeText(getActivity(),R.string.msg_tts_not_available,Toast.LENGTH_SHORT).show();


                } else if (status == TextToSpeech.LANG_NOT_SUPPORTED) {
                    targetText.setText("");
                    sourceLangSpinner.setSelection(0);
                    targetLangSpinner.setSelection(0);
                    DialogHelper.createDialogWithListener
                                    (getActivity(),
                                            getString( R.string.info),
                                            getString(R.string.msg_tts_not_available),
                                            (dialogInterface, i)-> onCloseActivityClicked(dialogInterface, i))
                            .show();
                }
            } else {
                String data = targetText.getText().toString();
                // Example: 9000 characters give the chunks [0,4000), [4000,8000) and [8000,9000),
                // with Math.min keeping the last end inside the string. Text of exactly 4000
                // characters, one over the limit, makes a single chunk.
                final int maxChunkLength = 4000;
                int charsLeft = data.length();
                int offset = 0;
                while (charsLeft > 0) {
                    String chunk = data.substring(offset, Math.min(data.length(), offset + maxChunkLength));
                    Log.d("TAG", "textToSpeech:\n chunk : " + chunk+"\n");

                    // Chunks are queued without a status check, unlike the single-call path above.
                    ttsPlayer.enqueue(chunk);
                    charsLeft -= maxChunkLength;
                    offset += maxChunkLength;
                }

            }
        } else {
            // A second tap stops playback and resets the icon.
            targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
            ttsPlayer.stop();
            targetPlaying = false;
        }
    }

    /**
     * Longest text spoken in a single call; longer text is queued in chunks.
     */
    public static int getMaxTtsLength() {
        return 3999;
    }

    private void toggleSourceSpeech(View v) {
        // Mirrors toggleTargetSpeech for the source field, with the roles of the two icons
        // swapped.
        ttsPlayer.stop();
        targetSoundIcon.setImageResource(R.drawable.ic_audio_off);
        targetPlaying = false;
        if (TextUtils.isEmpty(sourceText.getText().toString())) {
            return;
        }
        if (!sourcePlaying) {
            Glide.with(this).load(R.drawable.ic_audio_playing)
                    .into(sourceSoundIcon);

            sourcePlaying = true;
            ttsPlayer.stop();

            ttsPlayer.setLanguage(languageAdapter.getItem(sourceLangSpinner.getSelectedItemPosition()).getCode());

            if (sourceText.getText().toString().toLowerCase().length() <=getMaxTtsLength()) {
                int status = ttsPlayer.speakFlush(sourceText.getText().toString());
                // On ERROR the translation is also cleared and both spinners go to the
                // placeholder.
                if (status == TextToSpeech.ERROR) {

                    targetText.setText("");
                    sourceLangSpinner.setSelection(0);
                    targetLangSpinner.setSelection(0);

                   Toast.makeText(getActivity(),R.string.msg_tts_not_available,Toast.LENGTH_SHORT).show();


                }

            } else {
                String data = sourceText.getText().toString();
                final int maxChunkLength = 4000;
                int charsLeft = data.length();
                int offset = 0;
                while (charsLeft > 0) {
                    String chunk = data.substring(offset, Math.min(data.length(), offset + maxChunkLength));
                    ttsPlayer.enqueue(chunk);
                    charsLeft -= maxChunkLength;
                    offset += maxChunkLength;
                }

            }
        } else {
            // Turning playback off only resets the icon and the flag; the engine was already
            // stopped at the top of the method.
            sourceSoundIcon.setImageResource(R.drawable.ic_audio_off);
            sourcePlaying = false;
        }
    }


    /**
     * Sets a hint rather than text, so it shows only while the field is empty.
     */
    private void setProgressHint(TextView edittext) {
        if (getActivity() != null) {
            edittext.setHint(getActivity().getString(R.string.translate_progress));
        }
    }


    private void shareText() {
        if (getActivity() != null) {
            // Newlines become <br> so that Html.fromHtml keeps the line breaks while it decodes
            // entities. For example, "a &amp; b" is shared as "a & b". The result is plain text,
            // even though the MIME type is text/html.
            String str = "<p>" + targetText.getText().toString().replaceAll("\n", "<br>") + "</p>";
            String shareText = Html.fromHtml(str).toString();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            getActivity().startActivity(Intent.createChooser(intent, "Share Using"));
        } else {
            ToastHelper.showToast(requireContext(), getString(R.string.oops_something_went_wrong));
        }
    }

    private void setupTts() {
        // The icon listeners are attached only after the engine exists, since both toggles
        // dereference ttsPlayer.
        ttsPlayer = new TtsManager();
        ttsPlayer.init(getActivity(), this);

        targetSoundIcon.setOnClickListener(this::toggleTargetSpeech);
        sourceSoundIcon.setOnClickListener(this::toggleSourceSpeech);
    }

    private void restoreSourceText() {
        // Either branch leaves the field's content in place and runs the watcher again. The second
        // branch applies only when the trimmed text equals previewText, and it drops surrounding
        // whitespace. Example: "Hi " with previewText "Hi" becomes "Hi".
        if (TextUtils.isEmpty(previewText) || !sourceText.getText().toString().trim().equals(previewText)) {
            sourceText.setText(sourceText.getText().toString());
        } else {
            sourceText.setText(previewText);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the early return in onViewCreated, where setupTts never runs.
        if (ttsPlayer != null) {
            ttsPlayer.shutdown();
        }

    }


}
