/*
 * Spinner rows over a list of any item type: ArrayAdapter draws both the closed row and the
 * dropdown row, and label then rewrites the text for calendar items.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravitia.model.MyCalender;

import java.util.ArrayList;

/**
 * Spinner adapter over a list of items: each row shows the item's text, and a calendar its name.
 */
public class ItemArrayAdapter<T> extends ArrayAdapter<T> {

    public ItemArrayAdapter(Context context, ArrayList<T> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label((TextView) super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The super call has already set the item's toString() text; only a MyCalender gets its
     * calendar name instead, and every other item keeps that text.
     */
    private TextView label(TextView view, int position) {
        T item = getItem(position);
        if (item instanceof MyCalender) {
            view.setText(((MyCalender) item).getmCalendarName());
        }
        return view;
    }
}
