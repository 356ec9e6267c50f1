package aicompose;

/** Told which prompt suggestion the user picked. */
public interface PromptSuggestionListener {
    void onSuggestionSelected(String suggestion);
}
