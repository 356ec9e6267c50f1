/*
 * Binds each advance record in the given list to one advance_list_item row. The row count is the
 * list size, and the list is read by reference, so the owner changes it and then notifies the
 * adapter. ViewHolder looks up the four text views once per row view, so binding only sets text.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavel.travels.respones.AdvanceListRespones;
import com.bharatsync.communicator.R;

import java.util.List;

import app.core.DateUtils;

/** The advances asked for on one tour: amount asked, amount approved, date applied and status. */
public final class AdvanceListAdapter extends RecyclerView.Adapter<AdvanceListAdapter.ViewHolder> {
    private final List<AdvanceListRespones> list;
    private final String tourType;

    public AdvanceListAdapter(List<AdvanceListRespones> list, String tourType) {
        this.list = list;
        this.tourType = tourType;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView approvedAmount;
        final TextView applyDate;
        final TextView status;

        ViewHolder(View view) {
            super(view);
            amount = view.findViewById(R.id.advance_amount);
            approvedAmount = view.findViewById(R.id.advance_approved_amount);
            applyDate = view.findViewById(R.id.advance_apply_date);
            status = view.findViewById(R.id.advance_status);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.advance_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdvanceListRespones advance = list.get(position);
        // Both amounts are shown through String.valueOf, with no currency or number formatting.
        holder.amount.setText(String.valueOf(advance.getAdvanceAmount()));
        holder.approvedAmount.setText(String.valueOf(advance.getApprovedAmount()));
        // The apply date is passed through DateUtils' convertIsoToDate before it is shown; the
        // status is shown as received.
        holder.applyDate.setText(DateUtils.instance.convertIsoToDate(advance.getApplyDate()));
        holder.status.setText(advance.getStatus());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
