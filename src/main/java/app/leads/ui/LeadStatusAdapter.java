/*
 * Shows dashboard tiles, one per lead status summary, each with a status type name, a lead count
 * and a total amount. Each summary's service type id is looked up in the service type list through
 * the dashboard's findServiceIndex; when nothing is found, the tile is blanked and loses its
 * click. Types named HOT, WARM or COLD get their own text color and background. Tapping a tile
 * opens the lead list for that type and month, with the dashboard's user data, for a result under
 * MY_ORDER_LIST.
 */
package app.leads.ui;

import com.bharatsync.communicator.R;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvetia.leadsmanagement.ActivityLeadsDashboard;
import com.garvetia.leadsmanagement.ActivityLeadsList;
import com.garvetia.leadsmanagement.pojo.LeadStatusDetailsPojo;
import com.garvetia.leadsmanagement.pojo.RawDetailServicesTypeListPojo;

import java.util.ArrayList;

import formatting.NumberFormatter;


public class LeadStatusAdapter extends RecyclerView.Adapter<LeadStatusAdapter.StatusViewHolder> {

    ArrayList<LeadStatusDetailsPojo> statusDetails;
    ArrayList<RawDetailServicesTypeListPojo> serviceTypes;
    /**
     * The dashboard supplies the index lookup, the resources for colors and drawables, the user
     * fields copied into the Intent, and the activity that starts the list screen.
     */
    ActivityLeadsDashboard dashboard;
    /**
     * Passed on unchanged to the lead list screen so that it shows the same month as the
     * dashboard.
     */
    String month;
    String currencyCode,teamEnabled,currencySymbol;

    public LeadStatusAdapter(ArrayList<LeadStatusDetailsPojo> statusDetails, ArrayList<RawDetailServicesTypeListPojo> serviceTypes, ActivityLeadsDashboard dashboard,String month,String teamEnabled,String currencyCode,String currencySymbol) {
        this.statusDetails = statusDetails;
        this.serviceTypes = serviceTypes;
        this.dashboard = dashboard;
        this.month = month;
        this.teamEnabled = teamEnabled;
        this.currencyCode = currencyCode;
        this.currencySymbol = currencySymbol;
    }

    @Override
    public void onBindViewHolder(final StatusViewHolder holder, final int position) {

        // index is final so the click listener below can use it. -1 is the value this code treats
        // as "no matching service type".
        final int index = dashboard.findServiceIndex(statusDetails.get(position).getService_type_id(),serviceTypes);
        if (index == -1) {
            // A row like that gets blank text, the layout's default colors and no click listener from this bind.
            holder.totalView.setText("");
            holder.countView.setText("");
            holder.typeView.setText("");
            // These are the defaults the holder captured from the layout. Restoring them matters
            // because a recycled tile may still carry HOT, WARM or COLD styling from its last
            // bind.
            holder.typeView.setTextColor(holder.defaultTypeColors);
            holder.container.setBackground(holder.defaultBackground);
            // Clearing the listener stops a recycled tile from still opening the type it showed
            // before.
            holder.container.setOnClickListener(null);
            return;
        }else{
            // The total line is the currency symbol, a space, then the total as
            // NumberFormatter.formatNumeric renders it. The count line prefixes the count with
            // "Leads : ".
            holder.totalView.setText(currencySymbol+" "+ NumberFormatter.formatNumeric(statusDetails.get(position).getTotal()));
            holder.countView.setText("Leads : " + statusDetails.get(position).getCount());
            holder.typeView.setText(serviceTypes.get(index).getService_type());
        }

        // Type names match HOT, WARM and COLD in any letter case. Any other type gets the
        // layout's default text color and background.
        if (statusDetails.get(position).getService_type_id().equals(serviceTypes.get(index).getService_type_id()) && serviceTypes.get(index).getService_type().equalsIgnoreCase("HOT")) {
            // Each branch first checks again that the ids match. If they do not, the tile falls
            // through to the default-colors branch even when the name is HOT, WARM or COLD.
            holder.typeView.setTextColor(dashboard.getResources().getColor(R.color.color_hot));
            holder.container.setBackground(dashboard.getResources().getDrawable(R.drawable.bg_hot));


        }else if (statusDetails.get(position).getService_type_id().equals(serviceTypes.get(index).getService_type_id()) && serviceTypes.get(index).getService_type().equalsIgnoreCase("WARM")) {
            holder.typeView.setTextColor(dashboard.getResources().getColor(R.color.color_warm));
            holder.container.setBackground(dashboard.getResources().getDrawable(R.drawable.bg_warm));
        }else if (statusDetails.get(position).getService_type_id().equals(serviceTypes.get(index).getService_type_id()) && serviceTypes.get(index).getService_type().equalsIgnoreCase("COLD")) {
            holder.typeView.setTextColor(dashboard.getResources().getColor(R.color.color_cold));
            holder.container.setBackground(dashboard.getResources().getDrawable(R.drawable.bg_cold));
        }else{
            // Defaults are set explicitly here for the same reason as the blank case: the holder
            // may be reused from a tile that had type styling.
            holder.typeView.setTextColor(holder.defaultTypeColors);
            holder.container.setBackground(holder.defaultBackground);
        }

        // The listener is built fresh on each bind and sends the type id of the matched service
        // type, not the summary's own id.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(dashboard, ActivityLeadsList.class);
                intent.putExtra("user_id", dashboard.userId);
                intent.putExtra("web_url", dashboard.webUrl);
                intent.putExtra("email", dashboard.userEmail);
                intent.putExtra("status_type", serviceTypes.get(index).getService_type_id());
                intent.putExtra("currencyCode",currencyCode);
                intent.putExtra("month", month);
                intent.putExtra("teamenable",teamEnabled);
                // MY_ORDER_LIST is the dashboard's request code, so its result handler can tell
                // this return apart from others.
                dashboard.startActivityForResult(intent, ActivityLeadsDashboard.MY_ORDER_LIST);
            }
        });


    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lead_status, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return statusDetails.size();
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView typeView;
        TextView countView;
        TextView totalView;
        ColorStateList defaultTypeColors;
        Drawable defaultBackground;

        public StatusViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout_status);
            typeView = itemView.findViewById(R.id.tv_status_type);
            countView = itemView.findViewById(R.id.tv_status_count);
            totalView = itemView.findViewById(R.id.tv_status_total);
            // The defaults are captured once, at creation and before any bind changes the views,
            // so they are always the layout's own values.
            defaultTypeColors = typeView.getTextColors();
            defaultBackground = container.getBackground();
        }
    }
}
