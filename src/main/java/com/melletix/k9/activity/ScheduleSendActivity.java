package com.melletix.k9.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bharatsync.communicator.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.ui.binding.ScheduleSendBinding;
import butterknife.ButterKnife;

/**
 * Picks when a message goes out: tomorrow morning, tomorrow afternoon, or a date and time picked.
 * The chosen time (ms) goes back to the compose screen as the "schedule_time" extra.
 */
public class ScheduleSendActivity extends K9Activity {
    public static final String EXTRA_SCHEDULE_TIME = "schedule_time";

    ImageView imClose;
    LinearLayout llMorning;
    LinearLayout llAfternoon;
    LinearLayout llPickDate;
    LinearLayout ll_main;
    LinearLayout llDatePicker;
    TextView cancel;
    Button btnDate;
    Button btnTime;
    TextView tvMorningTime;
    TextView tvAfternoonTime;
    TextView tvschedule_send;

    private final Calendar picked = Calendar.getInstance();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScheduleSendActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScheduleSendBinding binding = ScheduleSendBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        tvMorningTime.setText(dateFormat.format(tomorrowAt(8).getTime()) + " " + timeFormat.format(tomorrowAt(8).getTime()));
        tvAfternoonTime.setText(dateFormat.format(tomorrowAt(13).getTime()) + " " + timeFormat.format(tomorrowAt(13).getTime()));
        picked.add(Calendar.HOUR_OF_DAY, 1);
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        showPicked();
        imClose.setOnClickListener(v -> finish());
        llMorning.setOnClickListener(v -> done(tomorrowAt(8).getTimeInMillis()));
        llAfternoon.setOnClickListener(v -> done(tomorrowAt(13).getTimeInMillis()));
        llPickDate.setOnClickListener(v -> {
            ll_main.setVisibility(View.GONE);
            llDatePicker.setVisibility(View.VISIBLE);
        });
        cancel.setOnClickListener(v -> {
            llDatePicker.setVisibility(View.GONE);
            ll_main.setVisibility(View.VISIBLE);
        });
        btnDate.setOnClickListener(v -> new DatePickerDialog(this, (view, year, month, day) -> {
            picked.set(year, month, day);
            showPicked();
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH)).show());
        btnTime.setOnClickListener(v -> new TimePickerDialog(this, (view, hour, minute) -> {
            picked.set(Calendar.HOUR_OF_DAY, hour);
            picked.set(Calendar.MINUTE, minute);
            showPicked();
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), false).show());
        tvschedule_send.setOnClickListener(v -> {
            if (picked.getTimeInMillis() <= System.currentTimeMillis()) {
                btnTime.setError(getString(R.string.schedule_send_past));
                return;
            }
            done(picked.getTimeInMillis());
        });
    }

    private void showPicked() {
        btnDate.setText(dateFormat.format(picked.getTime()));
        btnTime.setText(timeFormat.format(picked.getTime()));
    }

    private static Calendar tomorrowAt(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private void done(long time) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCHEDULE_TIME, time));
        finish();
    }
}
