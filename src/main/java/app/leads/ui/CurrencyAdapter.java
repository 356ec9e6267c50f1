/*
 * Feeds a list of country-and-currency records to a spinner and labels each one with its currency
 * code and symbol. The closed view and the dropdown view both reuse a recycled row when they get
 * one, and otherwise inflate a stock platform layout. Both then write the same label into that
 * row's text1 view. Count, item and id read the list the constructor received, kept by reference.
 */
package app.leads.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvetia.leadsmanagement.pojo.CountryCurrencyPojo;

import java.util.List;

public class CurrencyAdapter extends BaseAdapter {
    /********************************
     * Variables
     *******************************************/
    private Context context;
    /**
     * Positions index straight into this list, so the list must not shrink while the spinner can
     * still ask for a larger position.
     */
    private List<CountryCurrencyPojo> currencies;



    /*************************
     * Constructor
     **************************************/
    public CurrencyAdapter(Context context, List<CountryCurrencyPojo> currencies) {
        this.context = context;
        this.currencies = currencies;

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
        // A null convertView means no row is free to reuse, so a new one is inflated without
        // attaching it to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        TextView tv = (TextView) convertView
                .findViewById(android.R.id.text1);
        // The label joins code and symbol with " - ", so a record with code "USD" and symbol "$"
        // reads "USD - $".
        tv.setText(currencies.get(position).getCode()+" - "+currencies.get(position).getSymbol());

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
        // Same label as the dropdown, so the chosen currency looks the same once the spinner is
        // closed.
        tv.setText(currencies.get(position).getCode()+" - "+currencies.get(position).getSymbol());

        return convertView;
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public Object getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items move within the list.
        return position;
    }
}
