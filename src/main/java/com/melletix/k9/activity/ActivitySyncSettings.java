/*
 * Shows and changes calendar and contact sync settings for one mail account, opened through
 * launch() with the account's uuid and display name as extras. onCreate resolves the account,
 * fills the labels and check icons from stored state, then wires a click listener on the calendar
 * row and a checked-change listener on the contact check box. Calendar changes go row click →
 * permission check (or request, answered in onRequestPermissionsResult) → handleCalendarToggle →
 * showCalendarSyncDialog → onSyncDateSelected → startCalendarSync, or down the disable path, which
 * can delete the local calendar. Contact changes go listener → permission check →
 * handleContactToggle, which reports the new state and can delete local contacts on a worker
 * thread. The syncSummary and syncDateParam fields are shared: onSyncDateSelected and
 * loadSyncSummary write them, and updateSyncTextViews and startCalendarSync read them.
 */
package com.melletix.k9.activity;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.dravitia.utility.GenericAccountService;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.SyncUtils;
import com.melletix.k9.utility.LocalePrefs;

import app.ui.binding.SyncSettingsBinding;

import app.calendarsync.db.EventStore;

import contactstore.ContactStore;

import calendarutils.AttendeeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivitySyncSettings extends K9Activity {
    /**
     * Resolved in onCreate from the "acount_uuid" extra. Methods read its email, uuid and sync
     * status strings, where "1" means enabled and any other value means disabled.
     */
    private Account2 account;
    /**
     * The two request codes let onRequestPermissionsResult tell a calendar permission result from
     * a contact one.
     */
    private static final int PERMISSION_REQUEST_CODE = 23;
    private static final int PERMISSION_REQUEST_CODE_CONTACTS = 24;
    /**
     * Set to this in onCreate and used as the Context inside anonymous listeners and utility
     * calls.
     */
    private Activity activity;

    /**
     * Row and icon views looked up by findViews. The icons are ImageViews whose drawable, not a
     * checked flag, shows the state.
     */
    LinearLayoutCompat calendarSyncRow, contactSyncRow;
    ImageView contactCheckBox, calendarCheckBox;
    TextView calendarSyncText, contactSyncText;

    /**
     * Reassigned from the freshly inflated layout each time showCalendarSyncDialog runs, so
     * onSyncDateSelected can only read them after that dialog has been built.
     */
    RadioGroup syncDateGroup;
    RadioButton syncAllRadio, syncLast6MonthRadio, syncCurrentRadio, disableSyncRadio;
    /**
     * Inflated in onCreate. Its contactSyncCheckBox is the compound button whose checked state
     * both drives contact sync and supplies the contact flag sent with calendar status.
     */
    SyncSettingsBinding binding;

    /**
     * Display name from the "name" extra, passed along with every contact sync status update.
     */
    String accountDisplayName = null;

    /**
     * Holds a date text, a colon and a mode code (0 all, 1 last six months, 2 from current date),
     * or is empty when sync is disabled. startCalendarSync sends it with the calendar status.
     */
    String syncDateParam = AttendeeUtils.formatDate(Calendar.getInstance()) + ":1";
    /**
     * Description shown after the calendar title. An empty value stands for calendar sync being
     * off, and startCalendarSync then falls back to the six-month default.
     */
    String syncSummary = " Sync Last 6 month and onwards.";
    /**
     * Read by startCalendarSync: while false, an empty summary is replaced by the six-month
     * default.
     */
    boolean syncStopped = false;
    private CompoundButton.OnCheckedChangeListener contactSyncListener;
    /**
     * Both read and write must be granted. If either is missing, the row click asks for both
     * instead of opening the dialog.
     */
    private boolean hasCalendarPermissions() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Online, opens the sync-range dialog, which is where the real change happens. Offline,
     * updateCalendarCheckBox shows the no-internet toast and resets the icon to the stored status.
     */
    private void handleCalendarToggle(boolean isChecked) {
        if (CommonUtils.isNetworkAvailable(activity)) {
            synchronized (ActivitySyncSettings.this) {
                showCalendarSyncDialog();
            }

        } else {
            updateCalendarCheckBox();
        }
    }
    /**
     * Sends the contact status with two flags: the first mirrors the account's current calendar
     * status, the second is the new contact state. For example, with calendar on and contacts
     * switched off, it sends ("1", "0"). Switching off then asks whether local contacts should be
     * deleted.
     */
    private void handleContactToggle(boolean isChecked) {
        Log.d("ActivitySyncSettings", "onPreferenceClick: isChecked: " + isChecked);
        if (CommonUtils.isNetworkAvailable(activity)) {
            if (isChecked) {
                // The calendar flag is read from the account each time, so the update carries both
                // states together.
                if (account.getCalendarSyncStatus().equals("1")) {
                    SyncUtils.sendContactSyncStatus(activity, account.getUuid(), "1", "1", accountDisplayName);
                } else {
                    SyncUtils.sendContactSyncStatus(activity, account.getUuid(), "0", "1", accountDisplayName);
                }
            } else {
                if (account.getCalendarSyncStatus().equals("1")) {
                    SyncUtils.sendContactSyncStatus(activity, account.getUuid(), "1", "0", accountDisplayName);
                } else {
                    SyncUtils.sendContactSyncStatus(activity, account.getUuid(), "0", "0", accountDisplayName);
                }
                // Asked only after the off status has been sent. "Yes" removes local contacts in
                // the background, and "No" keeps them but stops any pending or running contact
                // sync.
                SyncUtils.createAlertDialog(this, "info", "Do you want to delete local contacts?", "Yes", "No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteLocalContactsAsync();
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        cancelContactSync();
                                        dialog.dismiss();
                                    }
                                }).
                        show();
            }
        } else {
            // Offline: shows the toast and restores the icon from the stored contact status.
            updateContactCheckBox();
        }
    }

    private boolean hasContactPermissions() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a non-cancelable progress dialog, then on a worker thread pauses one second, cancels
     * calendar sync and deletes local calendar data. Each step catches and logs its exceptions, so
     * the dismissal at the end is always reached.
     */
    private void deleteLocalCalendarAsync() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Deleting local calendar", "Please wait...");
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Cancelling first stops a pending or active calendar sync for the account
                    // before its calendars are removed.
                    cancelCalendarSync();
                    deleteLocalCalendar();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dialogs must be touched on the UI thread, so the dismissal is posted back there
                // whether or not the deletion threw.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same background pattern as the calendar deletion, but without cancelling a sync first.
     */
    private void deleteLocalContactsAsync() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Deleting local contacts", "Please wait...");
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    deleteLocalContacts();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Deletes raw contacts whose account name equals the account email. The URI carries
     * CALLER_IS_SYNCADAPTER=true, which the contacts provider treats as a sync-adapter delete that
     * removes rows outright instead of flagging them for a later sync.
     */
    private void deleteLocalContacts() {
        int count = this.getContentResolver()
                .delete(
                        ContactsContract.RawContacts.CONTENT_URI
                                .buildUpon()
                                .appendQueryParameter(
                                        ContactsContract.CALLER_IS_SYNCADAPTER,
                                        "true").build(),
                        ContactsContract.RawContacts.ACCOUNT_NAME + "= ?",
                        new String[] { account.getEmail() });
        // The app's own contact store is cleared only when the provider removed at least one row.
        // A count of zero leaves it untouched.
        if(count > 0 ){
            ContactStore.deleteContactsByEmail(  account.getEmail());
        }
        Log.e("Contact Delete Count ",  count+"");
    }

    /**
     * Maps the checked radio button to a summary text and a sync parameter, then refreshes the
     * labels. For example, "Last 6 month" with today's date moves a calendar back six months and
     * stores that date plus ":1", while "Sync all" stores ":0" with no date. If no button matches,
     * both fields keep their previous values.
     */
    private void onSyncDateSelected() {
        Calendar cal = Calendar.getInstance();

        final int checkedId = syncDateGroup.getCheckedRadioButtonId();

        switch (checkedId) {
            case R.id.rbSyncAll:
                syncSummary= " Sync all your calendar events";
                syncDateParam=":0";
                break;
            case R.id.rbSyncLast6Month:
                syncSummary= " Sync Last 6 month and onwards.";
                // Calendar.add rolls the year over when needed, so a date in March lands in
                // September of the previous year.
                cal.add(Calendar.MONTH, -6);
                syncDateParam=  AttendeeUtils.formatDate(cal) + ":1";
                break;
            case R.id.rbSyncCurrent:
                syncSummary= " Sync Current Date and onwards.";
                syncDateParam=  AttendeeUtils.formatDate(cal) + ":2";
                break;
            case R.id.rbDisableSync:
                syncStopped = false;
                syncSummary= "";
                syncDateParam="";
                break;
        }


        updateSyncTextViews();
    }


    /**
     * The uuid goes under the key "acount_uuid", spelled exactly as onCreate reads it. The two
     * must stay identical or the account lookup finds nothing.
     */
    public static void launch(Context context, Account2 account) {
        Intent intent = new Intent(context, ActivitySyncSettings.class);
        intent.putExtra("acount_uuid", account.getUuid());
        intent.putExtra("name", account.getName());
        context.startActivity(intent);
    }



    /**
     * Opens the system app-details screen for this package, the only place to grant permissions
     * after the user chose not to be asked again. The flags keep that screen out of this task's
     * back stack and the recents list.
     */
    private void openAppSettings() {
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    /**
     * Both calendar permissions are asked for together. The answer arrives in
     * onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
     */
    private void requestCalendarPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST_CODE);
    }

    /**
     * The answer arrives under PERMISSION_REQUEST_CODE_CONTACTS.
     */
    private void requestContactPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_CODE_CONTACTS);
    }

    /**
     * Rebuilds the calendar summary from the stored sync date, using the mode code after the
     * colon: "0" means all events, "1" last six months, and anything else the current date
     * onwards. With nothing stored and calendar status not "1", the summary is cleared. With
     * nothing stored but status "1", the default six-month summary stays.
     */
    private void loadSyncSummary() {
        Log.i("update_syncing_text", "setCheckBoxesText:  "+syncSummary);
         
        try{
             String syncDate = LocalePrefs.getCalSyncDate( activity,  account.getEmail() );
            if(!TextUtils.isEmpty(syncDate)){
                // A stored ":0" splits into "" and "0", so index 1 is "0". A value without a colon
                // throws here and is only logged, which also skips the label refresh.
                String syncDateV =  syncDate.split(":")[1].toString() ;
                if(syncDateV.equals("0")){
                    syncSummary= " Sync all your calendar events";
                }else if(syncDateV.equals("1")){
                    syncSummary= " Sync Last 6 month and onwards.";
                }else {
                    syncSummary= " Sync Current Date and onwards.";
                }
            }else if(!account.getCalendarSyncStatus().equals("1")){
                syncSummary="";
            }


            updateSyncTextViews();

        }   catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds both labels. The calendar title gets a fixed color and the primary pixel size, the
     * summary turns gray at the secondary size, and the two are joined with a space. The contact
     * label is a single string whose description part is shrunk and grayed.
     */
    private void updateSyncTextViews() {

        // Calendar text
        String title = getString(R.string.enable_calendar_sync);
        String desc = syncSummary;

        SpannableString spTitle = new SpannableString(title);
        spTitle.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.attandance_type_txt)),
                0, title.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
       // AbsoluteSizeSpan(int) is in pixels. Tablets use 28/20 and other devices 45/30.
       int primary, secondary;
        if(CommonUtils.isTablet(activity)){
           primary = 28;
           secondary = 20;
        }else {
           primary = 45;
           secondary = 30;
        }

        spTitle.setSpan(new AbsoluteSizeSpan(primary), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 🔹 Apply styles to description (gray + smaller)
        SpannableString spDesc = new SpannableString(desc);
        // An empty summary gives zero-length spans, so the label shows just the title and a
        // trailing space.
        spDesc.setSpan(
                new ForegroundColorSpan(Color.GRAY),
                0, desc.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        spDesc.setSpan(new AbsoluteSizeSpan(secondary), 0, desc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 🔹 Merge both (space between)
        CharSequence finalText = TextUtils.concat(spTitle, " ", spDesc);

         calendarSyncText.setText(finalText);



        String title2 = getString(R.string.enable_contact_sync);
        String desc2 = getString(R.string.sync_all_your_contacts);

        // 🔹 Create spannable
        SpannableString span2 = new SpannableString(title2 + " " + desc2);

        // 🔹 Make second part smaller (description)
        span2.setSpan(
                new RelativeSizeSpan(0.7f),  // reduce size
                title2.length(), span2.length(),
                0
        );

        // 🔹 Make second part gray
        span2.setSpan(
                new ForegroundColorSpan(Color.parseColor("#757575")),
                title2.length(), span2.length(),
                0
        );

        // 🔹 Assign to the contact sync check box
        binding.contactSyncCheckBox.setText(span2);



    }
    /**
     * Returns the mode code after the colon of the stored sync date. It falls back to "1" when
     * there is no account, nothing is stored, or parsing throws. showCalendarSyncDialog uses it to
     * preselect a radio button.
     */
    private String getSyncSetting() {
        String syncSetting = "1"; // default "0 for all, 1 for six month, 2 for current date"
        try {
            if (account != null ) {
                String syncDate = LocalePrefs.getCalSyncDate(activity, account.getEmail());
                if (!TextUtils.isEmpty(syncDate)) {
                     syncSetting = syncDate.split(":")[1].toString();
                }
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return syncSetting;
    }

    /**
     * Shown when a contact permission was denied but the system will still prompt again: "Ok"
     * re-requests, and "Cancel" sets the contact icon to unchecked. It is non-cancelable, so one
     * button must be chosen.
     */
    private void showContactPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to turn on Contact syncing.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestContactPermissions();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        revertContactCheckBox(false);
                    }
                })
                .show();
    }

    /**
     * Shown after a permanent denial, when a new request would not prompt, so "Ok" sends the user
     * to the app settings screen instead.
     */
    private void showContactSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to turn on Contact syncing.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openAppSettings();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    /**
     * Builds the sync-range dialog, rebinds the radio fields to its views and preselects the
     * stored mode ("0" all, "2" current, anything else six months). The "disable" option appears
     * only while calendar sync is currently on. "Ok" applies the choice and "Cancel" discards it.
     */
    private void showCalendarSyncDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_calendar_sync, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                 // The window background is made transparent so only the inflated layout's own
                 // background shows.
                 alertDialog.getWindow().    setBackgroundDrawableResource(android.R.color.transparent);


         alertDialog.setView(v);

        alertDialog.setCancelable(false);
        syncDateGroup = v.findViewById(R.id.rgSyncDate);
         syncAllRadio = v.findViewById(R.id.rbSyncAll);
         syncLast6MonthRadio = v.findViewById(R.id.rbSyncLast6Month);
         syncCurrentRadio = v.findViewById(R.id.rbSyncCurrent);
         disableSyncRadio = v.findViewById(R.id.rbDisableSync);

         String syncDate = getSyncSetting();

        if(account.getCalendarSyncStatus().equals("1")){
            disableSyncRadio.setVisibility(View.VISIBLE);
        }else {
            disableSyncRadio.setVisibility(View.GONE);
        }

         if(syncDate.equalsIgnoreCase("0")){
             syncAllRadio.setChecked(true);
         }else if(syncDate.equalsIgnoreCase("2")) {
             syncCurrentRadio.setChecked(true);
         }else{
             syncLast6MonthRadio.setChecked(true);
         }

        // Captured when the dialog opens and handed to startCalendarSync for its six-month
        // fallback date.
        final Calendar cal = Calendar.getInstance();

        View.OnClickListener syncToggleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // onSyncDateSelected runs before any sync call so that syncDateParam and
                 // syncSummary already hold the new choice when startCalendarSync sends them.
                 final int checkedId = syncDateGroup.getCheckedRadioButtonId();
                 onSyncDateSelected();
                // Every range choice sets the icon to checked and starts sync with the parameter
                // just computed.
                if (checkedId == R.id.rbSyncAll) {
                    calendarCheckBox.setImageResource(R.drawable.ic_check_sync);
                    startCalendarSync(cal);
                    calendarCheckBox.setImageResource(R.drawable.ic_check_sync);
                    startCalendarSync(cal);
                    calendarCheckBox.setImageResource(R.drawable.ic_check_sync);
                    startCalendarSync(cal);
                } else if (checkedId == R.id.rbSyncLast6Month) {
                    calendarCheckBox.setImageResource(R.drawable.ic_check_sync);
                    startCalendarSync(cal);
                    calendarCheckBox.setImageResource(R.drawable.ic_check_sync);
                    startCalendarSync(cal);
                } else if (checkedId == R.id.rbSyncCurrent) {
                    calendarCheckBox.setImageResource(R.drawable.ic_check_sync);
                    startCalendarSync(cal);
                } else if (checkedId == R.id.rbDisableSync) {
                    // The icon turns unchecked at once. The confirmation only decides whether
                    // local calendar data is removed as well.
                    calendarCheckBox.setImageResource(R.drawable.ic_uncheck_sync);

                    SyncUtils.createAlertDialog(ActivitySyncSettings.this, "info", "Do you want to delete local calendar?", "Yes", "No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // "Yes" clears the stored sync date, so getSyncSetting
                                            // and loadSyncSummary fall back to their defaults. The
                                            // background delete also sends the calendar-off status
                                            // through deleteLocalCalendar.
                                            LocalePrefs.setCalSyncDate(getApplicationContext(), "", account.getEmail());
                                            deleteLocalCalendarAsync();
                                            ((K9) getApplicationContext()).stopCalendarSync(activity);
                                            syncSummary = "";
                                            updateSyncTextViews();
                                            syncStopped = false;
                                            dialog.dismiss();
                                            Log.i("ActivitySyncSettings", "onClick:dismiss stopCalendarSync");
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                int which) {
                                            // "No" keeps the local calendar and stored date but
                                            // sends calendar off with an empty date, using the
                                            // contact flag from the check box, and cancels any
                                            // pending or active calendar sync.
                                            if (binding.contactSyncCheckBox.isChecked()) {
                                                SyncUtils.sendCalendarSyncStatus(activity, account.getUuid(), "0", "1", "");
                                            } else {
                                                SyncUtils.sendCalendarSyncStatus(activity, account.getUuid(), "0", "0", "");
                                            }
                                        Log.i("ActivitySyncSettings", "onClick: stopCalendarSync");
                                            cancelCalendarSync();
                                            ((K9) getApplicationContext()).stopCalendarSync(activity);
                                            dialog.dismiss();
                                        }
                                    }).
                            show();
                }
                // Runs as soon as a choice is made, before any confirmation is answered, and
                // closes the range dialog at the same time.
                updateSyncTextViews();
                alertDialog.dismiss();
            }
        };

        // Restores the icon from the stored status. The summary and parameter stay untouched
        // because onSyncDateSelected was not called.
        View.OnClickListener cancelCalendarSyncClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncStopped = false;
                if(account.getCalendarSyncStatus().equals("1")){
                    calendarCheckBox.setImageResource(R.drawable.ic_check_sync);
                }else {
                    calendarCheckBox.setImageResource(R.drawable.ic_uncheck_sync);
                }
                alertDialog.dismiss();
            }
        };
        v.findViewById(R.id.btnOk).setOnClickListener(syncToggleClickListener);
        v.findViewById(R.id.btnCancel).setOnClickListener(cancelCalendarSyncClickListener);
        alertDialog.show();
    }

    /**
     * Calendar counterpart of the contact denial dialog: "Ok" re-requests, and "Cancel" sets the
     * calendar icon to unchecked.
     */
    private void showCalendarPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to turn on Calendar syncing.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestCalendarPermissions();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                         dialog.dismiss();

                        revertCalendarCheckBox(false);
                    }
                })
                .show();
    }

    /**
     * Calendar counterpart of the contact settings dialog, used after a permanent denial.
     */
    private void showCalendarSettingsDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("Please provide necessary permissions to turn on Calendar syncing.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openAppSettings();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Builds a platform Account for the email and cancels calendar-authority sync only when one is
     * pending or active.
     */
    private void cancelCalendarSync() {

        Account account = GenericAccountService.createAccount(this.account.getEmail());
        if (account != null) {
            if (ContentResolver.isSyncPending(account, CalendarContract.AUTHORITY)
                    || ContentResolver.isSyncActive(account, CalendarContract.AUTHORITY)) {
                Log.i("ContentResolver", "SyncPending, canceling");
                ContentResolver.cancelSync(account, CalendarContract.AUTHORITY);
            }
        }

    }

    /**
     * Same as cancelCalendarSync, for the contacts authority.
     */
    private void cancelContactSync() {

        Account account = GenericAccountService.createAccount(this.account.getEmail());
        if (account != null) {
            if (ContentResolver.isSyncPending(account, ContactsContract.AUTHORITY)
                    || ContentResolver.isSyncActive(account, ContactsContract.AUTHORITY)) {
                Log.i("ContentResolver", "SyncPending, canceling");
                ContentResolver.cancelSync(account, ContactsContract.AUTHORITY);
            }
        }

    }
     /**
      * Sends calendar on with the current syncDateParam, and sends the contact flag as "1" when
      * the contact check box is checked. The fallback below runs after the status has gone out, so
      * it changes only the label and the value held for later calls.
      */
     private void startCalendarSync(Calendar cal) {
        if (binding.contactSyncCheckBox.isChecked()) {
            SyncUtils.sendCalendarSyncStatus(activity, account.getUuid(), "1", "1", syncDateParam);
        } else {
            SyncUtils.sendCalendarSyncStatus(activity, account.getUuid(), "1", "0", syncDateParam);
        }

        if(TextUtils.isEmpty(syncSummary)) {
            if(!syncStopped) {
                 syncSummary = " Sync Last 6 month and onwards.";
                 syncDateParam = AttendeeUtils.formatDate(cal) + ":1";
            }
        }
        updateSyncTextViews();
        Log.i("update_syncing_text", "btnOk :  "+syncSummary);
        syncStopped=false;
        Log.e("ActivitySyncSettings", "onPreferenceClick: server to local sync starting: account settings");
    }
    /**
     * Called from the worker thread in deleteLocalCalendarAsync. Removes Calendars rows whose
     * account name is the email, clears the app's event store for that email and sends the
     * calendar-off status. The delete count is only logged.
     */
    public void deleteLocalCalendar() {

         ContentResolver cr = getContentResolver();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, 2);
        }

        int delete = cr.delete(CalendarContract.Calendars.CONTENT_URI, CalendarContract.Calendars.ACCOUNT_NAME + "= ?", new String[] { account.getEmail() });
        EventStore.deleteEventsByEmail(  account.getEmail());
        if(binding.contactSyncCheckBox.isChecked()){
            SyncUtils.sendCalendarSyncStatus(activity, account.getUuid(),"0", "1", "");
        }else {
            SyncUtils.sendCalendarSyncStatus(activity, account.getUuid(),"0", "0", "");
        }

        Log.e("ActivitySyncSettings", "delete calendar count is " + delete);
    }

    /**
     * Must run after setContentView, since it looks views up in the current content.
     */
    public void findViews() {
         calendarSyncRow = findViewById(R.id.checkCalendarSync);
        contactSyncRow  = findViewById(R.id.checkContactSync);

        // Initialize the check boxes
       contactCheckBox =  findViewById(R.id.cbContact);
        calendarCheckBox =  findViewById(R.id.cbCalendar);

        contactSyncText = findViewById(R.id.tvConSync);
        calendarSyncText = findViewById(R.id.tvCalSync);

    }

    /**
     * Shows the no-internet toast when offline, then always sets the icon from the stored calendar
     * status. onCreate also uses it to draw the initial state.
     */
    public void updateCalendarCheckBox(){
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastHelper.show(getApplicationContext(),
                    getResources().getString(R.string.no_internet)
            );
        }
        if(account.getCalendarSyncStatus().equals("1")){
            calendarCheckBox.setImageResource(R.drawable.ic_check_sync);
        }else {
            calendarCheckBox.setImageResource(R.drawable.ic_uncheck_sync);
        }
    }


    /**
     * Always shows the no-internet toast, then inverts the check box to undo the change the user
     * just made.
     */
    public void revertContactToggle(){
         ToastHelper.show(getApplicationContext(),
                getResources().getString(R.string.no_internet)
        );
        if(binding.contactSyncCheckBox.isChecked()){
            binding.contactSyncCheckBox.setChecked(false);
        }else {
            binding.contactSyncCheckBox.setChecked(true);
        }
    }
    /**
     * Same pattern as updateCalendarCheckBox, for the contact icon and contact status.
     */
    public void updateContactCheckBox(){
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ToastHelper.show(getApplicationContext(),
                    getResources().getString(R.string.no_internet)
            );
        }
        if(account.getContactSyncStatus().equals("1")){
            contactCheckBox.setImageResource(R.drawable.ic_check_sync);
        }else {
            contactCheckBox.setImageResource(R.drawable.ic_uncheck_sync);
        }

    }
    /**
     * The order matters here. The binding must be set as content before findViews, the stores must
     * exist before any delete touches them, and the contact check box is given its initial state
     * before its listener is attached, so that setting it does not trigger handleContactToggle.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SyncSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        activity = this;
        findViews();
        setTitle(R.string.sync_settings_action);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        EventStore.initializeInstance(this);
        ContactStore.initializeInstance(this);

         accountDisplayName = getIntent().getStringExtra("name");
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra("acount_uuid"));
        if (account != null ) {
            loadSyncSummary();
            updateCalendarCheckBox();

            if(account.getContactSyncStatus().equals("1")){
                binding.contactSyncCheckBox.setChecked(true);
            }else {
                binding.contactSyncCheckBox.setChecked(false);
            }

        }


         calendarSyncRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                account.getCalendarSyncStatus().equals("1");


                // Permissions come first. When they are missing, an online device requests them,
                // while an offline one just restores the icon.
                if (hasCalendarPermissions()) { // had both permissions
                    handleCalendarToggle(true);
                } else {
                    if (CommonUtils.isNetworkAvailable(activity)) {
                        requestCalendarPermissions();
                    } else {
                        updateCalendarCheckBox();
                    }
                }


            }
        });

        contactSyncListener= new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning contacts on needs both permissions. Turning them off skips the check,
                // because it only sends status and may delete.
                if (isChecked) {
                   if (hasContactPermissions()) { // had both permissions
                        handleContactToggle(true);
                    } else {
                        if (CommonUtils.isNetworkAvailable(activity)) {
                            requestContactPermissions();
                        } else {
                            revertContactToggle();
                        }
                    }
                } else {
                    if (CommonUtils.isNetworkAvailable(activity)) {
                        handleContactToggle(false);

                    } else {
                        revertContactToggle();
                    }

                }
            }
        };

        binding.contactSyncCheckBox.setOnCheckedChangeListener(contactSyncListener);
     }

    /**
     * Splits the results into allowed and denied lists. Both granted continues the toggle.
     * Otherwise, if any denied permission has no rationale to show, the denial is treated as
     * permanent and the settings dialog appears; if not, the explain-and-retry dialog does. For
     * example, READ granted and WRITE denied with a rationale gives one allowed and no permanent
     * denial, so the retry dialog opens. Empty arrays give that dialog too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {

            List<String> listPermissionsAllowed = new ArrayList<>();
            List<String> listPermissionsDenied = new ArrayList<>();

            int currentPermission = 0;
            for (String permission : permissions) {
                // grantResults runs parallel to permissions, so a manual index pairs each
                // permission with its result.
                if (grantResults[currentPermission] == PackageManager.PERMISSION_GRANTED) {
                    listPermissionsAllowed.add(permission);
                } else {
                    listPermissionsDenied.add(permission);
                }
                currentPermission++;
            }

            boolean permanentlyDenied = false;

            for (String permission : listPermissionsDenied) {
                if (!shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDenied = true;
                    break;
                }
            }

            // Two is the size of the requested pair, so both permissions must be granted.
            if (listPermissionsAllowed.size() == 2) {
                handleCalendarToggle( true);

            } else if (permanentlyDenied) {
               showCalendarSettingsDialog();
            } else {
                showCalendarPermissionDeniedDialog();
            }
        }
        else if (requestCode == PERMISSION_REQUEST_CODE_CONTACTS) {

            List<String> listPermissionsAllowed = new ArrayList<>();
            List<String> listPermissionsDenied = new ArrayList<>();

            int currentPermission = 0;
            for (String permission : permissions) {
                if (grantResults[currentPermission] == PackageManager.PERMISSION_GRANTED) {
                    listPermissionsAllowed.add(permission);
                } else {
                    listPermissionsDenied.add(permission);
                }
                currentPermission++;
            }

            boolean permanentlyDenied = false;

            for (String permission : listPermissionsDenied) {
                if (!shouldShowRequestPermissionRationale(permission)) {
                    permanentlyDenied = true;
                    break;
                }
            }

            // Same rule as the calendar branch: both contact permissions must be granted.
            if (listPermissionsAllowed.size() == 2) {
                handleContactToggle( true);
             } else if (permanentlyDenied) {
               showContactSettingsDialog();
            } else {
                showContactPermissionDeniedDialog();
            }
        }

    }

    /**
     * Sets the icon to unchecked whatever the argument is.
     */
    public void revertCalendarCheckBox(boolean isChecked) {
            calendarCheckBox.setImageResource(R.drawable.ic_uncheck_sync);

    }
    /**
     * Sets the contact icon to unchecked whatever the argument is.
     */
    public void revertContactCheckBox(boolean isChecked) {
         contactCheckBox.setImageResource(R.drawable.ic_uncheck_sync);

    }



   /**
    * The action bar's up arrow goes through the same back handling and reports the event as
    * consumed.
    */
   @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back simply finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
