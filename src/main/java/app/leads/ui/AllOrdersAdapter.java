/*
 * Shows three fixed cards. The constructor copies each period's total and count into two arrays
 * that run parallel to the labels: index 0 is this month, 1 is last month and 2 is the quarter.
 * onBindViewHolder reads all three arrays at the adapter position. The item count is fixed by the
 * labels, so the position always falls within 0 to 2.
 */
package app.leads.ui;

import com.bharatsync.communicator.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvetia.leadsmanagement.ActivityLeadsDashboard;
import com.garvetia.leadsmanagement.pojo.AllOrderPojo;

import formatting.NumberFormatter;

/**
 * The dashboard's order cards: this month's, last month's and this quarter's order totals and
 * counts, in the chosen currency. A period the server sent nothing for shows zero.
 */
public class AllOrdersAdapter extends RecyclerView.Adapter<AllOrdersAdapter.OrderViewHolder> {

    /**
     * The order here must match the indexes the constructor fills. Moving a label without moving
     * its data would show the wrong period's numbers.
     */
    private final String[] periods = {"This Month", "Last Month", "Quarter"};
    /**
     * An entry stays null when its period object is missing, and binding turns it into "0".
     */
    private final String[] totals = new String[3];
    private final String[] counts = new String[3];
    ActivityLeadsDashboard dashboard;
    /**
     * When true, each label gets a " (Team)" suffix, for example "Last Month (Team)".
     */
    boolean teamEnabled;
    String currencyCode, currencySymbol;

    public AllOrdersAdapter(AllOrderPojo orders, ActivityLeadsDashboard dashboard, boolean teamEnabled, String currencyCode, String currencySymbol) {
        this.dashboard = dashboard;
        this.teamEnabled = teamEnabled;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
        // Each period is checked for null on its own, so one missing period doesn't blank the
        // others. The orders object itself must not be null.
        if (orders.getCurrentMonthAllOrderPojo() != null) {
            totals[0] = orders.getCurrentMonthAllOrderPojo().getTotal();
            counts[0] = orders.getCurrentMonthAllOrderPojo().getCount();
        }
        if (orders.getLastMonthAllOrderPojo() != null) {
            totals[1] = orders.getLastMonthAllOrderPojo().getTotal();
            counts[1] = orders.getLastMonthAllOrderPojo().getCount();
        }
        if (orders.getQuaterMonthAllOrderPojo() != null) {
            totals[2] = orders.getQuaterMonthAllOrderPojo().getTotal();
            counts[2] = orders.getQuaterMonthAllOrderPojo().getCount();
        }
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // A null or empty string becomes "0". For example, a quarter with no data shows the symbol
        // and the formatted "0", and the card reads "Orders : 0".
        String total = totals[position] == null || totals[position].isEmpty() ? "0" : totals[position];
        String count = counts[position] == null || counts[position].isEmpty() ? "0" : counts[position];
        holder.periodView.setText(teamEnabled ? periods[position] + " (Team)" : periods[position]);
        // The text is the currency symbol, a space, and then whatever
        // NumberFormatter.formatNumeric returns for the total string.
        holder.totalView.setText(currencySymbol + " " + NumberFormatter.formatNumeric(total));
        holder.countView.setText("Orders : " + count);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return periods.length;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView periodView;
        TextView totalView;
        TextView countView;

        /**
         * The three TextViews are looked up once per holder and reused on every bind.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);
            periodView = itemView.findViewById(R.id.tv_order_period);
            totalView = itemView.findViewById(R.id.tv_order_total);
            countView = itemView.findViewById(R.id.tv_order_count);
        }
    }
}
