/*
 * Lists storage files and folders in a RecyclerView, keeps a multi-select set of positions, and
 * reports taps and long presses to OnStorageItemListener with a number that tells which part was
 * touched. getItemViewType maps FILE items to 1 and other StorageItems to 0, and
 * onCreateViewHolder and onBindViewHolder dispatch on that number to the file or folder layout and
 * binder. Selection lives in a SparseBooleanArray keyed by adapter position. toggleSelection and
 * clearSelection trigger rebinds that repaint file backgrounds, and removeItem renumbers the keys.
 * The item list is the caller's own list and is changed in place by removeItem and renameItem.
 */
package app.ui.search;

import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.DateFormatHelper;
import com.melletix.k9.xgenstorage.model.StorageFile;
import com.melletix.k9.xgenstorage.model.StorageFolder;
import com.melletix.k9.xgenstorage.model.StorageItem;

import formatting.FileSizeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StorageListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items;
    private final OnStorageItemListener<T> listener;
    /**
     * Only true values are ever stored, so a position is selected exactly when it is a key, and
     * getSelectedCount can use size().
     */
    private final SparseBooleanArray selectedPositions;
    private final int noPosition = -1;
    /**
     * Set by toggleSelection and reset to -1 when that row is rebound or any item is removed.
     */
    private int focusedPosition = noPosition;
    /**
     * Read at bind time and affects only file rows, since folder rows always get a long-click
     * listener. setLongClickEnabled does not notify, so the change shows only on rows bound
     * afterwards.
     */
    private boolean longClickEnabled = true;


    public StorageListAdapter(List<T> items, OnStorageItemListener<T> listener) {
        this.items = items;
        this.listener = listener;
        selectedPositions = new SparseBooleanArray();
    }

    @Override
    public int getItemViewType(int position) {

        if (items.get(position) instanceof StorageItem) {

            // Any StorageItem whose type is not FILE is treated as a folder (0), and a
            // non-StorageItem gets -1.
            if (((StorageItem) items.get(position)).getType() == StorageItem.ItemType.FILE) {
                return 1;
            } else {
                return 0;
            }

        }

        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 0:
                //Folder
                bindFolderViewHolder((FolderViewHolder) holder, position);
                break;
            case 1:
                // File
                bindFileViewHolder((StorageListAdapter<T>.FileViewHolder) holder, position);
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
                view = inflater.inflate(R.layout.view_storage_folder_item, parent, false);
                vh = new FolderViewHolder(view);
                break;
            case 1:
                // File
                view = inflater.inflate(R.layout.view_storage_file_item, parent, false);
                vh = new FileViewHolder(view);
                break;
        }


        return vh;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    // click codes: 30 file row, 20 options button
    private void bindFileViewHolder(final StorageListAdapter<T>.FileViewHolder b, final int position) {

        final StorageFile file = (StorageFile) items.get(position);

        b.nameView.setText(file.getFileName());
        // The stored size is multiplied by 1024 before formatting. The 1024L literal makes the
        // product a long, so a value of 3000 becomes 3072000 without int overflow.
        String formattedSize = FileSizeFormatter.format(b.itemView.getContext(), file.getFileSize() * 1024L);

        String modified = b.itemView.getContext().getString(R.string.modified);

        String date = DateFormatHelper.formatDate(file.getFileDate(), "dd MMM yyyy", Locale.getDefault());


        // Builds "<size label> <size> | <modified label> <date>", with the date in "dd MMM yyyy"
        // form in the default locale.
        StringBuilder sb = new StringBuilder();
        sb.append(b.itemView.getContext().getString(R.string.size));
        sb.append(" ");
        sb.append(formattedSize);
        sb.append(" | ");
        sb.append(modified);
        sb.append(" ");
        sb.append(date);

        b.detailView.setText(sb.toString());

        b.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row reports code 30, while the options button below reports 20.
                listener.onItemClick((T) file, b, 30);
            }
        });

        b.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick((T) file, b, 20);
            }
        });

        if (longClickEnabled) {
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire for it.
            b.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClick((T) file, b, 30);
                    return true;
                }
            });
        } else {
            // A recycled holder may still carry a long-click listener from an earlier bind, so it
            // is cleared explicitly.
            b.itemView.setOnLongClickListener(null);
        }

        // Only file rows repaint their selection background, and folder rows never show selection.
        applySelectionBackground(b, position);

    }

    // click codes: 10 folder row, 11 folder options icon
    private void bindFolderViewHolder(final StorageListAdapter<T>.FolderViewHolder b, int position) {

        final StorageFolder folder = (StorageFolder) items.get(position);

        b.nameView.setText(folder.getFName());

        b.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row reports 10, while the icon and a long press both report 11.
                listener.onItemClick((T) folder, b, 10);
            }
        });

        b.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick((T) folder, b, 11);
            }
        });

        b.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClick((T) folder, b, 11);
                return true;
            }
        });

    }

    /**
     * Selected rows get the themed selection color and others get 0, which is fully transparent.
     * In both cases focusedPosition is cleared once the toggled row rebinds.
     */
    private void applySelectionBackground(StorageListAdapter<T>.FileViewHolder holder, int position) {

        if (selectedPositions.get(position, false)) {

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = holder.itemView.getContext().getTheme();
            // resolveAttribute with true follows references, so typedValue.data holds the final
            // value when the attribute resolves to a color.
            theme.resolveAttribute(R.attr.messageListSelectedBackgroundColor, typedValue, true);

            holder.rowLayout.setBackgroundColor(typedValue.data);
            if (focusedPosition == position) {
                focusedPosition = noPosition;
            }

        } else {

            holder.rowLayout.setBackgroundColor(0);// transparent

            if (focusedPosition == position) {
                focusedPosition = noPosition;
            }

        }

    }


    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the positions come back in ascending order.
     */
    public ArrayList<Integer> getSelectedPositions() {

        ArrayList<Integer> selectedList = new ArrayList<>(selectedPositions.size());

        for (int i = 0; i < selectedPositions.size(); ++i) {
            selectedList.add(selectedPositions.keyAt(i));
        }

        return selectedList;

    }

    public void removeItem(int position) {

        items.remove(position);
        // Keys are rebuilt into a separate array so that shifted keys never overwrite keys still
        // being read. With selected {1,3,5} and 3 removed, 1 stays, 3 is dropped and 5 becomes 4,
        // giving {1,4}.
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selectedPositions.size(); ++i) {
            int key = selectedPositions.keyAt(i);
            if (key != position) {
                shifted.put(key > position ? key - 1 : key, true);
            }
        }
        selectedPositions.clear();
        for (int i = 0; i < shifted.size(); ++i) {
            selectedPositions.put(shifted.keyAt(i), true);
        }
        notifyItemRemoved(position);
        focusedPosition = noPosition;
    }

    /**
     * Items whose type is not FILE are cast to StorageFolder, which matches the folder rule in
     * getItemViewType. The notify call rebinds just this row.
     */
    public void renameItem(String newName, int position) {

        if (((StorageItem) items.get(position)).getType() == StorageItem.ItemType.FILE)
            ((StorageFile) items.get(position)).setFileName(newName);
        else
            ((StorageFolder) items.get(position)).setFName(newName);

        notifyItemChanged(position);

    }

    public void toggleSelection(int position) {

        // Set before the rebind so applySelectionBackground sees this row as focused and then
        // clears the marker.
        focusedPosition = position;

        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }

        notifyItemChanged(position);
    }

    public void setLongClickEnabled(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView detailView;
        ImageButton optionsButton;
        RelativeLayout rowLayout;

        FileViewHolder(View view) {
            super(view);

            // iconView is looked up but not used by the file binder.
            this.iconView = (ImageView) view.findViewById(R.id.imgDoc);
            this.nameView = (TextView) view.findViewById(R.id.tvFileName);
            this.detailView = (TextView) view.findViewById(R.id.tvFileSizeAndDate);
            this.optionsButton = (ImageButton) view.findViewById(R.id.imgBtnOption);

            // rowLayout is the view whose background applySelectionBackground changes.
            this.rowLayout = (RelativeLayout) view.findViewById(R.id.main);

        }


    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;

        FolderViewHolder(View view) {
            super(view);
            // This is the view whose tap reports code 11 in bindFolderViewHolder.
            this.iconView = (ImageView) view.findViewById(R.id.imgOptions);
            this.nameView = (TextView) view.findViewById(R.id.tvName);
        }
    }


    public interface OnStorageItemListener<T> {

        /**
         * which is 10 or 11 for folders and 20 or 30 for files. Long presses send 11 for a folder
         * and 30 for a file.
         */
        void onItemClick(T item, RecyclerView.ViewHolder holder, int which);

        void onItemLongClick(T item, RecyclerView.ViewHolder holder, int which);

    }

}
