/*
 * Shows a searchable list of languages in a RecyclerView and marks the one the user tapped in the
 * primary colour. Rows are drawn from filteredLanguages. The Filter replaces that list with the
 * languages whose name or locale starts with the typed text, or with the full list when the query
 * is blank, and then redraws. A tap records the selected language, redraws every row so only that
 * one stays highlighted, and reports the click to the listener.
 */
package com.melletix.k9.activity.language;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.pojo.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageFilterableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Unfiltered source list; the filter reads it but never changes it.
     */
    private List<Language> allLanguages;
    /**
     * The list that is actually displayed. It starts as the very same list object as allLanguages.
     */
    private List<Language> filteredLanguages;
    private LanguageClickListener listener;
    /**
     * Compared by reference, so a row is highlighted only when it holds this exact object.
     */
    private Language selectedLanguage;

    public LanguageFilterableAdapter(List<Language> allLanguages, LanguageClickListener<Language> listener) {
        this.allLanguages = allLanguages;
        this.filteredLanguages = allLanguages;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lang_item, parent, false);
        return new ViewHolderLanguage(convertView);
    }

    @Override
    public int getItemCount() {
        return filteredLanguages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderLanguage.
        bindLanguage((ViewHolderLanguage) holder, position);
    }

    public static class ViewHolderLanguage extends RecyclerView.ViewHolder {
        @BindView(R.id.nameLanguage)
        TextView nameLanguage;
        ColorStateList defaultColors;

        public ViewHolderLanguage(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The theme's text colours are saved at creation, so a recycled row that was
            // highlighted can be restored to them.
            defaultColors = nameLanguage.getTextColors();
        }
    }

    private void bindLanguage(ViewHolderLanguage holder, int position) {
        final Language language = filteredLanguages.get(position);
        holder.nameLanguage.setText(language.getLangName());
        // Every bind sets the colour in both branches. Otherwise a recycled holder would keep the
        // highlight of the row it showed before.
        if (language == selectedLanguage) {
            holder.nameLanguage.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            holder.nameLanguage.setTextColor(holder.defaultColors);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row is coloured at once. notifyDataSetChanged then rebinds every row,
                // which clears the highlight from the previously selected one.
                int selectedColor = holder.itemView.getContext().getResources().getColor(R.color.colorPrimary);
                holder.nameLanguage.setTextColor(selectedColor);
                selectedLanguage = language;
                notifyDataSetChanged();
                // Passes the language, the position captured when this row was bound, and a fixed
                // 0 as the third argument.
                listener.onLanguageClicked(language, position, 0);
            }
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraints) {
                // Surrounding spaces are ignored. For example, "  hi " becomes "hi", which matches
                // the lowercased name "hindi" through startsWith.
                String searchedText = constraints.toString().trim();
                List<Language> result;
                if (searchedText.isEmpty()) {
                    // An empty query restores the original list object itself, not a copy.
                    result = allLanguages;
                } else {
                    List<Language> filteredList = new ArrayList<>();
                    for (Language lang : allLanguages) {
                        // Match on the start of the language name or its locale code
                        if (lang.getLangName().toLowerCase().trim().startsWith(searchedText.toLowerCase())
                                || lang.getLangLocale().trim().startsWith(searchedText.toLowerCase())
                                ) {
                            filteredList.add(lang);
                        }
                    }
                    result = filteredList;
                }
                FilterResults results = new FilterResults();
                results.values = result;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraints, FilterResults results) {
                // Swaps the displayed list. Item count, binding and positions all follow the new
                // list from the next redraw onward.
                filteredLanguages = (ArrayList<Language>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Callback for row taps. This adapter always passes 0 as the last argument.
     */
    public interface LanguageClickListener<T> {
        void onLanguageClicked(Language t, int i, int j);
    }
}
