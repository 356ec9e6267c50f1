/*
 * Shows one account's attendance records for a single chosen day, plus the distance covered that
 * day, both fetched from the server. The user picks a day on the date button, from today back to
 * six days earlier. Search copies that text into selectedDate and calls fetchAttendanceHistory,
 * which posts a keyed JSON request. A successful reply is parsed with Gson and showHistory is
 * posted to the main thread. showHistory passes the records to collectTodayAttendance, which keeps
 * the run belonging to the first record's day, fills the adapter's list and then calls
 * fetchDistance for the total kilometres. The progress overlay is shown before each request and
 * hidden in every callback.
 */
package com.melletix.k9.attendance;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.ApiConstants;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.pojo.Attendance;
import com.melletix.k9.utility.pojo.AttendanceHistoryModel;
import com.google.gson.Gson;

import app.net.HttpRequests;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import crypto.KeyGenerator2;

public class AttendanceHistoryActivity extends K9Activity {

    /**
     * Records kept for the chosen day by collectTodayAttendance; cleared at the start of every
     * fetch and on an unsuccessful reply.
     */
    private final List<Attendance> attendances = new ArrayList<>();
    /**
     * The list instance given to the adapter in setupRecyclerView; the code only clears and
     * refills it, then calls notifyDataSetChanged.
     */
    private final List<Attendance> displayedAttendances = new ArrayList<>();
    Button dateButton;
    ImageButton searchButton;
    /**
     * The "yyyy-MM-dd" text read from the date button when Search is tapped. It is sent as "dt",
     * compared with record dates and reformatted by getFormattedDate, and it stays null until the
     * first search.
     */
    String selectedDate;
    TextView totalKmView;
    private RecyclerView historyList;
    private Calendar calendar;
    private AttendanceHistoryAdapter adapter;
    ImageButton mapButton;
    ImageButton shareButton;
    private Account2 account;
    RelativeLayout progressLayout;
    private AttendanceHistoryModel historyModel;
    Context context;

    public static void start(Context context, Account2 account) {
        Intent intent = new Intent(context, AttendanceHistoryActivity.class);
        intent.putExtra("account", account.getUuid());
        context.startActivity(intent);
    }

    private void setListeners() {
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(AttendanceHistoryActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Storing the picked day in calendar makes the picker reopen on
                                // it; the button text set below is what Search reads.
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                dateButton.setText(sdf.format(calendar.getTime()));
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Six days is 1000*60*60*24*6 = 518,400,000 ms, which fits in an int.
                datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() - (1000 * 60 * 60 * 24 * 6)); // Set min date to 6 days ago
                datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis()); // Set max date to today
                datePickerDialog.show();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button text comes from setTodayDate or onDateSet in the form yyyy-MM-dd
                    // and is split here into year, month and day.
                    selectedDate = dateButton.getText().toString().trim();
                    String[] split = selectedDate.split("-");
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.YEAR, Integer.parseInt(split[0]));
                    // Calendar months count from zero, so a month part "03" is stored as 2.
                    calendar1.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                    calendar1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String todayStartTime = simpleDateFormat.format(calendar1.getTime());
                    // A ParseException here jumps to the catch below, so no history request is
                    // sent for that tap.
                    Date date = CommonUtils.parseGmtDateTime(todayStartTime);


                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    String s = simpleDateFormat1.format(date);
                    // fetch history
                    fetchAttendanceHistory();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void bindViews() {
        totalKmView = findViewById(R.id.tvTotalKm);
        dateButton = findViewById(R.id.btnSelectDate);
        searchButton = findViewById(R.id.btnSearchAttndnceHistory);
        historyList = findViewById(R.id.rvHistory);
        mapButton = findViewById(R.id.btnViewOnMap);
        shareButton = findViewById(R.id.btnShare);
        progressLayout = findViewById(R.id.progress);
        historyList = findViewById(R.id.rvHistory);
    }


    /**
     * Posts showHistory to the main thread's queue, so it touches the list and views on that
     * thread, after the current callback has returned.
     */
    private void scheduleUiUpdate() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::showHistory);
    }

    /**
     * Empties both lists and hides the distance line before sending, so the previous results do
     * not stay on screen while a new request runs. It needs setupRecyclerView to have created the
     * adapter first.
     */
    private void fetchAttendanceHistory() {
        showProgress();
        attendances.clear();
        displayedAttendances.clear();
        adapter.notifyDataSetChanged();
        totalKmView.setVisibility(View.GONE);
        try {
            String eid = account.getEmployeeId();
            String flag = "getattendancestandentime-v2";
            String dt = selectedDate;
            String source = "mo";
            // The key is computed over the same four values that go into the body, joined in
            // exactly this order, so changing any of them or their order changes the key.
            String key = KeyGenerator2.generateKey(flag + eid + dt + source);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", flag);
            jsonObject.put("eid", eid);
            jsonObject.put("dt", dt);
            jsonObject.put("source", source);
            jsonObject.put("key", key);

            HttpRequests.postJson(account.getServerUrl() + ApiConstants.POST_API, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideProgress();
                    // optString returns an empty string for a missing field, so only a literal
                    // "true" status counts as success.
                    if (response.optString("status").equals("true")) {
                        // The parsed model is kept in a field because showHistory reads it later,
                        // from the posted task rather than from this callback.
                        historyModel = new Gson().fromJson(response.toString(), AttendanceHistoryModel.class);
                        scheduleUiUpdate();
                    } else {
                        attendances.clear();
                        displayedAttendances.clear();
                        adapter.notifyDataSetChanged();
                        ToastHelper.showToast(AttendanceHistoryActivity.this, "NO Data Found");
                    }

                    Log.d("AttendanceHistoryActivi", "onResponse: " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    FileLogger.getInstance().logError("AttendanceHistoryActivi", " -- VolleyError getAttendenceHistoryFromServer - " + error.getMessage());
                    hideProgress();
                    FileLogger.getInstance().logError("AttendanceHistoryActivi", " initialUIWhenNoAttendenceMarked - 2");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            FileLogger.getInstance().logError("AttendanceHistoryActivi", " initialUIWhenNoAttendenceMarked - 3");
        }

    }


    /**
     * Sends the same kind of keyed request with flag "getDistance", but takes the date from
     * getFormattedDate. It is called only from collectTodayAttendance, once some records were
     * kept.
     */
    private void fetchDistance() {
        showProgress();
        try {
            String eid = account.getEmployeeId();
            String flag = "getDistance";
            String dt = getFormattedDate();
            String source = "mo";
            String key = KeyGenerator2.generateKey(flag + eid + dt + source);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", flag);
            jsonObject.put("eid", eid);
            jsonObject.put("dt", dt);
            jsonObject.put("source", source);
            jsonObject.put("key", key);

            HttpRequests.postJson(account.getServerUrl() + ApiConstants.POST_API, jsonObject,
                    response -> showTotalKm(response),
                    error -> onDistanceError(error)
            );
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            FileLogger.getInstance().logError("AttendanceHistoryActivi", " initialUIWhenNoAttendenceMarked - 3");
        }
    }

    /**
     * Hides the progress again, then handles three outcomes: no parsed model (only logged), a
     * false status (the server message is shown) and an empty record list ("NO Data Found").
     */
    private void showHistory() {
        hideProgress();
        if (historyModel != null) {
            if (historyModel.getStatus()) {
                if (historyModel.getAttandance().size() > 0) {
                    attendances.clear();
                    displayedAttendances.clear();
                    collectTodayAttendance(historyModel.getAttandance());

                } else {
                    ToastHelper.showToast(this, "NO Data Found");
                }
            } else {
                ToastHelper.showToast(this, historyModel.getMsg());
            }
        } else {
            FileLogger.getInstance().logError("AttendanceHistoryActivi", " initialUIWhenNoAttendenceMarked - 1");
        }
    }


    /**
     * Shows only the whole-kilometre part of "msg": "12.75" splits at the dot into "12", giving
     * the total_km label, 12 and the _km unit. A non-"true" status leaves the view hidden, as
     * fetchAttendanceHistory left it.
     */
    private void showTotalKm(JSONObject response) {
        hideProgress();
        try {
            if (response.optString("status").equals("true")) {
                // split takes a regular expression, so the dot is escaped to match a literal "."
                // rather than any character.
                String[] msg = response.optString("msg").split("\\.");
                totalKmView.setVisibility(View.VISIBLE);
                totalKmView.setText(getString(R.string.total_km) + " " + msg[0] + " " + getString(R.string._km));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onDistanceError(VolleyError error) {
        FileLogger.getInstance().logError("AttendanceHistoryActivi", " -- VolleyError getAttendenceHistoryFromServer - " + error.getMessage());
        hideProgress();
        FileLogger.getInstance().logError("AttendanceHistoryActivi", " initialUIWhenNoAttendenceMarked - 2");
    }


    private void setupRecyclerView() {
        adapter = new AttendanceHistoryAdapter(displayedAttendances);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(adapter);

    }

    /**
     * Creates the calendar used by the date picker and writes today's date into the button, so it
     * must run before any click listener can fire.
     */
    private void setTodayDate() {
        calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateButton.setText(sdf.format(calendar.getTime()));
    }


    /**
     * The parameter shadows the field of the same name; this.attendances is the field being
     * filled.
     */
    private void collectTodayAttendance(List<Attendance> attendances) {
        if (attendances.size() == 0) {
            return;
        }
        // If the first record's capture date (the text before the first space) is not the selected
        // day, nothing is shown; an empty capture date skips this check.
        if (!TextUtils.isEmpty(attendances.get(0).getLocationCaptureDt())) {
            if (!attendances.get(0).getLocationCaptureDt().split(" ")[0].trim().equals(selectedDate)) {
                ToastHelper.showToast(AttendanceHistoryActivity.this, "NO Data Found");
                return;
            }
        }
        String startDate = CommonUtils.formatDateOnly(attendances.get(0).getLocationCaptureDt());
        for (int i = 0; i < attendances.size(); i++) {
            // Trace: take records A (type "2", day D), B (type "1", D), C (type "2", D), E (type
            // "2", next day) and F. A is skipped as a leading type "2". B and C match startDate
            // and are kept. E has another date but is type "2", so it is kept, and the loop stops
            // before F.
            if (i == 0 && attendances.get(i).getAttanceStartStopType().equals("2")) {
                continue;
            }
            if (startDate.equals(CommonUtils.formatDateOnly(attendances.get(i).getLocationCaptureDt()))) {
                this.attendances.add(attendances.get(i));
            } else {
                if (attendances.get(i).getAttanceStartStopType().equals("2")) {
                    this.attendances.add(attendances.get(i));
                }
                break;
            }
        }

        // Only a non-empty result is copied into the adapter's list and followed by the distance
        // request.
        if (this.attendances.size() > 0) {
            historyList.setVisibility(View.VISIBLE);
            displayedAttendances.addAll(this.attendances);
            adapter.notifyDataSetChanged();
            fetchDistance();
        } else {
            this.attendances.clear();
            displayedAttendances.clear();
            adapter.notifyDataSetChanged();
            ToastHelper.showToast(AttendanceHistoryActivity.this, "NO Data Found");
        }
    }

    /**
     * bindViews must come first because the later steps use the bound views, and the adapter must
     * exist before Search can trigger a fetch.
     */
    private void initViews() {
        bindViews();
        setTodayDate();
        setupRecyclerView();
        setListeners();
    }

    /**
     * Strips leading zeros by parsing each part: a month "03" and day "09" become "3" and "9",
     * giving year/3/9.
     */
    public String getFormattedDate() {
        // year/month/day without leading zeros
        String[] split = selectedDate.split("-");
        return Integer.parseInt(split[0]) + "/" + Integer.parseInt(split[1]) + "/" + Integer.parseInt(split[2]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_history);
        setTitle(R.string.attendance_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        String accountUuid = getIntent().getStringExtra("account");
        if (accountUuid != null) {
            account = Preferences.getPreferences(this).getAccount(accountUuid);
        }
        initViews();
    }

    private void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Any menu item, including the up arrow enabled in onCreate, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }
}
