/*
 * Feeds a list of country-and-currency records to a spinner and shows each record's country name,
 * both in the closed spinner and in its dropdown. Both view methods reuse a row handed back by the
 * spinner when there is one, and otherwise inflate a stock platform layout; either way they then
 * fill that row's text1 view. Count, item and id all read the same list the constructor received,
 * which is kept by reference rather than copied.
 */
package app.leads.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvetia.leadsmanagement.pojo.CountryCurrencyPojo;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
    /********************************
     * Variables
     *******************************************/
    private Context context;
    /**
     * Positions from the spinner index straight into this list, so a position at or beyond its
     * size makes get throw.
     */
    private ArrayList<CountryCurrencyPojo> countries;



    /*************************
     * Constructor
     **************************************/
    public CountryAdapter(Context context, ArrayList<CountryCurrencyPojo> countries) {
        this.context = context;
        this.countries = countries;

    }

    /*************************
     * CustomView in Spinner
     **************************************/
    /*********
     * Inflate Dropdown to Spinner
     ******************/
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Only a null convertView causes an inflate, so recycled rows are reused as they are.
        // Passing false for attach leaves adding the row to the spinner itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView tv = (TextView) convertView
                .findViewById(android.R.id.text1);
        // Only the country name is shown; the record's other fields do not reach the view.
        tv.setText(countries.get(position).getCountry());

        return convertView;
    }

    /*********
     * Inflate Spinner
     **************************************/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    android.R.layout.simple_spinner_item, parent, false);
        }

        TextView tv = (TextView) convertView
                .findViewById(android.R.id.text1);
        // The closed spinner uses the smaller simple_spinner_item layout but shows the same text
        // as the dropdown row.
        tv.setText(countries.get(position).getCountry());

        return convertView;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id follows the row's place in the list, not the
        // record in it.
        return position;
    }
}
