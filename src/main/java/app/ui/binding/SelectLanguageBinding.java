/*
 * Binds the language selection screen: a NestedScrollView root with twelve fixed language buttons,
 * a RecyclerView list and a search field. inflate builds the layout and passes its root to bind.
 * bind checks fourteen IDs in a fixed sequence and either returns one binding holding them all or
 * throws a NullPointerException naming the first absent ID. Fields are final and set once by bind.
 * The list and search field are separate fields with no link to the buttons in this class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

public final class SelectLanguageBinding {
    private final NestedScrollView rootLayout;

    /**
     * Each language has its own field and ID. Adding a language therefore means adding a new
     * field, a constructor parameter, a lookup in bind and a matching view in the layout; skipping
     * any of these breaks compilation or binding.
     */
    @NonNull
    public final Button assameseButton;

    @NonNull
    public final Button banglaButton;

    @NonNull
    public final Button englishButton;

    @NonNull
    public final Button gujaratiButton;

    @NonNull
    public final Button hindiButton;

    @NonNull
    public final Button malayalamButton;

    @NonNull
    public final Button marathiButton;

    @NonNull
    public final Button odiaButton;

    @NonNull
    public final Button punjabiButton;

    @NonNull
    public final Button sinhalaButton;

    @NonNull
    public final Button tamilButton;

    @NonNull
    public final Button teluguButton;

    /**
     * This class sets no adapter, so the list shows items only once the caller attaches one.
     */
    @NonNull
    public final RecyclerView languageList;

    /**
     * This class attaches no text listener, so the caller must handle any reaction to typed search
     * text.
     */
    @NonNull
    public final AppCompatEditText searchLanguage;

    private SelectLanguageBinding(
            NestedScrollView rootLayout,
            @NonNull Button assameseButton,
            @NonNull Button banglaButton,
            @NonNull Button englishButton,
            @NonNull Button gujaratiButton,
            @NonNull Button hindiButton,
            @NonNull Button malayalamButton,
            @NonNull Button marathiButton,
            @NonNull Button odiaButton,
            @NonNull Button punjabiButton,
            @NonNull Button sinhalaButton,
            @NonNull Button tamilButton,
            @NonNull Button teluguButton,
            @NonNull RecyclerView languageList,
            @NonNull AppCompatEditText searchLanguage
    ) {
        this.rootLayout = rootLayout;
        this.assameseButton = assameseButton;
        this.banglaButton = banglaButton;
        this.englishButton = englishButton;
        this.gujaratiButton = gujaratiButton;
        this.hindiButton = hindiButton;
        this.malayalamButton = malayalamButton;
        this.marathiButton = marathiButton;
        this.odiaButton = odiaButton;
        this.punjabiButton = punjabiButton;
        this.sinhalaButton = sinhalaButton;
        this.tamilButton = tamilButton;
        this.teluguButton = teluguButton;
        this.languageList = languageList;
        this.searchLanguage = searchLanguage;
    }

    /**
     * Returns the NestedScrollView root, the view to pass to setContentView or to add to a
     * container.
     */
    @NonNull
    public NestedScrollView getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SelectLanguageBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectLanguageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated detached and attached below only on request, so the return value is always the
        // layout's own root.
        View root = inflater.inflate(R.layout.activity_select_language, parent, false);
        // When true, parent must not be null, as addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectLanguageBinding bind(@NonNull View rootView) {
        // The sequence runs through the buttons in alphabetical ID order, then languageList, then
        // searchLanguage, and missingId is set before each lookup. For example, if langOdia and
        // searchLanguage are both absent, the first seven lookups pass and the eighth, langOdia,
        // fails, so the message names langOdia.
        int missingId = R.id.langAssamese;
        Button assameseButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langAssamese);
        if (assameseButton != null) {
            missingId = R.id.langBangla;
            Button banglaButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langBangla);
            if (banglaButton != null) {
                missingId = R.id.langEnglish;
                Button englishButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langEnglish);
                if (englishButton != null) {
                    missingId = R.id.langGujarati;
                    Button gujaratiButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langGujarati);
                    if (gujaratiButton != null) {
                        missingId = R.id.langHindi;
                        Button hindiButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langHindi);
                        if (hindiButton != null) {
                            missingId = R.id.langMalayalam;
                            Button malayalamButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langMalayalam);
                            if (malayalamButton != null) {
                                missingId = R.id.langMarathi;
                                Button marathiButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langMarathi);
                                if (marathiButton != null) {
                                    missingId = R.id.langOdia;
                                    Button odiaButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langOdia);
                                    if (odiaButton != null) {
                                        missingId = R.id.langPunjabi;
                                        Button punjabiButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langPunjabi);
                                        if (punjabiButton != null) {
                                            missingId = R.id.langSinhala;
                                            Button sinhalaButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langSinhala);
                                            if (sinhalaButton != null) {
                                                missingId = R.id.langTamil;
                                                Button tamilButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langTamil);
                                                if (tamilButton != null) {
                                                    missingId = R.id.langTelugu;
                                                    Button teluguButton = (Button) ViewBindings.findChildViewById(rootView, R.id.langTelugu);
                                                    if (teluguButton != null) {
                                                        missingId = R.id.languageList;
                                                        RecyclerView languageList = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.languageList);
                                                        if (languageList != null) {
                                                            missingId = R.id.searchLanguage;
                                                            AppCompatEditText searchLanguage = (AppCompatEditText) ViewBindings.findChildViewById(
                                                                    rootView,
                                                                    R.id.searchLanguage
                                                            );
                                                            if (searchLanguage != null) {
                                                                // The root is cast to NestedScrollView only here,
                                                                // after all fourteen children are found. A root of
                                                                // another type throws ClassCastException rather than
                                                                // the missing-view error.
                                                                return new SelectLanguageBinding(
                                                                        (NestedScrollView) rootView,
                                                                        assameseButton,
                                                                        banglaButton,
                                                                        englishButton,
                                                                        gujaratiButton,
                                                                        hindiButton,
                                                                        malayalamButton,
                                                                        marathiButton,
                                                                        odiaButton,
                                                                        punjabiButton,
                                                                        sinhalaButton,
                                                                        tamilButton,
                                                                        teluguButton,
                                                                        languageList,
                                                                        searchLanguage
                                                                );
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Gets the full resource name of whichever ID was assigned last, which is the lookup that
        // failed.
        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
