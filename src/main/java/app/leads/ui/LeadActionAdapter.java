/*
 * Shows a lead's action history in a RecyclerView, with one row per record and four labeled lines:
 * action, date, time and remark. Every line goes through buildLabeledText, which puts a bold label
 * in front of the value and colors both black. Date and time are both taken from the record's
 * order date, which DateUtils splits into two separate strings.
 */
package app.leads.ui;

import com.bharatsync.communicator.R;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.garvetia.leadsmanagement.pojo.LeadActionPojo;

import java.util.ArrayList;

import util.DateUtils;

public class LeadActionAdapter extends RecyclerView.Adapter<LeadActionAdapter.ActionViewHolder> {

    /**
     * Held by reference; both the item count and each bind read this list directly.
     */
    ArrayList<LeadActionPojo> actions;


    public LeadActionAdapter(ArrayList<LeadActionPojo> actions) {
        this.actions = actions;
    }

    /**
     * Spans cover index ranges in the builder. For the label "Date : " (7 characters), bold and
     * black cover 0 to 7, and the value is colored black from 7 to the end.
     */
    private SpannableStringBuilder buildLabeledText(String label, String value) {

        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Label shown in bold black
        builder.append(label);

        // These spans are set before the value is appended, and EXCLUSIVE_EXCLUSIVE keeps text
        // added at their end outside them, so the value does not turn bold.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(value);

        // Value shown in black after the label
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), label.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;

    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        // Each bind sets all four lines, so a recycled row never keeps text from an earlier
        // record.
        LeadActionPojo action = actions.get(position);
        holder.actionView.setText(buildLabeledText("Action : ", action.getAction()));
        // The date and time lines both start from getOrderDate and differ only in which DateUtils
        // formatter they go through.
        holder.dateView.setText(buildLabeledText("Date : ", DateUtils.formatDate(action.getOrderDate())));
        holder.timeView.setText(buildLabeledText("Time : ", DateUtils.formatTime(action.getOrderDate())));
        holder.remarkView.setText(buildLabeledText("Remark : ", action.getRemark()));
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lead_action, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView actionView;
        AppCompatTextView dateView;
        AppCompatTextView timeView;
        AppCompatTextView remarkView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            // The four views are looked up once, when the holder is created, so a bind only has to
            // set their text.
            actionView = (AppCompatTextView) itemView.findViewById(R.id.tv_action);
            timeView = (AppCompatTextView) itemView.findViewById(R.id.tv_time);
            dateView = (AppCompatTextView) itemView.findViewById(R.id.tv_date);
            remarkView = (AppCompatTextView) itemView.findViewById(R.id.tv_remark);
        }
    }
}
