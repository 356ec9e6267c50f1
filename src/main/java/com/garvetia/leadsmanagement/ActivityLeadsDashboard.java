/*
 * Shows a leads dashboard: a summary of lead totals per service type for a chosen period, and a
 * horizontal list of orders, both fetched by POSTing JSON to one server endpoint under webUrl.
 * onCreate calls bindViews, then setupDashboard, which checks the intent extras, starts the first
 * orders fetch, fills the currency spinner from cached lead data and attaches the listeners. The
 * period and currency spinners, the team menu toggle and results from child screens all launch
 * background tasks whose onPostExecute methods rebuild the adapters. The tasks and listeners share
 * the mutable fields teamEnabled, currencyCode, currencySymbol and dataLoaded: requests read the
 * currency, result handling reads the team flag, and dataLoaded gates reloads on currency changes.
 */
package com.garvetia.leadsmanagement;

import static java.util.Calendar.MONTH;

import com.bharatsync.communicator.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.leads.ui.AllOrdersAdapter;
import app.leads.ui.CurrencyAdapter;
import app.leads.ui.LeadStatusAdapter;

import com.google.gson.Gson;

import com.garvetia.leadsmanagement.pojo.AllOrderPojo;
import com.garvetia.leadsmanagement.pojo.AmountAndCountPojo;
import com.garvetia.leadsmanagement.pojo.CountryCurrencyPojo;
import com.garvetia.leadsmanagement.pojo.LeadStatusDetailsPojo;
import com.garvetia.leadsmanagement.pojo.ListTypeServiceStatusPojo;
import com.garvetia.leadsmanagement.pojo.RawDetailServicesTypeListPojo;
import com.google.gson.JsonSyntaxException;

import formatting.NumberFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateUtils;
import crypto.KeyGenerator2;
import util.NetworkUtils;
import util.PrefsHelper;

public class ActivityLeadsDashboard extends AppCompatActivity {

    private static final String TAG = "ActivityLeadsDashboard";

    /**
     * Intent extra keys. startDashboard and this screen's own launches of the add and list screens
     * use the same keys, so renaming one changes what those screens receive.
     */
    public static final String USER_ID = "user_id";
    public static final String WEB_URL = "web_url";
    public static final String SENSE_USER_LIST = "sense_user_list";
    public static final String EMAIL = "email";


    RecyclerView allOrdersRecycler;
    RecyclerView leadStatusRecycler;

    LinearLayoutManager allOrdersLayoutManager;
    AllOrdersAdapter allOrdersAdapter;
    LeadStatusAdapter leadStatusAdapter;
    ArrayAdapter<String> periodAdapter;
    LinearLayoutManager leadStatusLayoutManager;


    ProgressBar summaryProgress;
    ProgressBar ordersProgress;
    TextView totalAmountText;
    TextView totalLeadsText;
    Button viewListButton;
    Button addLeadButton;
    Spinner periodSpinner;

    LinearLayout currencyLayout;

    private Spinner currencySpinner;

    public String webUrl;
    public String userId;
    public String senseUserList;
    public String userEmail;
    /**
     * Holds the four period labels. Their positions 0 to 3 are the indices that every period check
     * in this class compares against, so reordering them changes which date range each label
     * sends.
     */
    ArrayList<String> periodOptions = new ArrayList<>();
    /**
     * True while team mode is on. toggleTeamView flips it, LeadsSummaryTask clears it when no team
     * owners come back, and tasks and adapters read it to choose team or personal data.
     */
    boolean teamEnabled = false;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int ADD_LEAD = 31;
    public static final int MY_ORDER_LIST = 36;
    private CurrencyAdapter currencyAdapter;
    /**
     * The same list object is handed to currencyAdapter, so applyCurrencyDetails changes it in
     * place and then notifies the adapter instead of replacing the list.
     */
    ArrayList<CountryCurrencyPojo> currencies = new ArrayList<>();
    /**
     * Code and symbol of the selected currency. bindViews sets INR and the rupee symbol as
     * defaults, and the currency listener replaces them. Every summary and orders request sends
     * currencyCode, and the adapters show currencySymbol.
     */
    String currencyCode;
    String currencySymbol;
    /**
     * Set by LeadsSummaryTask and AllOrdersTask once they get a non-null response, even if parsing
     * then fails. Until then, currency selections only update the code and symbol and do not
     * reload.
     */
    boolean dataLoaded = false;

    /**
     * Kept from the last team menu click so that LeadsSummaryTask can reset its icon when a team
     * request finds no owners. It stays null until the team item has been tapped once.
     */
    MenuItem teamMenuItem;

    /**
     * Returns the first day of the previous month as yyyy-MM-dd. The day is set to 1 before the
     * month goes back, so a date like the 31st cannot spill into the next month when the shorter
     * month is applied. In January the month index becomes -1, and the lenient calendar rolls it
     * to December of the previous year, giving "yyyy-12-01".
     */
    private String formatLastMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(MONTH, calendar.get(MONTH) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded to two digits,
        // so month index 2 with day 1 prints as "03-01".
        return calendar.get(Calendar.YEAR)+"-"+String.format("%02d", calendar.get(MONTH)+1)+"-"+String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))+"";
    }

    /**
     * Returns the first day of the current month as yyyy-MM-dd. Setting the month to its own value
     * leaves it unchanged, so only the day changes.
     */
    private String formatCurrentMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(MONTH, calendar.get(MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return calendar.get(Calendar.YEAR)+"-"+String.format("%02d", calendar.get(MONTH)+1)+"-"+String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))+"";

    }

    /**
     * Returns the first day of the current quarter. Integer division picks the quarter: month
     * index 7 (August) gives 7/3 = 2, times 3 = 6, so July 1 is returned as "-07-01".
     */
    private String formatQuarterStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int currentMonth = calendar.get(MONTH);
        int quarterStartMonth = (currentMonth / 3) * 3; // Get the start month of the current quarter

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(MONTH, quarterStartMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return calendar.get(Calendar.YEAR)+"-"+String.format("%02d", calendar.get(MONTH)+1)+"-"+String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Returns the last day of the previous month. The day is moved to 1 before stepping back a
     * month so that getActualMaximum measures the target month. From any day in March this yields
     * February 28, or 29 in a leap year.
     */
    private String formatLastMonthEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(MONTH, calendar.get(MONTH) - 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastDay);

        return calendar.get(Calendar.YEAR)+"-"+String.format("%02d", calendar.get(MONTH)+1)+"-"+String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))+"";
    }

    /**
     * Returns the last day of the current month, using getActualMaximum so that 30-day, 31-day and
     * February months all come out right.
     */
    private String formatCurrentMonthEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(MONTH, calendar.get(MONTH));

        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.get(Calendar.YEAR)+"-"+String.format("%02d", calendar.get(MONTH)+1)+"-"+String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))+"";
    }

    /**
     * Returns the last day of the current quarter. Month index 7 gives (7/3)*3 + 2 = 8
     * (September), whose actual maximum of 30 yields "-09-30". Resetting the day to 1 first stops
     * a 31st from overflowing into the following month before the maximum is read.
     */
    private String formatQuarterEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int currentMonth = calendar.get(MONTH);
        int quarterEndMonth = ((currentMonth / 3) * 3)+2;

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(MONTH, quarterEndMonth);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastDay);

        return calendar.get(Calendar.YEAR)+"-"+String.format("%02d", calendar.get(MONTH)+1)+"-"+String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Entry point for callers. The user id, web URL and email are required, because setupDashboard
     * finishes the screen when any of them is empty, while the sense user list is stored but never
     * checked.
     */
    public static void startDashboard(Context context, String userId, String webUrl, String email, String senseUserList) {
        Intent intent = new Intent(context, ActivityLeadsDashboard.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(WEB_URL, webUrl);
        intent.putExtra(EMAIL, email);
        intent.putExtra(SENSE_USER_LIST, senseUserList);
        context.startActivity(intent);
    }

    /**
     * bindViews has to run before setupDashboard, because setupDashboard sets adapters and
     * listeners on the views that bindViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_dashboard);
        setTitle("Leads Management");
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        bindViews();
        setupDashboard();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    /**
     * Handles three items. Refresh runs a sync that only shows a toast when it finishes, team maps
     * the selected period to a date range and toggles team mode, and home goes back. It returns
     * true for every item, including unknown ones.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            syncData();
        }
        else if (id==R.id.action_team){
            // The item is stored so that LeadsSummaryTask can later turn the icon back off if the
            // team request returns no owners.
            teamMenuItem = item;
            if (NetworkUtils.isConnected(ActivityLeadsDashboard.this)) {
                // The position-to-range mapping here matches the one in both spinner listeners.
                // Position 3 ("Total") sends empty from and to dates.
                if (periodSpinner.getSelectedItemPosition() == 0) {
                    toggleTeamView(formatCurrentMonthStart(new Date()), formatCurrentMonthEnd(new Date()), item);

                } else if (periodSpinner.getSelectedItemPosition() == 1) {
                    toggleTeamView(formatLastMonthStart(new Date()), formatLastMonthEnd(new Date()), item);

                } else if (periodSpinner.getSelectedItemPosition() == 2) {
                    toggleTeamView(formatQuarterStart(new Date()), formatQuarterEnd(new Date()), item);
                } else if (periodSpinner.getSelectedItemPosition() == 3) {
                    toggleTeamView("", "", item);
                }
            } else {
                Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.internet_check), Toast.LENGTH_LONG).show();
            }
        }
        else if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }

    /**
     * Flips teamEnabled before starting the tasks, so their onPostExecute sees the new mode.
     * Turning it on sends the "all" flag to both the summary and orders requests, and turning it
     * off sends neither. The two tasks run in parallel on the thread pool, so either may finish
     * first.
     */
    public void toggleTeamView(String fromDate, String toDate, MenuItem item) {
        if (!teamEnabled) {
            teamEnabled = true;
            item.setIcon(ContextCompat.getDrawable(ActivityLeadsDashboard.this, R.drawable.ic_team_enabled));
            new LeadsSummaryTask(fromDate, toDate,"all").executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);

            new AllOrdersTask("all").executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            teamEnabled = false;
            item.setIcon(ContextCompat.getDrawable(ActivityLeadsDashboard.this, R.drawable.ic_team_disabled));
            new LeadsSummaryTask(fromDate, toDate).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);

            new AllOrdersTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Looks up every view used elsewhere, hides both progress bars until a task shows them, and
     * sets INR with the rupee symbol as the starting currency.
     */
    public void bindViews() {
        allOrdersRecycler = findViewById(R.id.all_orders_recycler);
        leadStatusRecycler = findViewById(R.id.lead_status_recycler);
        periodSpinner = findViewById(R.id.sp_period);
        currencySpinner = findViewById(R.id.currency_spinner);
        currencyLayout = findViewById(R.id.currency_layout);
        summaryProgress = findViewById(R.id.pb_loader);
        ordersProgress = findViewById(R.id.pb_loader2);
        totalAmountText = findViewById(R.id.total_amount_text);
        totalLeadsText = findViewById(R.id.total_leads_text);
        viewListButton = findViewById(R.id.btn_view_full_list);
        addLeadButton = findViewById(R.id.btn_add_order);
        summaryProgress.setVisibility(View.GONE);
        ordersProgress.setVisibility(View.GONE);
        currencySymbol = getString(R.string.rupee_symbol);
        currencyCode = "INR";
    }


    /**
     * Reads the launch extras, starts the orders fetch, fills the currency spinner from the cached
     * lead JSON, and wires the spinners and buttons.
     */
    public void setupDashboard() {
        Intent intent = getIntent();
        // When the intent is null, the extras and the empty-value check are skipped and setup
        // continues with null fields.
        if (intent != null) {
            userId = intent.getStringExtra(USER_ID);
            webUrl = intent.getStringExtra(WEB_URL);
            senseUserList = intent.getStringExtra(SENSE_USER_LIST);
            userEmail = intent.getStringExtra(EMAIL);
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(userEmail)) {
                Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.invalid_input), Toast.LENGTH_SHORT).show();
                // Finishing returns right away, so no task is started and no listener is attached
                // for an incomplete launch.
                this.finish();
                return;
            }
        }
        // The orders fetch starts here without waiting for the spinners. The summary load comes
        // from the period spinner's first selection event.
        if (NetworkUtils.isConnected(ActivityLeadsDashboard.this)){
            new AllOrdersTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.internet_check), Toast.LENGTH_LONG).show();
        }
        // The cached JSON for this email supplies the currency list. The same cache is read again
        // later in LeadsSummaryTask for the service types.
        String leadInfo = PrefsHelper.getSavedJson(ActivityLeadsDashboard.this, userEmail).toString();
        ListTypeServiceStatusPojo listTypeServiceStatusPojo = new Gson().fromJson(leadInfo, ListTypeServiceStatusPojo.class);
        currencyAdapter = new CurrencyAdapter(ActivityLeadsDashboard.this, currencies);
        // With no cached currencies, the currency row is hidden. applyCurrencyDetails makes it
        // visible again after a sync brings some back.
        if (listTypeServiceStatusPojo.getCurrencyDetails() != null && listTypeServiceStatusPojo.getCurrencyDetails().size() > 0) {
            currencies.addAll(listTypeServiceStatusPojo.getCurrencyDetails());
        } else {
            currencyLayout.setVisibility(View.GONE);
            currencySpinner.setVisibility(View.GONE);
        }
        currencySpinner.setAdapter(currencyAdapter);

        leadStatusRecycler.setHasFixedSize(true);
        allOrdersRecycler.setHasFixedSize(true);

        // Orders scroll horizontally, while lead statuses use a default vertical list.
        allOrdersLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        allOrdersRecycler.setLayoutManager(allOrdersLayoutManager);

        leadStatusLayoutManager = new LinearLayoutManager(this);
        leadStatusRecycler.setLayoutManager(leadStatusLayoutManager);

        periodOptions.add("This Month");
        periodOptions.add("Last Month");
        periodOptions.add("Quarter");
        periodOptions.add("Total");

        periodAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, periodOptions);
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(periodAdapter);

        // Each selection loads the summary for that period's range, adding the "all" flag when
        // team mode is on. Offline, it only shows a toast.
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    if (NetworkUtils.isConnected(ActivityLeadsDashboard.this)) {
                        // Position 0 first runs a full sync when there is no cached lead JSON, no
                        // saved sync time, or DateUtils.compareDate returns a positive value for
                        // the saved time against now. SyncTask(true) then loads the current-month
                        // summary itself, always without the team flag.
                        if (PrefsHelper.getSavedJson(ActivityLeadsDashboard.this, userEmail).length() == 0 || TextUtils.isEmpty(PrefsHelper.getSyncTime(ActivityLeadsDashboard.this)) || (DateUtils.compareDate(PrefsHelper.getSyncTime(ActivityLeadsDashboard.this), Calendar.getInstance()) > 0)) {
                            new SyncTask(true).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            if (teamEnabled) {
                                new LeadsSummaryTask(formatCurrentMonthStart(new Date()), formatCurrentMonthEnd(new Date()), "all").executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                new LeadsSummaryTask(formatCurrentMonthStart(new Date()), formatCurrentMonthEnd(new Date())).executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    } else {
                        Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.internet_check), Toast.LENGTH_LONG).show();
                    }
                } else if (i == 1) {
                    if (NetworkUtils.isConnected(ActivityLeadsDashboard.this)) {
                        if (teamEnabled) {
                            new LeadsSummaryTask(formatLastMonthStart(new Date()), formatLastMonthEnd(new Date()), "all").executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new LeadsSummaryTask(formatLastMonthStart(new Date()), formatLastMonthEnd(new Date())).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.internet_check), Toast.LENGTH_LONG).show();
                    }
                } else if (i == 2) {
                    if (NetworkUtils.isConnected(ActivityLeadsDashboard.this)) {
                        if (teamEnabled) {
                            new LeadsSummaryTask(formatQuarterStart(new Date()), formatQuarterEnd(new Date()), "all").executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new LeadsSummaryTask(formatQuarterStart(new Date()), formatQuarterEnd(new Date())).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.internet_check), Toast.LENGTH_LONG).show();
                    }

                } else if (i == 3) {
                    if (NetworkUtils.isConnected(ActivityLeadsDashboard.this)) {
                        if (teamEnabled) {
                            new LeadsSummaryTask("", "", "all").executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new LeadsSummaryTask("", "").executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.internet_check), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A new currency changes the totals in both the summary and the orders, since both
        // requests send currencyCode, so both are reloaded for the current period and team mode.
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                CountryCurrencyPojo currency = (CountryCurrencyPojo) adapterView.getItemAtPosition(i);
                if (currency != null)
                {
                    currencyCode = currency.getCode();
                    currencySymbol = currency.getSymbol();
                    if (NetworkUtils.isConnected(ActivityLeadsDashboard.this)) {
                        // Period 3 and any position outside 0 to 2 leave both dates empty.
                        String fromdate="",toDate="";
                        if (periodSpinner.getSelectedItemPosition() == 0) {
                            fromdate = formatCurrentMonthStart(new Date());
                            toDate = formatCurrentMonthEnd(new Date());
                        } else if (periodSpinner.getSelectedItemPosition() == 1) {
                            fromdate = formatLastMonthStart(new Date());
                            toDate = formatLastMonthEnd(new Date());
                        } else if (periodSpinner.getSelectedItemPosition() == 2) {
                            fromdate = formatQuarterStart(new Date());
                            toDate = formatQuarterEnd(new Date());
                        } else if (periodSpinner.getSelectedItemPosition() == 3) {
                            fromdate = "";
                            toDate = "";
                        }
                        // Reload only after the first load has finished
                        if (dataLoaded){
                            if (teamEnabled){
                                new LeadsSummaryTask(fromdate, toDate, "all").executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);

                                new AllOrdersTask("all").executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            else {
                                new LeadsSummaryTask(fromdate,toDate).executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);

                                new AllOrdersTask().executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        }


                        }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Opens the add-lead screen with the same user extras. A RESULT_OK return is handled in
        // onActivityResult under ADD_LEAD.
        addLeadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addLead = new Intent(ActivityLeadsDashboard.this, ActivityAddLeads.class);
                addLead.putExtra(USER_ID, userId);
                addLead.putExtra(WEB_URL, webUrl);
                addLead.putExtra(EMAIL, userEmail);
                ActivityLeadsDashboard.this.startActivityForResult(addLead, ADD_LEAD);
            }
        });
        // Passes the team mode to the list screen as the string "enable" or "disable" under the
        // "teamenable" key.
        viewListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myOrderList = new Intent(ActivityLeadsDashboard.this, ActivityLeadsList.class);
                myOrderList.putExtra(USER_ID, userId);
                myOrderList.putExtra(WEB_URL, webUrl);
                myOrderList.putExtra(EMAIL, userEmail);
                if (teamEnabled)
                    myOrderList.putExtra("teamenable","enable");
                else
                    myOrderList.putExtra("teamenable","disable");
                ActivityLeadsDashboard.this.startActivityForResult(myOrderList, MY_ORDER_LIST);

            }
        });

    }

    /**
     * Only RESULT_OK returns trigger a reload. After adding a lead, the current-month summary is
     * fetched without the team flag, whatever period or mode is selected. After the list screen,
     * the orders are fetched without the team flag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADD_LEAD) {
                if (NetworkUtils.isConnected(ActivityLeadsDashboard.this))
                    new LeadsSummaryTask(formatCurrentMonthStart(new Date()), formatCurrentMonthEnd(new Date())).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.internet_check), Toast.LENGTH_LONG).show();
            } else if (requestCode == MY_ORDER_LIST) {
                if (NetworkUtils.isConnected(ActivityLeadsDashboard.this)) {
                    new AllOrdersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.internet_check), Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Fetches the summary for a date range on a background thread and binds it on the UI thread.
     * The two-argument constructor leaves allFlag null, so the request carries no "all" field and
     * no team handling runs in onPostExecute.
     */
    public  class LeadsSummaryTask extends AsyncTask<String, String, String> {

        String fromDate;
        String toDate;

        String allFlag;

        LeadsSummaryTask(String fromDate, String toDate) {
            this.fromDate = fromDate;
            this.toDate = toDate;
        }

        LeadsSummaryTask(String fromDate, String toDate, String allFlag) {
            this.fromDate = fromDate;
            this.toDate = toDate;
            this.allFlag = allFlag;
        }

        @Override
        protected String doInBackground(String[] params) {
            // Runs off the UI thread because fetchAccountStatus blocks on the network call.
            String datas = fetchAccountStatus(userId, fromDate, toDate,allFlag);
            return datas;
        }

        @Override
            protected void onPreExecute() {
                super.onPreExecute();
                summaryProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                summaryProgress.setVisibility(View.GONE);
                if (s != null) {
                    try {
                        Log.d(TAG, "LeadAllDataAsync : " + s);
                        AmountAndCountPojo accountStatus = new Gson().fromJson(s, AmountAndCountPojo.class);
                        if (accountStatus != null) {
                            if (!TextUtils.isEmpty(accountStatus.getStatus())
                                    && accountStatus.getStatus().equals("true")) {

                                // Only team requests check the owner list. This clears teamEnabled
                                // and resets the icon, but the summary already on screen stays as
                                // it was.
                                if (!TextUtils.isEmpty(allFlag) && accountStatus.getMy_team_owners_email_address().size() == 0) {
                                    teamEnabled = false;
                                    DateUtils.showMessage(ActivityLeadsDashboard.this, "", "Team Data not found");
                                    if (teamMenuItem != null)
                                        teamMenuItem.setIcon(ContextCompat.getDrawable(ActivityLeadsDashboard.this, R.drawable.ic_team_disabled));
                                } else {
                                    ArrayList<LeadStatusDetailsPojo> accountStatusDetails = accountStatus.getLeadStatusDetails();
                                    Gson jsonConverter = new Gson();
                                    // The service type list comes from the cached sync data, not
                                    // from this response. bindLeadStatus runs only when both lists
                                    // are non-null.
                                    String listTypeDetails = PrefsHelper.getSavedJson(ActivityLeadsDashboard.this, userEmail).toString();
                                    ListTypeServiceStatusPojo productListTypes = jsonConverter.fromJson(listTypeDetails, ListTypeServiceStatusPojo.class);
                                    ArrayList<RawDetailServicesTypeListPojo> serviceTypeList = productListTypes.getRawDetailServicesTypeList();
                                    if (accountStatusDetails != null && serviceTypeList != null) {

                                        bindLeadStatus(accountStatusDetails, serviceTypeList);
                                    }
                                    if (accountStatusDetails != null && accountStatusDetails.size() != 0) {
                                        // A sync count of 1 is saved for this email whenever the
                                        // response has at least one status entry.
                                        PrefsHelper.saveSyncCount(ActivityLeadsDashboard.this, userEmail, 1L);
                                    }
                                }
                            } else {
                                Toast.makeText(ActivityLeadsDashboard.this, "Oops something went wrong", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Set for every non-null response, including ones whose JSON failed to parse,
                    // so a single completed request is enough to unlock currency reloads.
                    dataLoaded = true;
                } else {
                    Toast.makeText(ActivityLeadsDashboard.this, "Oops something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        }


    /**
     * Fetches the order list on a background thread and rebuilds the orders adapter on the UI
     * thread. An empty or null filter sends an empty flag, so fetchAllOrders leaves out the "all"
     * field.
     */
    public  class AllOrdersTask extends AsyncTask<String, String, String> {
        String allFilter;
        public AllOrdersTask() {
        }

        public AllOrdersTask(String allFilter) {
            this.allFilter = allFilter;
        }

        @Override
        protected String doInBackground(String[] params) {
            String datas;
            if (!TextUtils.isEmpty(allFilter))
                datas = fetchAllOrders(userId, allFilter);
            else
                datas = fetchAllOrders(userId, "");

            return datas;
        }

        @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ordersProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                ordersProgress.setVisibility(View.GONE);
                if (s != null) {
                    try {
                        Log.d(TAG, " AllOrderDetail  : " + s);
                        AllOrderPojo allOrderPojo = new Gson().fromJson(s, AllOrderPojo.class);
                        if (allOrderPojo.getStatus().equals("true")) {
                            if (!TextUtils.isEmpty(allOrderPojo.getMsg()) && allOrderPojo.getMsg().equals("No Data Found")) {
                                Toast.makeText(ActivityLeadsDashboard.this, "No orders found", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(allFilter) || allOrderPojo.getMy_team_owners_email_address().size() != 0) {
                                // The add button is hidden in team mode and shown otherwise,
                                // following whatever teamEnabled is when this response is handled.
                                if (teamEnabled)
                                    addLeadButton.setVisibility(View.GONE);
                                else
                                    addLeadButton.setVisibility(View.VISIBLE);

                                // The adapter gets the current team mode and currency, so a later
                                // change to either needs a new fetch to show up in this list.
                                allOrdersAdapter = new AllOrdersAdapter(allOrderPojo, ActivityLeadsDashboard.this, teamEnabled,currencyCode,currencySymbol);
                                allOrdersRecycler.setAdapter(allOrdersAdapter);
                            }
                        } else {
                            Log.d("TAG", "onPostExecute: " + s);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    dataLoaded = true;
                } else {
                    Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        }




        /**
         * Returns the index of the first service type whose id equals the given id, or -1. When
         * nothing matches, it also starts a sync through syncData, so callers get -1 while the
         * cache refresh runs or the offline toast shows.
         */
        public int findServiceIndex(String SERVICE_TYPE_ID, ArrayList<RawDetailServicesTypeListPojo> rawDetailServicesTypeList) {
            int serviceIndex = -1;

            for (int i = 0; i < rawDetailServicesTypeList.size(); i++) {
                if (SERVICE_TYPE_ID.equals(rawDetailServicesTypeList.get(i).getService_type_id())) {
                    serviceIndex = i;
                    break;
                }
            }
            if (serviceIndex ==-1){
                // Perform sync if the service index is not found
                syncData();
            }
            return serviceIndex;
        }
    /**
     * Builds the orders request from the user id, current currency code, an optional "all" field,
     * a key and a fixed "f" value, then POSTs it and blocks for the reply. It returns the body
     * string, or null if anything throws, so it must not run on the main thread.
     */
    public String fetchAllOrders(String userId,String allFilterFlag) {
        OkHttpClient client = new OkHttpClient();
        Request request;
        RequestBody body = null;
        try {
            MediaType mediaType = MediaType.get("application/json; charset=utf-8");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oId", userId);
            jsonObject.put("currencyCode",currencyCode);
            String keyValue;
            if (!TextUtils.isEmpty(allFilterFlag)){
                // The body always carries the literal "all", while the key adds the flag value.
                // Callers pass only "all" or "", so the two agree.
                jsonObject.put("all", "all");
                keyValue = KeyGenerator2.generateKey("gqodall" + userId+allFilterFlag);
            }
            else {
                keyValue = KeyGenerator2.generateKey("gqodall" + userId);
            }
            String key =keyValue;
            jsonObject.put("k", key);
            jsonObject.put("f", "gqodall");
            Log.d(TAG, "AllorderDetail: request" + jsonObject.toString());
            body = RequestBody.create(mediaType, jsonObject.toString());
            request = new Request.Builder()
                    .url(webUrl + "webapi/ml/ml.jsp")
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds the summary request with user id, from and to dates, currency code and an optional
     * "all" flag. The key is generated from a fixed prefix, the two dates, the user id and the
     * flag, joined in that order. It returns the response body, or null on failure.
     */
    public String fetchAccountStatus(String userId, String fromDate, String toDate,String allFilter) {

        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        Request request;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oId", userId);
            jsonObject.put("f", "gls");
            jsonObject.put("fd", fromDate);
            jsonObject.put("td", toDate);
            jsonObject.put("currencyCode", currencyCode);
            String keyValue;
            if (!TextUtils.isEmpty(allFilter)) {
                jsonObject.put("all", allFilter);
                keyValue = KeyGenerator2.generateKey("gls" + fromDate + toDate + userId + allFilter);
            }
            else
                keyValue = KeyGenerator2.generateKey("gls"  + fromDate + toDate + userId );

            String key = keyValue;
            jsonObject.put("k", key);
            Log.d(TAG, "getLeadAccountStatusBaseFilter: request " + jsonObject.toString());

            RequestBody body = RequestBody.create(mediaType, jsonObject.toString());
            request = new Request.Builder()
                    .url(webUrl + "webapi/ml/ml.jsp")
                    .post(body)
                    .build();
        } catch (JSONException e) {
            e.printStackTrace();
            // If the JSON cannot be built, request stays null, the call in the next block throws,
            // and that catch turns it into a null result.
            request = null;
        }
        try {
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches each cached service type against each status entry by service type id. It adds the
     * matched totals and counts for the header texts, then gives the adapter the full lists along
     * with the period label, team flag and currency.
     */
    public void bindLeadStatus(ArrayList<LeadStatusDetailsPojo> accountStatusDetails, ArrayList<RawDetailServicesTypeListPojo> serviceTypeList) {

        ArrayList<LeadStatusDetailsPojo> accountStatus = new ArrayList<>();
        ArrayList<RawDetailServicesTypeListPojo> serviceTypes = new ArrayList<>();
        Long amount = 0L;
        int count = 0;
        // Example: service types A and B with statuses A (total "1500", count "3"), B ("500", "2")
        // and C ("700", "1") give 5 leads and an amount of 2000. C is skipped because no service
        // type has its id. A service id listed twice is added twice.
        for (int i = 0; i < serviceTypeList.size(); i++) {
            for (int j = 0; j < accountStatusDetails.size(); j++) {
                if (serviceTypeList.get(i).getService_type_id().equals(accountStatusDetails.get(j).getService_type_id())) {
                    accountStatus.add(accountStatusDetails.get(j));
                    serviceTypes.add(serviceTypeList.get(i));
                    // The total and count fields must hold plain integer strings. parseLong and
                    // parseInt throw NumberFormatException, which the JsonSyntaxException catch in
                    // the caller does not handle.
                    amount = amount + Long.parseLong(accountStatusDetails.get(j).getTotal());
                    count += Integer.parseInt(accountStatusDetails.get(j).getCount());
                }
            }
        }
        totalLeadsText.setText("Total leads : " + count);
        totalAmountText.setText(currencySymbol + NumberFormatter.formatNumeric(String.valueOf(amount)));
        // The period label is read from the spinner when binding, not stored with the request, so
        // it shows whatever period is selected at that moment.
        leadStatusAdapter = new LeadStatusAdapter(accountStatusDetails, serviceTypeList, ActivityLeadsDashboard.this,
                periodSpinner.getSelectedItem().toString(), teamEnabled ? "enable" : "disable", currencyCode, currencySymbol);
        leadStatusRecycler.setAdapter(leadStatusAdapter);
    }


    /**
     * Downloads the full lead configuration, caches it with the sync time, and refreshes the
     * currency list. With refreshSummary true it then loads the current-month summary, and
     * otherwise it shows a success toast.
     */
    public  class SyncTask extends AsyncTask<String, String, String> {

        boolean refreshSummary;

        public SyncTask(boolean refreshSummary) {
            this.refreshSummary = refreshSummary;
        }

        @Override
        protected String doInBackground(String[] params) {

            String datas = fetchSyncData(userId);
            return datas;
        }

        @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ordersProgress.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                ordersProgress.setVisibility(View.GONE);
                if (s != null) {
                    try {
                        // The sync time is saved before parsing, so a reply that then fails to
                        // parse still counts as a sync for the period spinner's staleness check.
                        String time = Calendar.getInstance().getTimeInMillis() + "";
                        PrefsHelper.saveSyncTime(ActivityLeadsDashboard.this, time);
                        Gson jsonConverter = new Gson();
                        ListTypeServiceStatusPojo listTypeServiceStatusPojo = jsonConverter.fromJson(s, ListTypeServiceStatusPojo.class);
                        // Cached under the user's email, the key that setupDashboard and
                        // LeadsSummaryTask use when they read it back.
                        PrefsHelper.saveLeadData(ActivityLeadsDashboard.this, listTypeServiceStatusPojo, userEmail);
                        applyCurrencyDetails(listTypeServiceStatusPojo);

                        if (refreshSummary) {
                            new LeadsSummaryTask(formatCurrentMonthStart(new Date()), formatCurrentMonthEnd(new Date())).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Toast.makeText(ActivityLeadsDashboard.this, "Data sync successfully.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        }

    /**
     * Posts the user id under "oe" with a key generated from a fixed prefix and the user id. It
     * returns the raw body for SyncTask to parse, or null on any failure.
     */
    public String fetchSyncData(String userId) {
        OkHttpClient client = new OkHttpClient();
        String hashLgtp = KeyGenerator2.generateKey("gs" + userId);
        RequestBody leadGtpBody = null;
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        try {
            JSONObject jsonObjectGtp = new JSONObject();
            jsonObjectGtp.put("oe", userId);
            jsonObjectGtp.put("k", hashLgtp);
            jsonObjectGtp.put("f", "gs");
            leadGtpBody = RequestBody.create(mediaType, jsonObjectGtp.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request leadGtp = new Request.Builder()
                .url(webUrl + "webapi/ml/ml.jsp")
                .post(leadGtpBody)
                .build();
        try {
            Response response = client.newCall(leadGtp).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the shared currency list and shows the currency row only when the new list is
     * non-empty. A missing or empty list keeps the entries and visibility that were there before.
     */
    private void applyCurrencyDetails(ListTypeServiceStatusPojo listTypeServiceStatusPojo) {
        runOnUiThread(() -> {
            if (listTypeServiceStatusPojo != null) {
                List<CountryCurrencyPojo> currencyList = listTypeServiceStatusPojo.getCurrencyDetails();
                if (currencyList != null && currencyList.size() > 0) {
                    currencies.clear();
                    currencyLayout.setVisibility(View.VISIBLE);
                    currencySpinner.setVisibility(View.VISIBLE);
                    currencies.addAll(currencyList);
                    currencyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shared by the refresh menu item and findServiceIndex. It always runs a sync that ends in a
     * toast rather than a summary reload.
     */
    public void syncData() {
        if (NetworkUtils.isConnected(ActivityLeadsDashboard.this)) {
            new SyncTask(false).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(ActivityLeadsDashboard.this, getString(R.string.internet_check), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Also reached from the action bar home item through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
