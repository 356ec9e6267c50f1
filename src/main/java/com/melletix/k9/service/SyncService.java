/*
 * Hosts the calendar sync adapter that the framework binds to. onCreate builds one SyncAdapter per
 * service instance, first entering the foreground on Android O and later, and onBind hands out its
 * binder. Each onPerformSync is bracketed by the application's onSyncStart and onSyncEnd. Through
 * CalendarSyncer, it runs up to four calendar transfers, either for credentials given in the
 * extras or, when no flag extra is present, for each stored account with calendar sync enabled.
 * The start date for the server-to-local steps comes from the calendar sync details stored for the
 * email.
 */
package com.melletix.k9.service;

import android.app.Notification;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.NotificationHelper;

import java.util.Calendar;

import calendarsync.CalendarSyncer;
import calendarutils.AttendeeUtils;

public class SyncService extends Service {

    private static final String TAG = "SyncService";
    /**
     * Tag applied to this sync thread's network traffic through TrafficStats.
     */
    private static final int THREAD_ID=10000;
    /**
     * Guards creation of the adapter; the lock and the adapter belong to this service instance,
     * not to the class.
     */
    private final Object sSyncAdapterLock = new Object();
    private SyncAdapter sSyncAdapter = null;
    /**
     * Keys read from the sync extras. The SYNC_FLAG value selects the mode and is compared with
     * the three flag constants below; any other value only logs an error.
     */
    String SYNCING_TAG = "SYNC_FLAG";
    String SYNCING_EMAIL_TAG = "SYNC_EMAIL";
    String SYNCING_PASSWORD_TAG = "SYNC_PASSWORD";
    String SYNCING_SYNC_WEBURL_TAG = "SYNC_WEBURL";
    String EXTRA_CALENDAR_SYNC_DATE = "CALENDAR_SYNC_DATE";
    String BOTH_FLAG = "BOTH";
    String ALL_FLAG = "ALL";
    String SERVER_FLAG = "SERVER";

    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground information for newer versions of Android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = NotificationHelper.createSyncNotification(this);
            // Runs the service in the foreground with the sync notification under id 1, which
            // onDestroy removes through stopForeground(true).
            startForeground(  /* ID */ 1, notification);
        }

        Log.i(TAG, "Service created");
        synchronized (sSyncAdapterLock) {
            // Creates the adapter only once per instance; onBind reads this field without a null
            // check.
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Service destroyed");
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The framework reaches the adapter through this binder, which routes sync requests to
        // onPerformSync.
        return sSyncAdapter.getSyncAdapterBinder();
    }

    /**
     * onCreate builds it with the application context, which is cast to K9 for the sync callbacks.
     */
    class SyncAdapter extends AbstractThreadedSyncAdapter {
        private final ContentResolver resolver;
        private Context context;

        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
            this.context = context;
            resolver = context.getContentResolver();
        }

        @Override
        public void onPerformSync(android.accounts.Account account, Bundle extras, String authority,
                                  ContentProviderClient provider, SyncResult syncResult) {
            // The cast requires the application class to be K9; k9 also supplies calendarSyncData
            // for the server-to-local step.
            final K9 k9 = (K9) context.getApplicationContext();

            Log.i("SyncAdapter", "Beginning network synchronization");
            Log.i("SyncAdapter", "Network synchronization complete");
            // Tags sockets used on this thread from now on, so their traffic is counted under
            // THREAD_ID.
            TrafficStats.setThreadStatsTag(THREAD_ID);
            ((K9) SyncService.this.getApplicationContext()).onSyncStart(SyncService.this.getApplicationContext());
            // sync requested with explicit credentials in the extras
            synchronized (this) {
                // The lock is this adapter, so overlapping sync calls on it run one at a time; the
                // nested blocks below take the same monitor again, which Java allows.
                CalendarSyncer obj = new CalendarSyncer();
                // A SYNC_FLAG extra selects the explicit path. The email, password and web URL
                // extras must all be present as well, or nothing is synced for this request.
                if (extras != null && extras.get(SYNCING_TAG) != null) {
                    if (extras.get(SYNCING_EMAIL_TAG) != null && extras.get(SYNCING_PASSWORD_TAG) != null
                            && extras.get(SYNCING_SYNC_WEBURL_TAG) != null) {
                        String syncEmail = extras.get(SYNCING_EMAIL_TAG).toString();
                        // The password extra is passed as the access token to every CalendarSyncer
                        // call.
                        String syncAccessToken = extras.get(SYNCING_PASSWORD_TAG).toString();
                        String syncUserHost = extras.get(SYNCING_SYNC_WEBURL_TAG).toString();
                        String allDetails = ((K9) getApplicationContext()).getCalendarSyncDetails(syncEmail);

                        Calendar calendar = Calendar.getInstance();
                        String date ="";
                        if(!TextUtils.isEmpty(allDetails)) {
                            // Stored details are colon-separated, and the second field is a range
                            // flag. Flag "0" gives an empty date, "1" a date six months back, and
                            // anything else the current time. For details "a:1", split gives
                            // ["a","1"], so the date is now minus six months.
                            String[] allDetailsArray = allDetails.split(":");

                            String allDetailsRangeFlag = allDetailsArray[1].toString();

                            if(allDetailsRangeFlag.equals("0")){
                                date="";
                            } else if(allDetailsRangeFlag.equals("1")){
                                // six months back from now
                                calendar.add (Calendar.MONTH, -6);
                                date = AttendeeUtils.formatDate(calendar);

                            } else{
                                // current date and time
                                date = AttendeeUtils.formatDate(calendar);
                            }

                        } else{
                            // current date and time
                            date = AttendeeUtils.formatDate(calendar);
                        }
                        // BOTH and ALL run the same four steps in the same order. Local changes
                        // are pushed before the server's are pulled, then the shared variants
                        // follow in the same order.
                        if (extras.get(SYNCING_TAG).equals(BOTH_FLAG)) {
                            // synchronize both data from server to local as well local to server
                            synchronized (this) {
                                obj.syncLocalToServer(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9);
                                obj.syncServerToLocal(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9, k9.calendarSyncData,date);
                                obj.syncSharedLocalToServer(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9);
                                obj.syncServerToLocalShared(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9,date);
                            }

                        } else if (extras.get(SYNCING_TAG).equals(ALL_FLAG)) {
                            // synchronize data from server to local and local to server
                            synchronized (this) {
                                obj.syncLocalToServer(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9);
                                obj.syncServerToLocal(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9, k9.calendarSyncData,date);
                                obj.syncSharedLocalToServer(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9);
                                obj.syncServerToLocalShared(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9,date);
                            }
                        } else if (extras.get(SYNCING_TAG).equals(SERVER_FLAG)) {
                            // synchronize data from server to local only
                            if (extras.get(SYNCING_EMAIL_TAG) != null && extras.get(SYNCING_PASSWORD_TAG) != null) {
                                // Server-only mode pulls the plain and shared data with the same
                                // date and pushes nothing local.
                                obj.syncServerToLocal(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9, k9.calendarSyncData,date);
                                obj.syncServerToLocalShared(context, syncUserHost, syncEmail, syncAccessToken, "com.bharatsync.communicator", k9, date);
                            }
                        } else {
                            // any flag not recieved
                            Log.e("FLAG STATUS", "Flag not recieve");
                        }


                    }
                } else {
                    //perform background synchronization for all accounts
                    for (int i = 0; i < Preferences.getPreferences(context).getAccounts().size(); i++) {
                        // Without a flag, every stored account is visited; preferences are read
                        // again for each index, and null entries are skipped.
                        Account2 accounts = Preferences.getPreferences(context).getAccounts().get(i);
                        if (accounts != null) {
                            // Uses the account's stored password and server URL where the explicit
                            // path reads extras.
                            String syncPassword = accounts.getPassword();
                            String syncWebUrl = accounts.getServerUrl();

                            String date ="";

                            String allDetails = ((K9) getApplicationContext()).getCalendarSyncDetails(accounts.getEmail());
                            if(!TextUtils.isEmpty(allDetails)) {
                                String[] allDetailsArray = allDetails.split(":");
                                // Here the first colon-separated field is taken as the date
                                // itself, while the explicit path reads a range flag from the
                                // second field. With no stored details, the start is six months
                                // before now.
                                date = allDetailsArray[0];
                            } else{
                                // no stored details: start six months back from now
                                Calendar calendar = Calendar.getInstance();
                                calendar.add (Calendar.MONTH, -6);
                                date = AttendeeUtils.formatDate(calendar);
                            }


                            // Only accounts whose calendar sync status is "1" are synced, each
                            // with the full four-step sequence; others are passed over without a
                            // log.
                            if (accounts.getCalendarSyncStatus().equals("1")) {
                                // synchronize both data from server to local as well local to server
                                synchronized (this) {
                                    obj.syncLocalToServer(context,syncWebUrl,accounts.getEmail(),syncPassword,"com.bharatsync.communicator",k9);
                                    obj.syncServerToLocal(context, syncWebUrl,accounts.getEmail(),syncPassword,"com.bharatsync.communicator",k9, k9.calendarSyncData,date);
                                    obj.syncSharedLocalToServer(context,syncWebUrl,accounts.getEmail(),syncPassword,"com.bharatsync.communicator",k9);
                                    obj.syncServerToLocalShared(context, syncWebUrl,accounts.getEmail(),syncPassword,"com.bharatsync.communicator",k9,date);
                                }
                                Log.d("SyncAdapter", "onPerformSync:  sync done: BUNDLE.EMPTY");
                            }
                        }
                    }
                }

            }
            ((K9) SyncService.this.getApplicationContext()).onSyncEnd(SyncService.this.getApplicationContext());
        }
    }
}
