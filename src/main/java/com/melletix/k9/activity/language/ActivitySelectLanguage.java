/*
 * Shows a searchable list of languages and a row of fixed language buttons, and saves the user's
 * choice as the app locale. Both the list rows and the buttons pass their Language to
 * onLanguageSelected. That method stores the name, id, locale and domain in LocalePrefs and
 * applies the locale. It then either finishes, when the caller passed a "navigator" extra, or
 * opens Accounts. Names containing "Odia" are not applied; they only show an info dialog. The
 * "account_size" extra read in onCreate decides which action the Accounts intent carries.
 */
package com.melletix.k9.activity.language;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.activity.SplashActivity;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.LanguageUtils;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.LanguageUtils2;
import com.melletix.k9.utility.LocalePrefs;
import com.melletix.k9.utility.pojo.Language;

import app.ui.binding.SelectLanguageBinding;

import java.util.ArrayList;

public class ActivitySelectLanguage extends K9Activity implements
        LanguageAdapter.OnLanguageSelectedListener {

    /**
     * Number of accounts, taken from the "account_size" extra (0 when absent); only a value above
     * 1 adds OPEN_FIRST_ACCOUNT_ACTION to the Accounts intent.
     */
    int accountCount;
    /**
     * Same object as this, assigned in onCreate; it serves as the Context inside the delayed
     * Runnable, where a bare this would mean the Runnable.
     */
    private ActivitySelectLanguage activity;
    private SelectLanguageBinding binding;

    /**
     * Handed by reference to the adapter at construction, which keeps it as its full, unfiltered
     * list, so loadLanguages must refill this same instance rather than replace it.
     */
    private ArrayList<Language> languages;

    private LanguageAdapter adapter;

    public ActivitySelectLanguage() {
        languages = new ArrayList<>();
    }

    /**
     * Every button shares one handler; onViewClicked tells them apart by view id.
     */
    private void setClickListeners() {
        binding.hindiButton.setOnClickListener(this:: onViewClicked);
        binding.englishButton.setOnClickListener(this:: onViewClicked);
        binding.punjabiButton.setOnClickListener(this:: onViewClicked);
        binding.tamilButton.setOnClickListener(this:: onViewClicked);
        binding.gujaratiButton.setOnClickListener(this:: onViewClicked);
        binding.banglaButton.setOnClickListener(this:: onViewClicked);
        binding.malayalamButton.setOnClickListener(this:: onViewClicked);
        binding.marathiButton.setOnClickListener(this:: onViewClicked);
        binding.odiaButton.setOnClickListener(this:: onViewClicked);
        binding.sinhalaButton.setOnClickListener(this:: onViewClicked);
        binding.teluguButton.setOnClickListener(this:: onViewClicked);
        binding.assameseButton.setOnClickListener(this:: onViewClicked);
    }

    /**
     * Clearing first means a second call replaces the entries instead of appending duplicates, and
     * the adapter is notified because it reads this same list.
     */
    private void loadLanguages() {
        languages.clear();
        languages.addAll(LanguageUtils.getLanguages());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLanguageSelected(Language language, int index, int checkin) {
        // The keyboard from the search box is dismissed first, on both the apply path and the
        // dialog path.
        CommonUtils.hideKeyboard(activity, binding.searchLanguage);
        // The check is on the display name, so any name containing "Odia" skips all preference
        // writes and navigation.
        if(!language.getLangName().contains("Odia"))
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalePrefs.setLanguage(activity, language.getLangName());
                    LocalePrefs.setLanguageId(activity, language.getLangId());
                    LocalePrefs.setLocale(activity, language.getLangLocale());
                    LocalePrefs.setDomain(activity, language.getLangDomain());

                    // The locale is read back from LocalePrefs right after it was written, so the
                    // applied value is the one that was persisted.
                    LanguageUtils2.setAppLanguage(
                            activity, LocalePrefs.getLocale(
                                    activity));

                    // Any non-null "navigator" extra means another screen opened this one, so it
                    // just closes. Otherwise this is the entry flow and it continues to Accounts
                    // with navigate=home.
                    if (getIntent() != null
                            && getIntent().getStringExtra("navigator") != null)
                        finish();
                    else {
                        Intent intent = new Intent(activity, Accounts.class);
                        intent.putExtra("navigate", "home");
                        if (accountCount > 1)
                            intent.setAction(SplashActivity.OPEN_FIRST_ACCOUNT_ACTION);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 100);
        else
        {
            try {
                // Showing a dialog on an activity that is finishing would fail, so the dialog is
                // skipped then; any other exception from building or showing it is printed and
                // swallowed.
                if(!isFinishing()) {
                    DialogHelper.createInfoDialog(this, "info", getString(R.string.lang_not_govt_approv, language.getLangName())).show();                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * @param savedInstanceState If the activity is being re-initialized after previously being shut
     *                           down, then this Bundle contains the data it most recently supplied in
     *                           {@link #onSaveInstanceState(Bundle)}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SelectLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = ActivitySelectLanguage.this;
        setTitle(R.string.label_choose_language);
        if (getIntent() != null)
            accountCount = getIntent().getIntExtra("account_size", 0);
        // The adapter must exist before loadLanguages runs, because loadLanguages calls
        // notifyDataSetChanged on it.
        adapter = new LanguageAdapter(languages, this);
        binding.languageList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        binding.languageList.addItemDecoration(dividerItemDecoration);
        binding.languageList.setAdapter(adapter);
        loadLanguages();

        binding.searchLanguage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lower-cased here, and the adapter's filter matches it as a prefix
                // of the lower-cased name or of the locale code; an empty query restores the full
                // list.
                adapter.getFilter().filter(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setClickListeners();

    }

    /**
     * Each button colours its own text with colorPrimary, looks up its Language by a locale code,
     * and passes index 0 and checkin 0, since no list position applies.
     */
    public void onViewClicked(View v) {
        int textColor = getResources().getColor(R.color.colorPrimary);
        switch (v.getId()) {
            case R.id.langAssamese:
                binding.assameseButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("as"), 0, 0);
                break;
            case R.id.langBangla:
                binding.banglaButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("bn"), 0, 0);
                break;
            case R.id.langEnglish:
                binding.englishButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("en"), 0, 0);
                break;
            case R.id.langGujarati:
                binding.gujaratiButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("gu"), 0, 0);
                break;
            case R.id.langHindi:
                binding.hindiButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("hi"), 0, 0);
                break;
            case R.id.langMalayalam:
                binding.malayalamButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("ml"), 0, 0);
                break;
            case R.id.langMarathi:
                binding.marathiButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("mr"), 0, 0);
                break;
            case R.id.langOdia:
                binding.odiaButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("n/a"), 0, 0);
                break;
            case R.id.langPunjabi:
                binding.punjabiButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("pa"), 0, 0);
                break;
            case R.id.langSinhala:
                binding.sinhalaButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("si"), 0, 0);
                break;
            case R.id.langTamil:
                binding.tamilButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("ta"), 0, 0);
                break;
            case R.id.langTelugu:
                binding.teluguButton.setTextColor(textColor);
                onLanguageSelected(LanguageUtils.findLanguageByLocale("te"), 0, 0);
                break;
        }
    }
}
