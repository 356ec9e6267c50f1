package com.melletix.k9.activity.language;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.pojo.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the language list, with prefix search over language name and locale
 * code.
 */
public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private List<Language> shownLanguages;
    private List<Language> allLanguages;
    private OnLanguageSelectedListener listener;
    public static class LanguageViewHolder extends RecyclerView.ViewHolder {
        TextView languageName;
        ColorStateList defaultTextColors;

        public LanguageViewHolder(View view) {
            super(view);
            languageName = view.findViewById(R.id.nameLanguage);
            defaultTextColors = languageName.getTextColors();
        }
    }

    /**
     * Both lists start as the caller's list object. Filtering swaps only shownLanguages, so
     * allLanguages always tracks the caller's list and later refills appear once the query is
     * cleared.
     */
    public LanguageAdapter(List<Language> languages, OnLanguageSelectedListener<Language> listener) {
        this.allLanguages = languages;
        this.shownLanguages = languages;
        this.listener = listener;
    }

    /**
     * The position captured here is the bind-time index in the currently shown list. With a filter
     * active it is not the index in the full list.
     */
    private void bindView(LanguageViewHolder holder, int position) {
        Language language = shownLanguages.get(position);
        holder.languageName.setText(language.getLangName());
        holder.languageName.setTextColor(holder.defaultTextColors);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int textColor = holder.itemView.getContext().getResources().getColor(R.color.colorPrimary);
                holder.languageName.setTextColor(textColor);
                listener.onLanguageSelected(language, position, 0);
            }
        });
    }

    /**
     * Callback for a chosen language. Index is the row position in the shown list; callers outside
     * the list pass 0. Checkin is always 0 from this adapter.
     */
    public interface OnLanguageSelectedListener<T> {
        void onLanguageSelected(Language language, int index, int checkin);
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which
     * will have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((LanguageViewHolder) holder, position);
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lang_item, parent, false);
        return new LanguageViewHolder(view);
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        // Counts only the languages passing the current filter.
        return shownLanguages.size();
    }

    /**
     * <p>Returns a filter that can be used to constrain data with a filtering
     * pattern.</p>
     * <p>
     * <p>This method is usually implemented by {@link Adapter}
     * classes.</p>
     *
     * @return a filter used to constrain data
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Whitespace is trimmed, so a blank query shows every language again.
                String charString = charSequence.toString().trim();
                List<Language> result;
                if (charString.isEmpty()) {
                    // The empty-query case reuses the full list itself rather than a copy.
                    result = allLanguages;
                } else {
                    List<Language> filteredList = new ArrayList<>();
                    for (Language language : allLanguages) {
                        // Names are lowercased and trimmed before a prefix match; locales are
                        // trimmed only. For example, "hi" matches the name "Hindi" and the locale
                        // "hi", but "Hi" never reaches here because the query is lowercased.
                        if (language.getLangName().toLowerCase().trim().startsWith(charString.toLowerCase())
                                || language.getLangLocale().trim().startsWith(charString.toLowerCase())) {
                            filteredList.add(language);
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs both branches to yield an ArrayList: a new ArrayList when
                // filtered, and the caller's list when empty. The caller's list must therefore be
                // an ArrayList too.
                shownLanguages = (ArrayList<Language>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
