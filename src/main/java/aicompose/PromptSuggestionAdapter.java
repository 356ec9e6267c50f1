/*
 * Reads the caller's list directly, so the row count and row text follow that list; rows use the
 * platform one-line layout and its text1 view.
 */
package aicompose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** Lists the prompt suggestions, one line each; a tap hands the suggestion to the listener. */
public class PromptSuggestionAdapter extends RecyclerView.Adapter<PromptSuggestionAdapter.ViewHolder> {
    private final ArrayList<String> suggestions;
    private final PromptSuggestionListener listener;

    public PromptSuggestionAdapter(ArrayList<String> suggestions, PromptSuggestionListener listener) {
        // The list is held by reference, not copied; after changing it the owner must call a
        // notify method so the shown rows match getItemCount.
        this.suggestions = suggestions;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String suggestion = suggestions.get(position);
        holder.text.setText(suggestion);
        // The string is captured at bind time, so a recycled row reports the suggestion it shows
        // now.
        holder.itemView.setOnClickListener(v -> listener.onSuggestionSelected(suggestion));
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
