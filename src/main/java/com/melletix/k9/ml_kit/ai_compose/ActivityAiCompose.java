/*
 * Shows a screen where the user types a prompt, sends it with tone, length, language and
 * creativity settings to the account's server, and shows the returned email text, which can then
 * be copied or opened in the composer. onCreate runs initialize, which finds the views, loads the
 * account from the intent's UUID, wires listeners, fetches prompt suggestions when the network is
 * up and restores the saved filter into the fields. Send goes through callComposeApi, which shows
 * a loading panel and starts a StatusTicker. The Volley callbacks then fill or clear the result
 * and stop the ticker. The filter dialog edits the same tone, length, language and creativity
 * fields that requests read, and StatusTicker reads and advances tickCount and messageView.
 */
package com.melletix.k9.ml_kit.ai_compose;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.activity.compose.ComposeStarter;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.LanguageUtils;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.ToastHelper;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.net.HttpRequests;
import crypto.KeyGenerator2;

import com.melletix.k9.ml_kit.ai_compose.AiComposeFilterData;
import com.melletix.k9.ml_kit.ai_compose.Language2;
import aicompose.PromptSuggestionAdapter;
import aicompose.PromptSuggestionListener;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PromptSuggestionListener so the suggestion adapter built in showSuggestionsDialog can
 * hand the chosen prompt back through onSuggestionSelected.
 */
public class ActivityAiCompose extends K9Activity implements PromptSuggestionListener {
    ImageView deleteButton, editButton, copyButton, sendButton;
    TextView messageView;
    AppCompatImageView suggestionsButton, lengthInfoIcon, toneInfoIcon, creativityInfoIcon;
    AppCompatButton officialButton, excitingButton, friendlyButton;
    AppCompatButton shortButton, mediumButton, longButton;
    View suggestionsView;
    AppCompatTextView targetMailText;
    AppCompatEditText writeMailEdit;
    RelativeLayout progressLayout;
    /**
     * Holds the last message the server returned with status true. onEditClick sends this, not the
     * text on screen, so "No Data Found" is never passed to the composer. onDeleteClick resets it
     * to empty.
     */
    String generatedText = "";
    private Account2 account;
    Activity activity;
    AlertDialog suggestionsDialog;
    AlertDialog  filterDialog;
    IndicatorSeekBar creativitySeekBar;
    Spinner languageSpinner;
    /**
     * One list instance, refilled by handlePromptsResponse and passed to each new
     * PromptSuggestionAdapter.
     */
    ArrayList<String> suggestions=new ArrayList<>();
    /**
     * The tone, length, language and creativity fields are read by callComposeApi at send time.
     * The filter dialog's buttons change them at once, and Apply only persists them, so Cancel
     * leaves any clicked values in place.
     */
    String tone="Official";
    String length="Short";
    String language="English";
    /**
     * Kept as the seek bar's tick text, not a number, because it is sent as a string.
     */
    String creativity="2";
    /**
     * StatusTicker reads this from its task and advances it from 0 to 3. startStatusTicker resets
     * it to 0.
     */
    int tickCount=0;
    /**
     * Non-null only while a ticker is scheduled. stopStatusTicker sets it back to null.
     */
    private Timer statusTimer;

    /**
     * Builds a new dialog and rebinds every filter view field on each call, so the fields always
     * point at the dialog currently shown.
     */
    private void showFilterDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_filter_ai_compose, null);
        filterDialog = new AlertDialog.Builder(this).create();
        Window window = filterDialog.getWindow();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        filterDialog.setCancelable(false);
        filterDialog.setView(dialogView);

        creativitySeekBar = dialogView.findViewById(R.id.seekBar);
        languageSpinner = dialogView.findViewById(R.id.spLanguages);
        officialButton = dialogView.findViewById(R.id.btnOfficial);
        excitingButton = dialogView.findViewById(R.id.btnExciting);
        friendlyButton = dialogView.findViewById(R.id.btnFriendly);
        shortButton = dialogView.findViewById(R.id.btnShort);
        mediumButton = dialogView.findViewById(R.id.btnMedium);
        longButton = dialogView.findViewById(R.id.btnLong);
        lengthInfoIcon = dialogView.findViewById(R.id.ivLengthInfo);
        toneInfoIcon = dialogView.findViewById(R.id.ivToneInfo);
        creativityInfoIcon = dialogView.findViewById(R.id.ivCreativityInfo);
        AppCompatButton btnApply = dialogView.findViewById(R.id.btnApply);
        AppCompatButton btnCancel = dialogView.findViewById(R.id.btnCancel);

        // A click on an info icon calls performLongClick on it, and the long press shows the
        // tooltip text set just below.
        lengthInfoIcon.setOnClickListener(this::onLengthInfoClick);
        toneInfoIcon.setOnClickListener(this::onToneInfoClick);
        creativityInfoIcon.setOnClickListener(this::onCreativityInfoClick);

        TooltipCompat.setTooltipText(lengthInfoIcon, getResources().getString(R.string.length_info));
        TooltipCompat.setTooltipText(toneInfoIcon, getResources().getString(R.string.tone_info));
        TooltipCompat.setTooltipText(creativityInfoIcon, getResources().getString(R.string.creativity_info));

        btnApply.setOnClickListener(this::onApplyClick);
        btnCancel.setOnClickListener(this::onCancelClick);

        officialButton.setOnClickListener(this::onOfficialClick);
        excitingButton.setOnClickListener(this::onExcitingClick);
        friendlyButton.setOnClickListener(this::onFriendlyClick);

        shortButton.setOnClickListener(this::onShortClick);
        mediumButton.setOnClickListener(this::onMediumClick);
        longButton.setOnClickListener(this::onLongClick);

        // Disable Spinner
        languageSpinner.setEnabled(false);

        // Set item selected listener to handle selection
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Handle language selection
                language = languageSpinner.getSelectedItem().toString();
                Log.d("TAG", "selected_language: " + language);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Keep the chosen creativity level in sync with the SeekBar
        creativitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekParams) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {
                // The tick text becomes the "aics" value of the next request. For example,
                // stopping on the tick labelled "3" stores "3".
                creativity=seekParams.tickText;
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekParams) {
            }
        });
        // onFilterKey consumes every key, and Back dismisses the dialog without saving.
        filterDialog.setOnKeyListener(ActivityAiCompose::onFilterKey);
        filterDialog.show();
        // Runs after the views above are bound, because it fills the spinner, moves the seek bar
        // and highlights buttons.
        loadFilterData();
    }

    /**
     * Cancelable, and also closed by Back through onSuggestionKey or by picking a suggestion.
     */
    private void showSuggestionsDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_prompt_suggestions, null);
        suggestionsDialog = new AlertDialog.Builder(this, R.style.CustomDialog).create();
        suggestionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        suggestionsDialog.setView(dialogView);
        suggestionsDialog.setCancelable(true);
        RecyclerView rvSuggestionList=dialogView.findViewById(R.id.rvSuggestionList);
        PromptSuggestionAdapter promptSuggestionAdapter= new PromptSuggestionAdapter(suggestions,this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSuggestionList.setLayoutManager(linearLayoutManager);
        rvSuggestionList.addItemDecoration(new DividerItemDecoration(rvSuggestionList.getContext(), linearLayoutManager.getOrientation()));
        rvSuggestionList.setAdapter(promptSuggestionAdapter);
        suggestionsDialog.setOnKeyListener(this::onSuggestionKey);
        suggestionsDialog.show();
    }


    /**
     * Shows the loading panel with its first status line before the request goes out.
     */
    private void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(getString(R.string.contacting_ai_engine));
        // Posting to the main looper starts the ticker after the current UI work finishes, and its
        // first tick comes 3 seconds later.
        new Handler(Looper.getMainLooper()).post(() -> {
            startStatusTicker();
        });
    }
    /**
     * Called to launch Ai Compose
     */
    public static void start(Context context, Account2 account) {
        Intent intent = new Intent(context, ActivityAiCompose.class);
        intent.putExtra("ai_compose", account.getUuid());
        context.startActivity(intent);
    }

    /**
     * Reads the current filter fields, so a send uses whatever the filter dialog last set, saved
     * or not.
     */
    private void callComposeApi(String searchQuery) {
        showLoading();
        try {
            String emailId = account.getEmail();
            String aiDisplayName = account.getDisplayName();
            String aiTone = tone;
            String aiLength = length;
            String aiLanguage = language;
            String aiCreativity = creativity;
            String key="gptv1" + emailId + "moAndroid" + aiTone + aiLength + aiLanguage;
            // The same endpoint as callPromptsApi. The "flag" value tells the two requests apart.
            String url = account.getServerUrl() + "webapi/createuser/signup.jsp";
            String encryptedKey = KeyGenerator2.generateKey(key);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("flag", "gptv1");
            jsonBody.put("eid", emailId);
            jsonBody.put("source", "mo");
            jsonBody.put("appnm", "Android");
            jsonBody.put("aist", searchQuery);
            jsonBody.put("aidn", aiDisplayName);
            jsonBody.put("aitone", aiTone);
            jsonBody.put("ailen", aiLength);
            jsonBody.put("ailoe", aiLanguage);
            jsonBody.put("aics", aiCreativity);
            jsonBody.put("key", encryptedKey);
            Log.d("TAG", "callAiComposeApi: "+jsonBody);
            // Both paths update the screen. Errors go to handleComposeError.
            HttpRequests.postJson(url, jsonBody, this::handleComposeResponse,
                    this::handleComposeError);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The error path stops the ticker and hides the loading views, and it leaves the previous
     * result text and generatedText as they were.
     */
    private void handleComposeError(VolleyError error) {
        stopStatusTicker();
        progressLayout.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        ToastHelper.show(activity, getString(R.string.oops_note1));
    }

    /**
     * Only the progress panel is shown here, with no status ticker. The key input is "prompts" +
     * email + "mo".
     */
    private void callPromptsApi() {
        progressLayout.setVisibility(View.VISIBLE);
        try {
            String emailId=account.getEmail();
            String url = account.getServerUrl() + "webapi/createuser/signup.jsp";
            String key = "prompts" + emailId + "mo";
            String encryptedKey = KeyGenerator2.generateKey(key);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("flag", "prompts");
            jsonBody.put("eid", emailId);
            jsonBody.put("source", "mo");
            jsonBody.put("key", encryptedKey);
            HttpRequests.postJson(url, jsonBody, this::handlePromptsResponse,
                    this::handlePromptsError);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure only the progress panel is hidden, and the suggestion views keep the visibility
     * they had.
     */
    private void handlePromptsError(VolleyError error) {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Send starts disabled, and the text watcher below is the only thing that enables it.
     */
    private void setupListeners() {
        sendButton.setEnabled(false);
        sendButton.setBackgroundResource(R.drawable.bg_send_ai_compose_disabled);
        suggestionsButton.setOnClickListener(this::onSuggestionsClick);
        copyButton.setOnClickListener(this::onCopyClick);
        sendButton.setOnClickListener(this::onSendClick);
        editButton.setOnClickListener(this::onEditClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        writeMailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps Send disabled for input made only of whitespace, matching the
                // blank check in onSendClick.
                if(writeMailEdit.getText().toString().trim().length()>0){
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.bg_send_ai_compose);
                }else{
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.bg_send_ai_compose_disabled);
                }
            }
        });
    }
    /**
     * The order matters: views must exist before listeners are set, and the account must be read
     * before callPromptsApi and loadSavedFilter use its email and server URL.
     */
    private void initialize() {
        findViews();
        readAccount();
        setupListeners();
        // Without a network, no prompts request is made and the suggestion views keep their layout
        // visibility.
        if(CommonUtils.isNetworkAvailable(activity))callPromptsApi();
        loadSavedFilter();
    }

    private void findViews(){
        sendButton=findViewById(R.id.ivSend);
        deleteButton=findViewById(R.id.ivDelete);
        editButton=findViewById(R.id.ivEdit);
        copyButton=findViewById(R.id.ivCopy);
        messageView= findViewById(R.id.tv_msg);
        suggestionsButton=findViewById(R.id.ivSuggestions);
        suggestionsView=findViewById(R.id.viewSuggestions);
        targetMailText=findViewById(R.id.tvTargetMail);
        writeMailEdit=findViewById(R.id.etWriteMail);
        progressLayout=findViewById(R.id.progress);
    }

    /**
     * A missing or empty UUID extra shows an error toast and finishes the screen.
     */
    private void readAccount() {
        String accountUuid = getIntent().getStringExtra("ai_compose");
        if (!TextUtils.isEmpty(accountUuid)) {
            account = Preferences.getPreferences(this).getAccount(accountUuid);
        } else {
            Toast.makeText(activity,R.string.oops_note1, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * With no saved filter, the spinner follows the app language and the buttons highlight
     * Official and Short, the initial values of tone and length.
     */
    private void loadFilterData() {
        AiComposeFilterData filterData = LocalePrefs.getAiComposeFilterData(activity,account.getEmail());
        if (filterData == null) {
            setupLanguageSpinner(LocalePrefs.getLanguage(this));
            selectButtons(officialButton, excitingButton, friendlyButton);
            selectButtons(shortButton, mediumButton, longButton);
        } else {
            applySavedFilter(filterData);
        }
    }
    /**
     * The body is re-parsed from its string form, and "status" is compared case-insensitively with
     * "true". On any other status the screen shows "No Data Found" and generatedText keeps its old
     * value.
     */
    private void handleComposeResponse(JSONObject response) {
        try {
            JSONObject mainJSONObject = new JSONObject(response.toString());
            if(mainJSONObject.optString("status").equalsIgnoreCase("true")){
                String message=mainJSONObject.optString("message");
                generatedText=message;
                targetMailText.setText(message);
            }else{
                targetMailText.setText("No Data Found");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        stopStatusTicker();
        progressLayout.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    /**
     * "ai_prompt" holds a JSON array encoded as a string, so it is parsed a second time. For
     * example, the value "[\"Thank a client\",\"Ask for leave\"]" yields two suggestions.
     */
    private void handlePromptsResponse(JSONObject response) {
        Log.d("TAG", "callAiComposePromptApi: "+response);
        try {
            JSONObject mainJSONObject = new JSONObject(response.toString());
            if(mainJSONObject.optString("status").equalsIgnoreCase("true")){
                String message=mainJSONObject.optString("ai_prompt");
                JSONArray jsonArray=new JSONArray(message);
                // An empty array leaves both the old list and the views' visibility untouched,
                // because the list is only cleared when there is something to replace it with.
                if(jsonArray.length()>0){
                    suggestionsView.setVisibility(View.VISIBLE);
                    suggestionsButton.setVisibility(View.VISIBLE);
                    suggestions.clear();
                    for(int i=0;i<jsonArray.length();i++){
                        // Each element is turned into text with toString, so a non-string element
                        // is stored as its JSON text.
                        suggestions.add(jsonArray.get(i).toString());
                    }
                }
            }else{
                suggestionsView.setVisibility(View.GONE);
                suggestionsButton.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_compose);
        setTitle(getString(R.string.ai_powered_compose));
        // The Up arrow leads to onSupportNavigateUp or the home item, and both go through
        // confirmDiscard.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be set before initialize, which passes it to the network check, readAccount and
        // LocalePrefs.
        activity=this;
        initialize();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no queued tick updates messageView after the activity is gone.
        stopStatusTicker();
        super.onDestroy();
    }

    private void onSuggestionsClick(View view) {
        // The keyboard is hidden first so the dialog is not covered by it.
        CommonUtils.hideKeyboard(activity, findViewById(R.id.ivSuggestions));
        showSuggestionsDialog();
    }

    private void onCopyClick(View view) {
        String copiedText = targetMailText.getText().toString().trim();
        if (!TextUtils.isEmpty(copiedText)) {
            CommonUtils.copyToClipboard(activity, copiedText);
        } else {
            ToastHelper.show(activity, getString(R.string.copy_err));
        }
    }

    /**
     * Checks for a network first, then a non-blank trimmed prompt. Each failure shows its own
     * toast and sends nothing.
     */
    private void onSendClick(View view) {
        CommonUtils.hideKeyboard(activity, findViewById(R.id.ivSend));
        String searchQuery = writeMailEdit.getText().toString().trim();
        if (CommonUtils.isNetworkAvailable(activity)) {
            if (!TextUtils.isEmpty(searchQuery)) {
                callComposeApi(searchQuery);
            } else {
                ToastHelper.show(activity,"Prompt for email can't be blank");
            }
        } else {
            ToastHelper.show(getApplicationContext(), getString(R.string.no_internet));
        }
    }

    private void onEditClick(View view) {
        // Opens the composer only when a result has been received. An empty generatedText shows an
        // error toast instead.
        if (!TextUtils.isEmpty(generatedText)) {
            ComposeStarter.start(activity,account,generatedText);
        } else {
            ToastHelper.show(activity, getString(R.string.edit_err));
        }
    }

    /**
     * Clearing the input also disables Send through the text watcher in setupListeners.
     */
    private void onDeleteClick(View view) {
        writeMailEdit.setText("");
        targetMailText.setText("");
        generatedText = "";
    }

    /**
     * The "yes" handler for confirmDiscard's dialog. It dismisses the dialog, then closes the
     * screen.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int id) {
        dialog.dismiss();
        finish();
    }

    /**
     * The "no" handler for the same dialog, which keeps the screen open.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void onLengthInfoClick(View v) {
        lengthInfoIcon.performLongClick();
    }

    private void onToneInfoClick(View v) {
        toneInfoIcon.performLongClick();
    }

    private void onCreativityInfoClick(View v) {
        creativityInfoIcon.performLongClick();
    }

    /**
     * Saves the four current fields for this account's email, and the next loadSavedFilter or
     * loadFilterData picks them up.
     */
    private void onApplyClick(View view) {
        saveFilterData();
        filterDialog.dismiss();
    }

    private void onCancelClick(View view) {
        filterDialog.dismiss();
    }

    /**
     * The tone and length handlers each set their field, then pass their own button first to
     * selectButtons, which highlights the first button and resets the other two.
     */
    private void onOfficialClick(View view) {
        tone = "Official";
        selectButtons(officialButton, excitingButton, friendlyButton);
    }

    private void onExcitingClick(View view) {
        tone = "Exciting";
        selectButtons(excitingButton, officialButton, friendlyButton);
    }

    private void onFriendlyClick(View view) {
        tone = "Friendly";
        selectButtons(friendlyButton, excitingButton, officialButton);
    }

    private void onShortClick(View view) {
        length = "Short";
        selectButtons(shortButton, mediumButton, longButton);
    }

    private void onMediumClick(View view) {
        length = "Medium";
        selectButtons(mediumButton, shortButton, longButton);
    }

    private void onLongClick(View view) {
        length = "Long";
        selectButtons(longButton, mediumButton, shortButton);
    }

    /**
     * Returns true for every key code and action, so the filter dialog consumes all key events.
     * Back dismisses it without saving.
     */
    private static boolean onFilterKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           dialogInterface.dismiss();
        }
        return true;
    }

    /**
     * Reacts only to the release of Back. All other keys return false and go on to default
     * handling.
     */
    private boolean onSuggestionKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP) {
            suggestionsDialog.dismiss();
            return true;
        }
       return false;
    }

    @Override
    public void onSuggestionSelected(String suggestion) {
        // Setting the text fires the text watcher, which enables Send when the suggestion is not
        // blank.
        writeMailEdit.setText(suggestion);
        // The dialog is dismissed. showSuggestionsDialog builds a new one next time.
        suggestionsDialog.dismiss();
    }

    /**
     * Resets the counter before cancelling any old timer, so a new request starts its status text
     * from the beginning.
     */
    private void startStatusTicker() {
        // Update status based on time intervals
        tickCount=0;
        // Cancelling first keeps at most one timer running, even if showLoading runs twice.
        stopStatusTicker();
        statusTimer = new Timer();
        StatusTicker statusTask = new StatusTicker(ActivityAiCompose.this);
        // The first tick comes after 3000 ms and the rest every 3000 ms on the Timer's own thread.
        // StatusTicker moves the updates to the UI thread.
        statusTimer.scheduleAtFixedRate(statusTask, 3000, 3000); // Update every 3 seconds
    }

    private void stopStatusTicker() {
        // The null check makes repeated calls harmless, for example from both a response handler
        // and onDestroy.
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        confirmDiscard();
        return true;
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    /**
     * Asks for confirmation only when the prompt has non-blank text. A generated result with an
     * empty prompt closes the screen at once.
     */
    private void confirmDiscard() {
        if (!TextUtils.isEmpty(writeMailEdit.getText().toString().trim())) {
            DialogHelper.buildDialog(activity,
                    getString(R.string.info),
                    getString(R.string.msg_discard_changes),
                    getString(R.string.no),
                    getString(R.string.yes),
                    ActivityAiCompose::dismissDialog,
                    this::onDiscardConfirmed
            ).show();
        }else{
            progressLayout.setVisibility(View.GONE);
            finish();
        }
    }

    /**
     * Reuses the stored object when there is one, so only these four setters change it before it
     * is written back under the account's email.
     */
    private void saveFilterData() {
        AiComposeFilterData existingFilterData = LocalePrefs.getAiComposeFilterData(activity,account.getEmail());
        AiComposeFilterData filterData;
        if (existingFilterData == null) {
            filterData=new AiComposeFilterData();
        }else{
            filterData= existingFilterData;
        }
        filterData.setLanguage(language);
        filterData.setCreativity(creativity);
        filterData.setTone(tone);
        filterData.setLength(length);
        LocalePrefs.setAiComposeFilterData(activity,filterData,account.getEmail());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_ai_compose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones matched by neither branch.
        if(item.getItemId() == android.R.id.home){
            confirmDiscard();
        }else if(item.getItemId() == R.id.menu_ai_compose_filter){
            showFilterDialog();
        }
        return true;
    }

    /**
     * Picks the first language in list order whose name appears inside preLoadLanguage. For
     * example, "English (US)" matches a language named "English". With no match the spinner shows
     * position 0 and this.language keeps its old value.
     */
    private void setupLanguageSpinner(String preLoadLanguage) {
        ArrayList<Language2> languageList = LanguageUtils.getLanguageOptions();
        ArrayAdapter<Language2> emailOptionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languageList);
        emailOptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(emailOptionAdapter);
        // Set the spinner item selection
        boolean isSelected = false;
        for (Language2 language : languageList) {
            // Check if the string preLoadLanguage contains the language name
            if (preLoadLanguage.contains(language.getName())) {
                languageSpinner.setSelection(emailOptionAdapter.getPosition(language));
                this.language = language.getName();
                isSelected = true;
                break;
            }
        }

        if (!isSelected) {
            languageSpinner.setSelection(0);
        }
    }

    /**
     * Copies the saved values into the fields only. The filter dialog does not exist yet at this
     * point, so its views are set later by loadFilterData.
     */
    private void loadSavedFilter() {
        AiComposeFilterData filterData = LocalePrefs.getAiComposeFilterData(activity,account.getEmail());
        if(filterData == null){
            return;
        }
        // Restore the selected data
        this.language = filterData.getLanguage();
        this.creativity = filterData.getCreativity();
        this.tone = filterData.getTone();
        this.length = filterData.getLength();
    }

    /**
     * Highlights the first button with the primary background and white text, and resets the other
     * two to the unselected background and black text.
     */
    private void selectButtons(AppCompatButton selectButton, AppCompatButton nonSelectButton1, AppCompatButton nonSelectButton2) {
        selectButton.setBackgroundResource(R.drawable.bg_rounded_color_primary);
        selectButton.setTextColor(getResources().getColor(R.color.white));
        nonSelectButton1.setBackgroundResource(R.drawable.bg_non_selected_ai_compose_filter);
        nonSelectButton1.setTextColor(getResources().getColor(R.color.black));
        nonSelectButton2.setBackgroundResource(R.drawable.bg_non_selected_ai_compose_filter);
        nonSelectButton2.setTextColor(getResources().getColor(R.color.black));
    }

    private void applySavedFilter(AiComposeFilterData filterData) {
        // An empty saved language falls back to the app language from LocalePrefs.
        String language=!TextUtils.isEmpty(filterData.getLanguage())? filterData.getLanguage() :LocalePrefs.getLanguage(this);
        setupLanguageSpinner(language);
        // Restore and apply the saved filter data
        try {
            // If the saved creativity does not parse as an integer, neither line runs, and both
            // the seek bar and creativity keep their current values. For example, "3" sets
            // progress 3 and creativity "3".
            creativitySeekBar.setProgress(Integer.parseInt(filterData.getCreativity()));
            creativity=TextUtils.isEmpty(filterData.getCreativity())?"2":filterData.getCreativity();
        }catch (Exception e) {
            e.printStackTrace();
        }
        String tone=filterData.getTone();
        // A tone other than the three listed leaves both this.tone and the button highlight
        // unchanged.
        switch (tone){
            case "Official":
                this.tone="Official";
                selectButtons(officialButton, excitingButton, friendlyButton);
                break;
            case "Exciting":
                this.tone="Exciting";
                selectButtons(excitingButton, officialButton, friendlyButton);
                break;
            case "Friendly":
                this.tone="Friendly";
                selectButtons(friendlyButton, excitingButton, officialButton);
                break;
        }
        String length=filterData.getLength();
        // As with tone, an unlisted length changes neither the field nor the highlight.
        switch (length){
            case "Short":
                this.length="Short";
                selectButtons(shortButton, mediumButton, longButton);
                break;
            case "Medium":
                this.length="Medium";
                selectButtons(mediumButton, shortButton, longButton);
                break;
            case "Long":
                this.length="Long";
                selectButtons(longButton, mediumButton, shortButton);
                break;
        }
    }
}
