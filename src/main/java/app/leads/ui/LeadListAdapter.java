/*
 * Lists leads as cards in a RecyclerView and wires up each card's buttons. A bind fills in the
 * title, an email line, the company, a one-letter status, a creation date reformatted by
 * formatDate, and an amount prefixed with the lead's currency symbol or a default one. Tapping a
 * card opens the lead details screen for a result under request code 4, passing the lead and the
 * session values stored in the adapter. The SMS, email and call buttons pass the lead's contact
 * data to DateUtils helpers. The activity, the list and the session strings are set once in the
 * constructor and shared by every row.
 */
package app.leads.ui;

import com.bharatsync.communicator.R;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garvetia.leadsmanagement.ActivityLeadDetails;
import com.garvetia.leadsmanagement.pojo.LeadListPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import dates.LocalizedDateFormatter;
import formatting.NumberFormatter;

import util.DateUtils;

public class LeadListAdapter extends RecyclerView.Adapter<LeadListAdapter.LeadViewHolder> {
    ArrayList<LeadListPojo> leads;
    /**
     * These session values are copied into every details Intent. The email also stands in for a
     * lead that has no email address of its own.
     */
    String userId, webUrl, email, teamEnabled;
    /**
     * Used both to start the details screen for a result and as the context for toasts.
     */
    Activity activity;

    public LeadListAdapter(Activity activity, ArrayList<LeadListPojo> leads, String email, String webUrl, String userId, String teamEnabled) {
        this.activity = activity;
        this.leads = leads;
        this.email = email;
        this.webUrl = webUrl;
        this.userId = userId;
        this.teamEnabled = teamEnabled;
    }

    @Override
    public void onBindViewHolder(final LeadViewHolder holder, final int position) {
        holder.titleView.setText(leads.get(position).getService_name());

        // TextUtils.isEmpty is true for both null and "", so in either case the card shows the
        // adapter's email, formatted through the same email_format string.
        if (TextUtils.isEmpty(leads.get(position).getEmail_address())) {
            holder.emailView.setText(holder.itemView.getContext().getString(R.string.email_format, email));
        } else {
            holder.emailView.setText(holder.itemView.getContext().getString(R.string.email_format, leads.get(position).getEmail_address()));
        }
        holder.companyView.setText(leads.get(position).getCompany_name());
        // Only the first character of the status is shown, so a status of "Open" shows as "O". An
        // empty or null status clears the field so a recycled card does not keep the previous
        // letter.
        if (!TextUtils.isEmpty(leads.get(position).getService_status()))
            holder.statusView.setText(leads.get(position).getService_status().substring(0, 1));
        else
            holder.statusView.setText("");
        // Empty dates are blanked here, and a date formatDate cannot parse also comes back as "",
        // so the field is cleared in both cases.
        if (!TextUtils.isEmpty(leads.get(position).getCreation_date()))
            holder.dateView.setText(formatDate(leads.get(position).getCreation_date()));
        else
            holder.dateView.setText("");

        // Starts from the default currency string and switches to the lead's own symbol only when
        // that symbol is non-empty. The amount line is the symbol, a space, then the amount as
        // NumberFormatter.formatDouble renders it.
        String currencySymbol = holder.itemView.getContext().getString(R.string.default_currency);
        if (!TextUtils.isEmpty(leads.get(position).getSymbol())) {
            currencySymbol = leads.get(position).getSymbol();
        }

        holder.amountView.setText(currencySymbol + " " + NumberFormatter.formatDouble(leads.get(position).getAmount()));
        // Concatenating with "" turns whatever getCompany_person returns into text before it is
        // set.
        holder.personView.setText("" + leads.get(position).getCompany_person());
        // Listeners are set again on every bind, so a recycled card always acts on the row it
        // currently shows. Each listener reads leads.get(position) when it is tapped, not when it
        // is bound.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityLeadDetails.class);
                // The lead object itself goes into the Intent, so the details screen receives the
                // whole record rather than an id.
                intent.putExtra("lead", leads.get(position));
                intent.putExtra("email", email);
                intent.putExtra("user_id", userId);
                intent.putExtra("web_url", webUrl);
                intent.putExtra("team_enable", teamEnabled);
                // Request code 4 lets the host activity's result handler recognise a return from
                // the details screen.
                activity.startActivityForResult(intent, 4);
            }
        });

        holder.smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SMS is offered only when the mobile number is non-empty; otherwise the user sees
                // a short toast.
                if (!TextUtils.isEmpty(leads.get(position).getContact_mobile())) {
                    DateUtils.sendSms(holder.itemView.getContext(), leads.get(position).getContact_mobile());
                } else {
                    Toast.makeText(activity,"Mobile number is empty",Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email button uses the company person's email, not the lead's email address
                // shown on the card.
                if (!TextUtils.isEmpty(leads.get(position).getCompany_person_email())) {
                    DateUtils.sendEmail(holder.itemView.getContext(), leads.get(position).getCompany_person_email());
                } else {
                    Toast.makeText(activity,"Email is empty",Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.callNumber(holder.itemView.getContext(), leads.get(position).getContact_mobile());
            }
        });
    }

    @Override
    public LeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lead, parent, false);
        return new LeadViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

    /**
     * Parses a day-month-year string with a 24-hour time and seconds, then renders it again with
     * LocalizedDateFormatter for the device locale. A new parser and formatter are made on each
     * call. If parsing throws ParseException, the stack trace is printed and the result stays "".
     */
    public String formatDate(String date) {
        String formatedDate = "";
        LocalizedDateFormatter formatter = new LocalizedDateFormatter(Locale.getDefault());
        SimpleDateFormat apiDateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try {
            Date dateObj = apiDateformat.parse(date);
            formatedDate = formatter.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatedDate.toString();
    }

    /**
     * Views are looked up once when the card is created; binds only fill them in and set
     * listeners.
     */
    public class LeadViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView companyView;
        TextView statusView;
        TextView dateView;
        TextView amountView;
        TextView personView;
        TextView emailView;
        CardView cardView;
        ImageButton callButton, emailButton, smsButton;


        public LeadViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_lead_title);
            callButton = (ImageButton) itemView.findViewById(R.id.btn_call);
            emailButton = (ImageButton) itemView.findViewById(R.id.btn_email);
            smsButton = (ImageButton) itemView.findViewById(R.id.btn_sms);
            companyView = (TextView) itemView.findViewById(R.id.tv_company);
            statusView = (TextView) itemView.findViewById(R.id.tv_lead_status);
            dateView = (TextView) itemView.findViewById(R.id.tv_creation_date);
            cardView = (CardView) itemView.findViewById(R.id.card_lead);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            personView = (TextView) itemView.findViewById(R.id.tv_person);
            emailView = (TextView) itemView.findViewById(R.id.tv_email);
        }
    }
}
