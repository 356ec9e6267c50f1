/*
 * Shows a path of folders as a row of tappable entries in a RecyclerView. Each StorageFolder item
 * gets view type 0, which onCreateViewHolder turns into a NavigationViewHolder and
 * onBindViewHolder fills with the folder name. A tap passes that folder, its holder and the tapped
 * view to the OnNavigationClickListener. The adapter keeps the caller's list by reference, so
 * changes to that list show after a notify call.
 */
package app.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.xgenstorage.model.StorageFolder;

import java.util.List;

public class NavigationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnNavigationClickListener<T> listener;
    private int selectedPosition = -1;
    private List<T> items;


    public NavigationAdapter(List<T> items, OnNavigationClickListener<T> listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // Only StorageFolder items map to type 0, and every other item reports -1.
        if (items.get(position) instanceof StorageFolder) {

            return 0;

        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 0:
                // Holders of type 0 are always built as NavigationViewHolder in
                // onCreateViewHolder, so this cast matches what was created.
                bindNavigationHolder((NavigationAdapter<T>.NavigationViewHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder vh = null;
        final View view;
        switch (viewType) {
            case 0:
                // Folder
                view = inflater.inflate(R.layout.view_storage_navigation_item, parent, false);
                vh = new NavigationViewHolder(view);
                break;
        }


        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Suppressed warning for (T) cast
    @SuppressWarnings({"unchecked"})
    private void bindNavigationHolder(final NavigationAdapter<T>.NavigationViewHolder b, int position) {

        // The cast relies on getItemViewType having returned 0 for this position, which happens
        // only for a StorageFolder.
        final StorageFolder folder = (StorageFolder) items.get(position);

        // Label
        if (position != 0) {

            // The first entry is shown bare and each later one gets a " > " prefix, so a list
            // [Root, Docs] reads "Root > Docs".
            b.labelView.setText(" > " + folder.getFName());

        } else {

            b.labelView.setText(folder.getFName());
        }

        // adding click listener
        b.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Holders are recycled, so the listener is set again on every bind and reports the
                // folder bound to this row at that time.
                listener.onNavigationClick((T) folder, b, v);

            }
        });

    }

    public class NavigationViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;

        NavigationViewHolder(View view) {
            super(view);
            this.labelView = (TextView) view.findViewById(R.id.tvName);
        }
    }

    public interface OnNavigationClickListener<T> {

        void onNavigationClick(T folder, RecyclerView.ViewHolder holder, View view);
    }

}
