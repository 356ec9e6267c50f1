package app.translate;

import la.e_2;
import la.j_2;

class TranslationCallback implements e_2<String> {
  final TranslateFragment fragment;
  /**
   * Runs for both success and failure. In either case it reattaches the watcher and listeners that
   * onSwitchLanguageClicked removed. On success, <br> in the result is turned back into newlines.
   */
  @Override
  public void a(j_2<String> task) {
    if (task.s()) {
      fragment.viewModel.translationState.o(
          new LanguageDialog.TranslationState(task.o().replaceAll("<br>","\n"), /* error= */ null));
    } else {
      fragment.viewModel.translationState.o(new LanguageDialog.TranslationState(null, /* error= */ task.n()));
      if (task.n() != null) {
        task.n().printStackTrace();
      }
    }

    fragment.sourceText.addTextChangedListener(fragment.sourceTextWatcher);

    fragment.sourceLangSpinner.setOnItemSelectedListener(fragment.sourceItemSelectedListener);

    fragment.targetLangSpinner.setOnItemSelectedListener(fragment.targetItemSelectedListener);

    fragment.switchLangButton.setEnabled(true);
  }

  TranslationCallback(TranslateFragment fragment) {
    this.fragment = fragment;
  }
}
