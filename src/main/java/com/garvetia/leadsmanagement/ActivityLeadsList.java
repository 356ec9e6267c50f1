/*
 * Shows the lead list fetched for one user. onCreate requires the user id, web URL and email
 * extras, sets RESULT_OK at once and binds LeadListAdapter to the leads list; loadLeads then
 * starts LeadsTask when the network is up. On the background thread, fetchLeads turns the period
 * label into dates with periodDates, posts a JSON request with a computed "k" field and returns
 * the raw body or null. onPostExecute parses that body with Gson and refills the list in place. A
 * RESULT_OK that comes back with request code LEAD_DETAILS repeats the load.
 */
package com.garvetia.leadsmanagement;

import com.bharatsync.communicator.R;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.leads.ui.LeadListAdapter;

import com.garvetia.leadsmanagement.pojo.AllLeadDetailPojo;
import com.garvetia.leadsmanagement.pojo.LeadListPojo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.KeyGenerator2;
import util.NetworkUtils;

/**
 * The list of the owner's leads (or the team's, with "teamenable"), optionally only those of one
 * service type ("status_type"), currency and period ("month": the dashboard's period label).
 * Opened from the dashboard, a status card and after adding a lead; it always returns RESULT_OK so
 * the caller refreshes, and reloads when a lead's details come back changed (request code 4).
 */
public class ActivityLeadsList extends AppCompatActivity {

    private static final String TAG = "ActivityLeadsList";
    public static final int LEAD_DETAILS = 4;

    String userId, webUrl, email, teamEnabled, statusType, currencyCode, month;
    RecyclerView leadsRecycler;
    ProgressBar progress;
    TextView emptyText;
    /**
     * Shared by reference with LeadListAdapter; LeadsTask clears and refills this same object, so
     * the adapter sees each load after notifyDataSetChanged.
     */
    ArrayList<LeadListPojo> leads = new ArrayList<>();
    LeadListAdapter leadListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads_list);
        setTitle("Leads");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        webUrl = intent.getStringExtra("web_url");
        email = intent.getStringExtra("email");
        teamEnabled = intent.getStringExtra("teamenable");
        statusType = intent.getStringExtra("status_type");
        currencyCode = intent.getStringExtra("currencyCode");
        month = intent.getStringExtra("month");
        // If any of the three required extras is missing, the screen closes before setResult, so
        // the caller gets the default RESULT_CANCELED instead of a refresh.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(email)) {
            Toast.makeText(this, getString(R.string.invalid_user_details), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Set before anything else can end the screen, so back, up or finish all hand RESULT_OK to
        // the caller.
        setResult(Activity.RESULT_OK, new Intent());
        leadsRecycler = findViewById(R.id.leads_recycler);
        progress = findViewById(R.id.leads_progress);
        emptyText = findViewById(R.id.leads_empty_text);
        leadsRecycler.setLayoutManager(new LinearLayoutManager(this));
        leadListAdapter = new LeadListAdapter(this, leads, email, webUrl, userId, teamEnabled);
        leadsRecycler.setAdapter(leadListAdapter);
        loadLeads();
    }

    void loadLeads() {
        if (NetworkUtils.isConnected(this)) {
            new LeadsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /** The first and last day ("yyyy-MM-dd") of the dashboard period named by the label; "" for Total or none. */
    static String[] periodDates(String label, Calendar now) {
        if (TextUtils.isEmpty(label)) {
            return new String[]{"", ""};
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // from starts at day 1 of the current month, so setting its month for a quarter cannot
        // roll over into the following month, as day 31 would for a 30-day month.
        Calendar from = (Calendar) now.clone();
        from.set(Calendar.DAY_OF_MONTH, 1);
        Calendar to = (Calendar) now.clone();
        switch (label) {
            case "This Month":
                break;
            case "Last Month":
                // Calendar.add crosses the year boundary, so month index 0 goes back to index 11
                // of the previous year, and to becomes that month's last day.
                from.add(Calendar.MONTH, -1);
                to = (Calendar) from.clone();
                to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case "Quarter":
                // Integer division gives the quarter's first month: month index 7 gives 7 / 3 * 3
                // = 6, and to is then moved 2 months on to index 8 and set to its last day.
                from.set(Calendar.MONTH, now.get(Calendar.MONTH) / 3 * 3);
                to = (Calendar) from.clone();
                to.add(Calendar.MONTH, 2);
                to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            default:
                return new String[]{"", ""};
        }
        // Only the date part is formatted, so the time of day that the clones keep from now does
        // not matter; Locale.US keeps the digits ASCII.
        return new String[]{format.format(from.getTime()), format.format(to.getTime())};
    }

    /** f "gld": the owner's leads, as AllLeadDetailPojo. */
    String fetchLeads() {
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        String[] dates = periodDates(month, Calendar.getInstance());
        String type = statusType == null ? "" : statusType;
        String currency = currencyCode == null ? "" : currencyCode;
        // The team flag is on only for the exact string "enable"; null or any other value gives
        // the owner's leads alone.
        boolean team = "enable".equals(teamEnabled);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oId", userId);
            jsonObject.put("f", "gld");
            jsonObject.put("fd", dates[0]);
            jsonObject.put("td", dates[1]);
            jsonObject.put("stid", type);
            jsonObject.put("currencyCode", currency);
            if (team) {
                jsonObject.put("all", "all");
            }
            // k is computed from the concatenation of "gld", both dates, the user id, the type and
            // "all" for team, in that order; the currency code is sent but is not part of it.
            jsonObject.put("k", KeyGenerator2.generateKey("gld" + dates[0] + dates[1] + userId + type + (team ? "all" : "")));
            // The endpoint path is appended to webUrl by plain concatenation, so webUrl must
            // supply the separator before it.
            Request request = new Request.Builder()
                    .url(webUrl + "webapi/ml/ml.jsp")
                    .post(RequestBody.create(mediaType, jsonObject.toString()))
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, network or JSON, ends here with null, which onPostExecute reports as a
        // server error.
        return null;
    }

    public class LeadsTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchLeads();
        }

        @Override
        protected void onPostExecute(String s) {
            progress.setVisibility(View.GONE);
            if (s == null) {
                Toast.makeText(ActivityLeadsList.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                Log.d(TAG, "LeadList : " + s);
                AllLeadDetailPojo detail = new Gson().fromJson(s, AllLeadDetailPojo.class);
                leads.clear();
                // Rows are added only when status is the string "true" and the list is present;
                // anything else leaves the list empty.
                if (detail != null && "true".equals(detail.getStatus()) && detail.getLeadListPojo() != null) {
                    leads.addAll(detail.getLeadListPojo());
                }
                leadListAdapter.notifyDataSetChanged();
                emptyText.setVisibility(leads.isEmpty() ? View.VISIBLE : View.GONE);
                // An empty result shows the server's message when there is one; otherwise the
                // empty text keeps what it showed before.
                if (leads.isEmpty() && detail != null && !TextUtils.isEmpty(detail.getMessage())) {
                    emptyText.setText(detail.getMessage());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                leads.clear();
                leadListAdapter.notifyDataSetChanged();
                emptyText.setVisibility(View.VISIBLE);
                Toast.makeText(ActivityLeadsList.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LEAD_DETAILS && resultCode == RESULT_OK) {
            loadLeads();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
