/*
 * Supplies one list row per group for a ListView-style widget. Each row shows the group name
 * followed by its count in parentheses, for example Work(3). The rows use the platform's simple
 * one-line layout, with a tagged holder that caches the TextView.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melletix.k9.utility.pojo.GroupMailPojo;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {

    private ArrayList<GroupMailPojo.GroupData> groups;

    public GroupAdapter(ArrayList<GroupMailPojo.GroupData> groups) {
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot and not the group when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        // A new row is inflated only when no recycled view is given. The holder stored as the view
        // tag saves a findViewById call each time the view is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new GroupViewHolder();
            holder.textView = convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        GroupMailPojo.GroupData group = groups.get(position);
        // A null entry leaves a recycled view showing its previous text.
        if (group != null) {
            holder.textView.setText(group.getGname() + "(" +group.getCount()+")");
        }

        return convertView;
    }

    static class GroupViewHolder {
        TextView textView;
    }
}
