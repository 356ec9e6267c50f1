/*
 * Receives the result of the translation started by the fragment's language swap and publishes it
 * as a TranslationState. It then undoes the swap's setup by reattaching the text watcher and
 * spinner listeners and re-enabling the swap button.
 */
package app.translate;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class TranslationCallback implements OnCompleteListener<String> {
  final TranslateFragment fragment;
  @Override
  public void onComplete(Task<String> task) {
    if (task.isSuccessful()) {
      // On success, <br> is turned back into newlines, for example "a<br>b" becomes "a\nb".
      fragment.viewModel.translationState.setValue(
          new LanguageDialog.TranslationState(task.getResult().replaceAll("<br>","\n"), /* error= */ null));
    } else {
      fragment.viewModel.translationState.setValue(new LanguageDialog.TranslationState(null, /* error= */ task.getException()));
      if (task.getException() != null) {
        task.getException().printStackTrace();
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
