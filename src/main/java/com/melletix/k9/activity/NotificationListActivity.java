/*
 * Shows the device's stored notifications in a list and lets the user filter them by status. A
 * filter picked from the options menu goes to loadNotifications, which cancels any running
 * FetchNotificationsTask and starts a new one. That task clears the adapter and shows the spinner
 * on the UI thread, runs the matching NotificationDatabase query in the background, then either
 * fills the adapter or shows the empty view. The static date helpers turn each row's 14-digit
 * received timestamp into a relative age and a readable date. Opening the screen also starts a
 * task that calls deleteNotificationsBefore(7).
 */
package com.melletix.k9.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.NotificationDatabase;
import com.melletix.k9.utility.pojo.NotificationBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationListActivity extends K9Activity {

    /**
     * Each value picks one NotificationDatabase query in FetchNotificationsTask; the filter dialog
     * maps to these values by position in its own list, not by ordinal.
     */
    enum NotificationFilter { ALL, NEW_EMAILS, READ, DELIVERED, LEADS }

    /**
     * Owns the rows on screen; each load replaces its whole list through setItems.
     */
    private NotificationListActivity.NotificationAdapter adapter;
    private ListView notificationList;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * The one fetch that may be running; it is kept so a newer filter or onDestroy can cancel it.
     */
    private FetchNotificationsTask loadTask;
    /**
     * Context for the inner tasks' database calls; it is assigned in onCreate before either task
     * starts.
     */
    private Activity activity;

    /**
     * Must run before the first load, because onPreExecute of the fetch task uses the adapter,
     * progress bar and empty view set here.
     */
    private void initViews(){

        notificationList = findViewById(R.id.notification_list);
        emptyView = findViewById(R.id.tv_empty_view);
        progressBar = findViewById(R.id.pb_loading);

        adapter = new NotificationListActivity.NotificationAdapter(this, R.layout.notification_list_item);
        notificationList.setAdapter(adapter);
    }

    private void showFilterDialog(){
        final String[] items = {getResources().getString(R.string.action_all_notifications),
                getResources().getString(R.string.action_delivered_notifications),
                getResources().getString(R.string.action_new_notifications),
                getResources().getString(R.string.action_read_notifications),
                getResources().getString(R.string.action_leads_notifications)};
        new AlertDialog.Builder(this).setTitle(R.string.action_filter).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The case numbers follow the order of the items array, not the enum: position 1
                // is DELIVERED and position 2 is NEW_EMAILS, so reordering one list means
                // reordering the other.
                switch (which) {
                    case 0:
                        loadNotifications(NotificationFilter.ALL);
                        break;
                    case 1:
                        loadNotifications(NotificationFilter.DELIVERED);
                        break;
                    case 2:
                        loadNotifications(NotificationFilter.NEW_EMAILS);
                        break;
                    case 3:
                        loadNotifications(NotificationFilter.READ);
                        break;
                    case 4:
                        loadNotifications(NotificationFilter.LEADS);
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Parses the 14-digit year-to-second timestamp in the default time zone; on any parse failure
     * it returns the current time, so a bad timestamp shows as a few seconds old instead of
     * failing the row.
     */
    public static Date parseDate(String inputDate) {
        String inputFormat = "yyyyMMddHHmmss";
        Date date = new Date();
        try {
            date = new SimpleDateFormat(inputFormat).parse(inputDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Counts calendar midnights crossed by stepping one day at a time, so 23:50 on one day to
     * 00:10 on the next gives 1 although only 20 minutes passed; a start on or after the end gives
     * 0.
     */
    public static long daysBetween(Date startDate, Date endDate) {
        Calendar sDate = startOfDay(startDate);
        Calendar eDate = startOfDay(endDate);

        long daysBetween = 0;
        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * A cancelled AsyncTask never reaches onPostExecute, so a slow query for an older filter
     * cannot overwrite the list of the newer one.
     */
    private void loadNotifications(NotificationFilter filter){
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new FetchNotificationsTask();
        loadTask.execute(filter);
    }

    /**
     * Truncates to local midnight in the default time zone so that daysBetween compares only
     * dates.
     */
    public static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Checks whole calendar days first, so any two different dates report days even when less than
     * 24 hours apart; on the same date it falls back to the elapsed time in seconds.
     */
    public static String formatTimeAgo(Date oldDate, Date newDate) {
        long diff = daysBetween(oldDate, newDate);
        if (diff > 0) {
            if (diff == 1) {
                return diff + " day ago";
            } return (diff + " days ago");
        }
        // diff now holds seconds: 3725 s gives minutes 62 and hours 1, so "1 hour ago"; 59 s gives
        // minutes 0, so "59 seconds ago".
        diff = (newDate.getTime() - oldDate.getTime()) / 1000;

        long minutes = diff / 60;
        long hours = minutes / 60;

        if (hours > 0) {
            if (hours == 1) {
                return hours + " hour ago";
            } return (hours + " hours ago");
        } else if (minutes > 0) {
            if (minutes == 1) {
                return minutes + " minute ago";
            } return (minutes + " minutes ago");
        } else {
            if (diff == 1) {
                return diff + " second ago";
            } return (diff + " seconds ago");
        }
    }

    /**
     * Rewrites the stored timestamp in a 12-hour month-first form, for example a time of 14:30
     * becomes "02:30 PM"; unlike parseDate, a parse failure yields an empty string.
     */
    public static String formatDisplayDate(String date){
        String finalDate = "";
        String inputFormat = "yyyyMMddHHmmss";
        String inputOutFormat = "MM-dd-yyyy hh:mm a";
        Date d;
        try {
            d = new SimpleDateFormat(inputFormat).parse(date);
            finalDate = new SimpleDateFormat(inputOutFormat).format(d.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return finalDate !=null ? finalDate : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.search_all_noti_title));
        initViews();
        // The fetch is queued before the deletion task; both use execute(), which on current
        // platforms runs AsyncTasks one after another on a single serial executor.
        loadNotifications(NotificationFilter.ALL);
        new MarkNotificationsTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_activity_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onPostExecute from touching the views of a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // It uses break and not return, so the home press also goes to the superclass
                // handler after finish.
                finish();
                break;
            case R.id.action_filter:
                showFilterDialog();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps its own list instead of ArrayAdapter's storage; getCount reads that list, so a null
     * list shows as zero rows.
     */
    private static class NotificationAdapter extends ArrayAdapter<NotificationBean> {

        private List<NotificationBean> items = null;

        public NotificationAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        /**
         * Passing null empties the list view; notifyDataSetChanged makes the ListView read
         * getCount and getView again.
         */
        public void setItems(List<NotificationBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, so every field is set again below, and the To/From
            // line's visibility is reset each time.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.notification_list_item, parent, false);
            }
            TextView txtSchedule = view.findViewById(R.id.txtSchedule);
            TextView txtTimeDate = view.findViewById(R.id.txtTimeDate);
            TextView txtMessage = view.findViewById(R.id.txtMessage);
            TextView txtToFrom = view.findViewById(R.id.txtToFrom);
            NotificationBean entitiesObject = items.get(position);
            // The age is worked out against the clock when the row is bound, so it only changes
            // when the row is redrawn.
            txtSchedule.setText(formatTimeAgo(parseDate(entitiesObject.getRcvdDate()), new Date()));
            txtTimeDate.setText(formatDisplayDate(entitiesObject.getRcvdDate()));
            txtMessage.setText(entitiesObject.getMsg());
            String to = TextUtils.isEmpty(entitiesObject.getTo()) ? "" : "To : "+ entitiesObject.getTo();
            String from = TextUtils.isEmpty(entitiesObject.getFrom()) ? "" : "From : "+ entitiesObject.getFrom();
            // If only one of To or From is present, the joined text keeps the tab on one side; the
            // line is hidden only when both are empty.
            if (!TextUtils.isEmpty(from) || !TextUtils.isEmpty(to)){
                String message = "";
                message = to + "\t" + from;
                txtToFrom.setText(message);
                txtToFrom.setVisibility(View.VISIBLE);
            }else
                txtToFrom.setVisibility(View.GONE);
            return view;
        }

    }

    /**
     * Runs once per screen open and is never cancelled; it only calls deleteNotificationsBefore
     * with the same 7 the fetch queries take.
     */
    private class MarkNotificationsTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            NotificationDatabase.getInstance(activity).deleteNotificationsBefore(7);
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FetchNotificationsTask extends AsyncTask<NotificationFilter, Void, List<NotificationBean>>{

        /**
         * Only the first filter argument is read; every enum value has a case, so a null result
         * can only come from the database query itself.
         */
        @Override
        protected List<NotificationBean> doInBackground(NotificationFilter... notificationFilters) {
            NotificationFilter filter = notificationFilters[0];
            List<NotificationBean> notifications = null;
            switch (filter) {
                case ALL:
                    notifications = NotificationDatabase.getInstance(activity).getRecentNotifications(7);
                    break;
                case NEW_EMAILS:
                    notifications = NotificationDatabase.getInstance(activity).getNewNotifications(7);
                    break;
                case READ:
                    notifications = NotificationDatabase.getInstance(activity).getReadNotifications(7);
                    break;
                case DELIVERED:
                    notifications = NotificationDatabase.getInstance(activity).getDeliveredNotifications(7);
                    break;
                case LEADS:
                    notifications = NotificationDatabase.getInstance(activity).getTypeSevenNotifications(7);
                    break;
            }
            return notifications;
        }

        @Override
        protected void onPostExecute(List<NotificationBean> notifications) {
            super.onPostExecute(notifications);
            progressBar.setVisibility(View.GONE);
            if (notifications != null && !notifications.isEmpty()) {
                adapter.setItems(notifications);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            adapter.setItems(null);
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

}
