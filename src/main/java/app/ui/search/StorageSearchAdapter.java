/*
 * Backs an ExpandableListView of search results. Each group is a StorageSearchModel folder, and
 * its children are the SearchFileModel entries from getContentArrayList. A child row shows only
 * the file name and an options button that opens a popup menu, and the chosen entry goes to
 * onFileAction with group position, child position and an action code. With viewMode "2", group
 * rows hide the arrow and a tap calls onFolderAction with action 0. In any other mode the arrow
 * shows whether the group is expanded. getGroupView calls viewMode.equals, so setViewMode has to
 * be called before any group is drawn.
 */
package app.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.melletix.k9.xgenstorage.model.SearchFileModel;
import com.melletix.k9.xgenstorage.model.StorageSearchModel;

import java.util.ArrayList;

public class StorageSearchAdapter extends BaseExpandableListAdapter {
    final Context context;
    ArrayList<StorageSearchModel> groups;
    final OnSearchActionListener listener;
    private String viewMode;

    /**
     * Captures the file and both positions at bind time. getChildView attaches a fresh instance on
     * every call, replacing the one on a recycled view.
     */
    class FileOptionsClickListener implements View.OnClickListener {

        private final StorageSearchAdapter adapter;
        private final ImageButton optionsButton;
        private final SearchFileModel file;
        private final int groupPosition;
        private final int childPosition;

        FileOptionsClickListener(StorageSearchAdapter adapter, ImageButton view, SearchFileModel file, int groupPosition, int childPosition) {
            this.adapter = adapter;
            this.optionsButton = view;
            this.file = file;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View view) {
            // show popup menu
            PopupMenu.OnMenuItemClickListener listener = new PopupMenuItemListener(this);
            // The popup is anchored to the options button, so it opens next to the row that was
            // tapped.
            PopupMenu popupMenu = new PopupMenu(adapter.context, optionsButton);
            popupMenu.getMenuInflater().inflate(R.menu.menu_storage_search_item, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(listener);
            popupMenu.show();
        }


        class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {

            private final FileOptionsClickListener owner;

            PopupMenuItemListener(FileOptionsClickListener owner) {
                this.owner = owner;
            }

            // action codes: 1 send link, 2 delete, 3 download
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.sendLink) {
                    // file and the two positions come from the enclosing FileOptionsClickListener,
                    // while the action listener is reached through owner.adapter.
                    owner.adapter.listener.onFileAction(file, groupPosition, childPosition, 1);
                } else if (menuItem.getItemId() == R.id.deleteFile) {
                    owner.adapter.listener.onFileAction(file, groupPosition, childPosition, 2);
                } else if (menuItem.getItemId() == R.id.downloadFile) {
                    owner.adapter.listener.onFileAction(file, groupPosition, childPosition, 3);

                }
                // true is returned for every menu item, unmatched ids included, so the click
                // always counts as handled.
                return true;
            }

        }

    }


    public interface OnSearchActionListener {

        void onFolderAction(StorageSearchModel folder, int pos, final int action);

        void onFileAction(SearchFileModel file, int groupPos, int filePos, int actionId);
    }


    public StorageSearchAdapter(Context context, ArrayList<StorageSearchModel> groups, OnSearchActionListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    /**
     * Walks every group index from 0 to getGroupCount() - 1, whether or not that group is
     * expanded.
     */
    public void collapseAllGroups(ExpandableListView listView) {
        for (int i = 0; i < getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }

    public void removeChild(int groupPosition, int childPosition) {
        // Removes the child from the model's own list. notifyDataSetChanged then redraws the
        // visible rows, so their option listeners pick up the shifted child positions.
        groups.get(groupPosition).getContentArrayList().remove(childPosition);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).getContentArrayList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }


    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        SearchFileModel model = (SearchFileModel) getChild(groupPosition, childPosition);
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.view_storage_file_item, null);
        }

        final TextView tvFileNameDate = (TextView) view.findViewById(R.id.tvFileName);
        final TextView tvFileNameSize = (TextView) view.findViewById(R.id.tvFileSizeAndDate);
        // Search results show only the name, so the size and date line is hidden on every bind.
        tvFileNameSize.setVisibility(View.GONE);

        tvFileNameDate.setText(model.getFileName());

        final ImageButton optionsButton = (ImageButton) view.findViewById(R.id.imgBtnOption);
        optionsButton.setOnClickListener(new FileOptionsClickListener(this, optionsButton, model, groupPosition, childPosition));

        return view;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return this.groups.get(groupPosition).getContentArrayList().size();
    }


    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return this.groups.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final StorageSearchModel searchGroup = (StorageSearchModel) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.view_storage_folder_item1, null);
        }
        TextView tvFolderName = (TextView) view.findViewById(R.id.tvName);
        ImageView imgArrow = (ImageView) view.findViewById(R.id.imgArrow);

        tvFolderName.setText(searchGroup.getFolderName());
        // Mode "2" turns the group row into a plain button that reports the folder with action 0.
        if (viewMode.equals("2")) {
            imgArrow.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFolderAction(searchGroup, groupPosition, 0);
                }
            });
        } else {
            // isExpanded comes from the list view, so the arrow points up while the group is open
            // and down while it is closed.
            imgArrow.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            imgArrow.setVisibility(View.VISIBLE);
        }


        return view;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child click events reach the ExpandableListView's
        // listeners.
        return true;
    }

    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
