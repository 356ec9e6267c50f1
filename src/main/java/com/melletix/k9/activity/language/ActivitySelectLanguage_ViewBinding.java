/*
 * Binds the language-selection screen: a RecyclerView, a search EditText and twelve language
 * Buttons, all looked up by id in the inflated layout. Every button gets a debouncing click
 * listener that forwards to the single method target.onViewClicked, so that method must tell the
 * buttons apart by the clicked view. The binding keeps its own reference to each button for
 * unbind. Unbind first nulls the activity's fields and then uses these private copies to detach
 * the listeners. Unbind may run only once.
 */
package com.melletix.k9.activity.language;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bharatsync.communicator.R;

public class ActivitySelectLanguage_ViewBinding implements Unbinder {
  private ActivitySelectLanguage target;

  /**
   * Private copies of the clickable views. unbind needs them to remove listeners after it has
   * already nulled the matching activity fields.
   */
  private View viewLangHindi;

  private View viewLangEnglish;

  private View viewLangPunjabi;

  private View viewLangTamil;

  private View viewLangGujarati;

  private View viewLangBangla;

  private View viewLangMalayalam;

  private View viewLangMarathi;

  private View viewLangOdia;

  private View viewLangSinhala;

  private View viewLangTelugu;

  private View viewLangAssamese;

  /**
   * target is final because each anonymous listener below captures it and calls back into it on
   * every click.
   */
  public ActivitySelectLanguage_ViewBinding(final ActivitySelectLanguage target, View source) {
    this.target = target;

    View view;
    target.languageList = Utils.findRequiredViewAsType(source, R.id.languageList, "field 'languageList'", RecyclerView.class);
    // findRequiredView is used instead of the typed lookup because the same view serves two
    // purposes. It is cast to Button for the field, and it also receives the listener, which is
    // why the description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.langHindi, "field 'langHindi' and method 'onViewClicked'");
    target.langHindi = Utils.castView(view, R.id.langHindi, "field 'langHindi'", Button.class);
    viewLangHindi = view;
    // The debouncing listener drops a rapid repeat tap, so one quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langEnglish, "field 'langEnglish' and method 'onViewClicked'");
    target.langEnglish = Utils.castView(view, R.id.langEnglish, "field 'langEnglish'", Button.class);
    viewLangEnglish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langPunjabi, "field 'langPunjabi' and method 'onViewClicked'");
    target.langPunjabi = Utils.castView(view, R.id.langPunjabi, "field 'langPunjabi'", Button.class);
    viewLangPunjabi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langTamil, "field 'langTamil' and method 'onViewClicked'");
    target.langTamil = Utils.castView(view, R.id.langTamil, "field 'langTamil'", Button.class);
    viewLangTamil = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langGujarati, "field 'langGujarati' and method 'onViewClicked'");
    target.langGujarati = Utils.castView(view, R.id.langGujarati, "field 'langGujarati'", Button.class);
    viewLangGujarati = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langBangla, "field 'langBangla' and method 'onViewClicked'");
    target.langBangla = Utils.castView(view, R.id.langBangla, "field 'langBangla'", Button.class);
    viewLangBangla = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langMalayalam, "field 'langMalayalam' and method 'onViewClicked'");
    target.langMalayalam = Utils.castView(view, R.id.langMalayalam, "field 'langMalayalam'", Button.class);
    viewLangMalayalam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langMarathi, "field 'langMarathi' and method 'onViewClicked'");
    target.langMarathi = Utils.castView(view, R.id.langMarathi, "field 'langMarathi'", Button.class);
    viewLangMarathi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langOdia, "field 'langOdia' and method 'onViewClicked'");
    target.langOdia = Utils.castView(view, R.id.langOdia, "field 'langOdia'", Button.class);
    viewLangOdia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langSinhala, "field 'langSinhala' and method 'onViewClicked'");
    target.langSinhala = Utils.castView(view, R.id.langSinhala, "field 'langSinhala'", Button.class);
    viewLangSinhala = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langTelugu, "field 'langTelugu' and method 'onViewClicked'");
    target.langTelugu = Utils.castView(view, R.id.langTelugu, "field 'langTelugu'", Button.class);
    viewLangTelugu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.langAssamese, "field 'langAssamese' and method 'onViewClicked'");
    target.langAssamese = Utils.castView(view, R.id.langAssamese, "field 'langAssamese'", Button.class);
    viewLangAssamese = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The search field gets no listener here; binding only assigns it.
    target.searchLanguage = Utils.findRequiredViewAsType(source, R.id.searchLanguage, "field 'searchLanguage'", EditText.class);
  }

  @Override
  public void unbind() {
    ActivitySelectLanguage target = this.target;
    // A second unbind finds target already null and throws. It never reaches the listener removal
    // below, where the view copies would also be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languageList = null;
    target.langHindi = null;
    target.langEnglish = null;
    target.langPunjabi = null;
    target.langTamil = null;
    target.langGujarati = null;
    target.langBangla = null;
    target.langMalayalam = null;
    target.langMarathi = null;
    target.langOdia = null;
    target.langSinhala = null;
    target.langTelugu = null;
    target.langAssamese = null;
    target.searchLanguage = null;

    // Removing each listener breaks the link from the button to the anonymous listener, which
    // holds the activity. Without this, a button that outlives the screen would keep the activity
    // alive.
    viewLangHindi.setOnClickListener(null);
    viewLangHindi = null;
    viewLangEnglish.setOnClickListener(null);
    viewLangEnglish = null;
    viewLangPunjabi.setOnClickListener(null);
    viewLangPunjabi = null;
    viewLangTamil.setOnClickListener(null);
    viewLangTamil = null;
    viewLangGujarati.setOnClickListener(null);
    viewLangGujarati = null;
    viewLangBangla.setOnClickListener(null);
    viewLangBangla = null;
    viewLangMalayalam.setOnClickListener(null);
    viewLangMalayalam = null;
    viewLangMarathi.setOnClickListener(null);
    viewLangMarathi = null;
    viewLangOdia.setOnClickListener(null);
    viewLangOdia = null;
    viewLangSinhala.setOnClickListener(null);
    viewLangSinhala = null;
    viewLangTelugu.setOnClickListener(null);
    viewLangTelugu = null;
    viewLangAssamese.setOnClickListener(null);
    viewLangAssamese = null;
  }
}
