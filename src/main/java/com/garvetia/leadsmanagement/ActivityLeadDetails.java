/*
 * Shows one lead passed in the launching intent, lists its logged actions, and lets the user log a
 * new activity or move the lead to won, lost, postponed or another status. onCreate binds the
 * views first. loadLeadDetails then reads the lead, user id, server URL and email from the intent
 * and starts the action-list fetch. Each form is a bottom sheet whose submit starts an AsyncTask;
 * the task posts to the same server endpoint with a function code (glh, ula or uls) and handles
 * the JSON reply on the UI thread. The sheets share attachmentPath, nextFollowUpDate, actionDate
 * and dialogOpen as activity fields, so each sheet resets the ones it reads when it opens.
 */
package com.garvetia.leadsmanagement;

import com.bharatsync.communicator.R;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.leads.ui.LeadActionAdapter;

import com.bumptech.glide.Glide;
import com.garvetia.leadsmanagement.pojo.LeadActionPojo;
import com.garvetia.leadsmanagement.pojo.LeadListPojo;
import com.garvetia.leadsmanagement.pojo.ListTypeServiceStatusPojo;
import com.garvetia.leadsmanagement.pojo.RawDetailServicesStatusListPojo;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.himangi.imagepreview.ImagePreviewActivity;
import com.himangi.imagepreview.PreviewFile;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import androidx.core.content.ContextCompat;

import callback.PathCallback;
import picker.MediaPickerHelper;

import formatting.NumberFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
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

public class ActivityLeadDetails extends AppCompatActivity {

    TextView serviceNameText, companyNameText, statusText, statusInitialText, mobileText, emailText, serviceTypeText, cityText, countryText, companyPersonText, amountText, creationDateText, noteText;
    ImageView photoView;
    CardView previewCard,activityAttachCard, statusAttachCard;
    Button addActivityButton;
    LinearLayoutCompat actionsContainer;
    RecyclerView leadActionsList;
    LeadActionAdapter leadActionsAdapter;
    LinearLayout fileInfoLayout, statusActionLayout;
    ImageButton callButton, mailButton;
    Spinner statusSpinner;
    LeadListPojo leadDetail;

    // attachment previews of the lost and won dialogs
    ImageView activityImageView, statusImageView;

    RelativeLayout progressLayout;

    /**
     * Set only after a successful status update. It makes back and up navigation finish with
     * RESULT_OK, so the caller can tell that the lead changed.
     */
    boolean leadUpdated = false;
    /**
     * True from when an activity, won, lost or postpone sheet opens until its Cancel button or its
     * task's reply dismisses it. While it is true, onBackPressed does nothing.
     */
    boolean dialogOpen = false;

    /**
     * userId, webUrl and email come from intent extras in loadLeadDetails and must be set before
     * any request is built, since every request URL is webUrl plus webapi/ml/ml.jsp.
     * attachmentPath is the file chosen in the open status sheet. filePath is the lead's stored
     * file shown in the preview card.
     */
    String email, userId, webUrl, teamEnable,attachmentPath,filePath;
    /**
     * nextFollowUpDate is written only by showNextDatePicker and is cleared when the won and
     * postpone sheets open, so their submit checks see only a date picked in that sheet.
     * serviceDetailId is copied from the lead and sent with every update.
     */
    String nextFollowUpDate,serviceDetailId;
    private int pickDay, pickMonth, pickYear;
    private int pickHour, pickMinute;
    /**
     * Built in two steps: DelayedDateListener stores the date part here, then showTimePicker
     * appends the hour and minute and writes the whole string to the button.
     */
    String actionDate;
    Button activityFileButton, statusFileButton;
    MediaPickerHelper mediaHelper;
    /**
     * Backing list handed to leadActionsAdapter. LeadListTask clears and refills it in place, so
     * the adapter keeps the same reference and only needs notifyDataSetChanged.
     */
    ArrayList<LeadActionPojo> actionList = new ArrayList<>();

    /**
     * Copies picked content into the cache directory under the last segment of the URI path, so a
     * later pick with the same name overwrites the earlier copy. Returns null for a null URI or
     * when copying fails, after removing any partial copy.
     */
    private File copyUriToCache(Uri uri) {
        if(uri == null) return null;

        // The cache file is named after the last segment of the URI path, whatever that segment
        // is, and the file buttons later show this same name.
        File out = new File(getCacheDir(), new File(uri.getPath()).getName());

        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] b = new byte[1024];
            int byteRead;
            while ((byteRead = in.read(b)) != -1) {
                os.write(b, 0, byteRead);
            }
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            deleteFile(out);
            return null;
        }
        return out;
    }

    /**
     * Deleting a missing file is skipped; the boolean result of delete is not checked.
     */
    private void deleteFile(File file){
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Fetches the action history of one lead off the UI thread and fills actionList. The loading
     * layout is shown in onPreExecute and hidden again whatever the reply is.
     */
    public class LeadListTask extends AsyncTask<String, String, String> {
        String ownerId, serviceDetailId;
        RelativeLayout loadingLayout;

        LeadListTask(String ownerId, String serviceDetailId, RelativeLayout loadingLayout) {
            this.ownerId = ownerId;
            this.serviceDetailId = serviceDetailId;
            this.loadingLayout = loadingLayout;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                    // A null or empty body, which fetchLeadActions returns on any network failure,
                    // leaves the list and container as they were and shows no message.
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            Log.d("TAG", "LeadList : " + obj);
                            boolean status = obj.getBoolean("status");
                            if (status) {
                                // The LeadList member is parsed with Gson. optString gives an
                                // empty string when the key is absent, Gson turns that into null,
                                // and the else branch below then hides the container.
                                ArrayList<LeadActionPojo> l = new Gson().fromJson(obj.optString("LeadList"), new TypeToken<ArrayList<LeadActionPojo>>() {
                                }.getType());
                                // An empty or missing list hides the whole actions container
                                // instead of showing an empty list.
                                if (l != null && l.size() > 0) {
                                    actionsContainer.setVisibility(View.VISIBLE);
                                    actionList.clear();
                                    actionList.addAll(l);
                                    leadActionsAdapter.notifyDataSetChanged();
                                } else {
                                    actionsContainer.setVisibility(View.GONE);
                                }
                            } else {
                                // A status of false from the server shows a generic toast and
                                // leaves the displayed list unchanged.
                                Toast.makeText(ActivityLeadDetails.this, "OOps something went wrong", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchLeadActions(ownerId, serviceDetailId);
        }
    }

    /**
     * Posts a JSON body with function code glh, the service detail id, the owner id and key k.
     * KeyGenerator2 builds k from the string glh + serviceDetailId + ownerId, in that order.
     * Returns the raw response text, or null when the call or reading the body throws. A JSON
     * building error is only logged, and the request is still sent.
     */
    private String fetchLeadActions(String ownerId, String serviceDetailId) {
        OkHttpClient client = new OkHttpClient();
        String key = KeyGenerator2.generateKey("glh" + serviceDetailId + ownerId);
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("f", "glh");
            mainObj.put("sdId", serviceDetailId);
            mainObj.put("oId", ownerId);
            mainObj.put("k", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(mediaType, mainObj.toString());
        Request request = new Request.Builder()
                .url(webUrl + "webapi/ml/ml.jsp")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends one activity entry while the sheet stays on screen. The sheet is dismissed only when
     * the reply arrives; on success the action list is reloaded from the server.
     */
    public class ActionSubmitTask extends AsyncTask<String, String, String> {
        String remark, activityType, actionDate, completionDate;
        BottomSheetDialog resultDialog;
        boolean notifyOnSave;

        /**
         * The argument order differs from the fields. The nextFollowUpDate argument is kept in
         * actionDate and the actionDate argument in completionDate, so updateLeadAction sends the
         * next follow-up date as md and the action date as acd.
         */
        ActionSubmitTask(String activityType, String remark, String nextFollowUpDate, String actionDate, BottomSheetDialog resultDialog, boolean notifyOnSave) {
            this.remark = remark;
            this.activityType = activityType;
            this.actionDate = nextFollowUpDate;
            this.completionDate = actionDate;
            this.resultDialog = resultDialog;
            this.notifyOnSave = notifyOnSave;
        }

        @Override
        protected void onPostExecute(String r) {
            super.onPostExecute(r);
            // The sheet is dismissed and dialogOpen cleared before the reply is read. A failed
            // submit therefore also closes the form, and the user must reopen it to retry.
            resultDialog.dismiss();
            dialogOpen = false;
            if (!TextUtils.isEmpty(r)) {
                try {
                    JSONObject obj = new JSONObject(r);
                    boolean status = obj.getBoolean("status");
                    if (status) {
                        // dialogOpen is cleared with the dismiss above in every case. On success
                        // the action list is reloaded.
                        dialogOpen = false;
                        Toast.makeText(ActivityLeadDetails.this, "success", Toast.LENGTH_LONG).show();
                        // Here actionDate holds the next follow-up button text.
                        // DateUtils.addCalendarEvent is called only when that optional date was
                        // picked, with the company name and remark as the text.
                        if (!TextUtils.isEmpty(actionDate)) {
                            DateUtils.addCalendarEvent(ActivityLeadDetails.this, companyNameText.getText().toString().trim()
                                            + "\n Remark - " + remark,
                                    actionDate,
                                    "");
                        }
                        // Reloads the list from the server instead of inserting the entry locally,
                        // so the shown history matches what the server stored.
                        loadActions(
                                leadDetail.getOwner_id(),
                                leadDetail.getService_detail_id(),
                                progressLayout);
                    } else {
                        Toast.makeText(ActivityLeadDetails.this, "Opps somethig went wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ActivityLeadDetails.this, "Opps somethig went wrong", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // userId is sent as the owner id. The activity-level serviceDetailId and email fields
            // are read when the task runs, not when it was built.
            return updateLeadAction(
                    userId,
                    serviceDetailId,
                    remark,
                    activityType,
                    email,
                    actionDate,
                    completionDate
            );
        }
    }

    /**
     * Posts a JSON body with function code ula. Key k is KeyGenerator2 applied to ula + ownerId +
     * serviceDetailId + remark + activityName, concatenated in that order; the dates and email are
     * sent but are not part of the key input. Returns the response text, or null if the call
     * fails.
     */
    private String updateLeadAction(
            String ownerId,
            String serviceDetailId,
            String remark,
            String activityName,
            String email,
            String actionDate,
            String actionCompletionDate
    ) {
        OkHttpClient client = new OkHttpClient();
        String key = KeyGenerator2.generateKey("ula" + ownerId + serviceDetailId + remark + activityName);
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("f", "ula");
            mainObj.put("oId", ownerId);
            mainObj.put("sdId", serviceDetailId);
            mainObj.put("r", remark);
            mainObj.put("a", activityName);
            mainObj.put("md", actionDate);
            mainObj.put("acd", actionCompletionDate);
            mainObj.put("oe", email);
            mainObj.put("k", key);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(mediaType, mainObj.toString());
        Request request = new Request.Builder()
                .url(webUrl + "webapi/ml/ml.jsp")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the add-activity sheet. Save sends whatever is entered without checking it. Add first
     * requires the calendar permission, then validates the activity, the action date and the
     * remark before sending.
     */
    private void showActivityDialog() {
        dialogOpen = true;
        // A one-element array, because locals captured by the anonymous listeners must be
        // effectively final. The spinner listener writes index 0 and the buttons read it.
        final String[] selectedActivity = new String[1];
        View view = getLayoutInflater().inflate(R.layout.dialog_add_activity, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.bottomSheetTheme);

        dialog.setContentView(view);
        // Not cancelable, so touching outside or pressing back cannot close the sheet. Only Cancel
        // or the task's reply dismisses it and clears dialogOpen.
        dialog.setCancelable(false);
        dialog.show();
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
        // 3 is the expanded state
        bottomSheetBehavior.setState(3);
        final LinearLayout userPermissionLayout;

        List<String> spinnerArray = new ArrayList<String>();
        // Index 0 is a placeholder. Add rejects it by comparing the selected text with Please
        // select.
        spinnerArray.add("Please select");
        spinnerArray.add("Visited");
        spinnerArray.add("Telephonic");
        spinnerArray.add("Email/Chat");

        userPermissionLayout = view.findViewById(R.id.permissionLayout);
        Button saveButton = view.findViewById(R.id.saveButton);
        final Button permissionButton = view.findViewById(R.id.settingsButton);
        CustomTextInputLayout remarkInputLayout = (CustomTextInputLayout) dialog.findViewById(R.id.remarkLayout);
        final EditText remarkInput = view.findViewById(R.id.remarkInput);
        final Button nextDateButton = view.findViewById(R.id.nextDateButton);
        final Button actionDateButton = view.findViewById(R.id.actionDateButton);
        Spinner activitySpinner = (Spinner) view.findViewById(R.id.activitySpinner);
        Button addButton = (Button) view.findViewById(R.id.addButton);
        Button cancelButton = view.findViewById(R.id.cancelButton);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        activitySpinner.setAdapter(adapter);

        // The permission hint starts hidden. Add shows it only once the stored permission status
        // reads neweraskagain.
        userPermissionLayout.setVisibility(View.GONE);

        activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedActivity[0] = activitySpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save skips every field check and passes notifyOnSave false. An empty activity,
                // remark or date is sent as it is.
                userPermissionLayout.setVisibility(View.GONE);
                if (NetworkUtils.isConnected(ActivityLeadDetails.this)) {
                    new ActionSubmitTask(selectedActivity[0],
                            remarkInput.getText().toString().trim(),
                            nextDateButton.getText().toString(),
                            actionDateButton.getText().toString(),
                            dialog, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(ActivityLeadDetails.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOpen = false;
                dialog.dismiss();
            }
        });

        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent appSettingsIntent = new Intent();
                appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(appSettingsIntent);
                userPermissionLayout.setVisibility(View.GONE);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked before validation, so without WRITE_CALENDAR nothing
                // is validated or sent. ensureCalendarPermission also starts the system request.
                if(ensureCalendarPermission()) {
                    if (selectedActivity[0].equals("Please select")) {
                        Toast.makeText(ActivityLeadDetails.this, "Please select activity", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(actionDateButton.getText().toString())) {
                        actionDateButton.setError("Please select action date");
                    } else if (TextUtils.isEmpty(remarkInput.getText().toString())) {
                        remarkInputLayout.setOnErrorMessage("Please select remark");
                    } else if (NetworkUtils.isConnected(ActivityLeadDetails.this)) {
                        new ActionSubmitTask(selectedActivity[0],
                                remarkInput.getText().toString().trim(),
                                nextDateButton.getText().toString(),
                                actionDateButton.getText().toString(),
                                dialog, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(ActivityLeadDetails.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                }else{
                    // Once the user has blocked the request for good, the system stops showing a
                    // prompt, so the sheet offers the settings button instead.
                    String permissionStatus = PrefsHelper.getPermissionStatus(ActivityLeadDetails.this);
                    if (permissionStatus.equals("neweraskagain")) {
                        userPermissionLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Both date buttons go through showDatePicker and then the time picker. The stored text
        // therefore holds a date followed by a time.
        actionDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            showDatePicker(actionDateButton);
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showDatePicker(nextDateButton);
            }
        });
    }

    /**
     * Builds a multipart form for function code uls. Key k is KeyGenerator2 applied to uls
     * followed by owner id, status, detail id, remark, reason, order number, order date, amount,
     * lost-to-whom, next follow-up date, email and activity name, concatenated in that order. The
     * suffix and the file are not part of the key. Returns the response text, or an empty string
     * when the call throws IOException.
     */
    private String uploadLeadStatus(String ownerId, String serviceStatus, String serviceDetailId, String remark, String lostReason, String orderNumber, String orderDate, String amount, String lostToWhom, String nextFollowupDate, String email, String activityName, String attachment, String suffix) {
        OkHttpClient client = new OkHttpClient();
        String key = KeyGenerator2.generateKey("uls"+
                ownerId+serviceStatus+serviceDetailId+remark+lostReason+orderNumber+orderDate+amount+lostToWhom+nextFollowupDate+email+activityName);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // With a non-empty attachment path, a part named fname is added carrying the file, named
        // after the text following the last slash; for example, /cache/x.jpg gives x.jpg.
        // Otherwise both branches add the same text fields.
        if(!TextUtils.isEmpty(attachment)){
            File file = new File(attachment);
            multipartBuilder.addFormDataPart("oId",ownerId)
                    .addFormDataPart("k", key)
                    .addFormDataPart("f", "uls")
                    .addFormDataPart("st", serviceStatus)
                    .addFormDataPart("sdId",serviceDetailId)
                    .addFormDataPart("r", remark)
                    .addFormDataPart("rsn", lostReason)
                    .addFormDataPart("o_num",orderNumber)
                    .addFormDataPart("od", orderDate)
                    .addFormDataPart("amt", amount)
                    .addFormDataPart("ltw", lostToWhom)
                    .addFormDataPart("nfd", nextFollowupDate)
                    .addFormDataPart("oe", email)
                    .addFormDataPart("a", activityName)
                    .addFormDataPart("suf", suffix)
                    .addFormDataPart("fname",attachment.substring(attachment.lastIndexOf("/")+1),
                            RequestBody.create(MediaType.parse("image/*"),file));
        }else{
            multipartBuilder.addFormDataPart("oId",ownerId)
                    .addFormDataPart("k", key)
                    .addFormDataPart("f", "uls")
                    .addFormDataPart("st", serviceStatus)
                    .addFormDataPart("sdId",serviceDetailId)
                    .addFormDataPart("r", remark)
                    .addFormDataPart("rsn", lostReason)
                    .addFormDataPart("o_num",orderNumber)
                    .addFormDataPart("od", orderDate)
                    .addFormDataPart("amt", amount)
                    .addFormDataPart("ltw", lostToWhom)
                    .addFormDataPart("nfd", nextFollowupDate)
                    .addFormDataPart("oe", email)
                    .addFormDataPart("a", activityName)
                    .addFormDataPart("suf", suffix);
        }
        MultipartBody multipartBody = multipartBuilder.build();

        Request request = new Request.Builder()
                .url(webUrl + "webapi/ml/ml.jsp")
                .post(multipartBody)
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .addHeader("cache-control", "no-cache")
                .build();

        Response response;
        String responseBody = "";
        try {
            response = client.newCall(request).execute();
            responseBody = response.body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * Sends a won, lost, postponed or other status change for the lead. While it runs, the submit
     * button is hidden behind the progress bar. On success it updates the shown status, marks the
     * lead updated and deletes the file at the activity's attachmentPath.
     */
    public class StatusUpdateTask extends AsyncTask<String, String, String> {
        String orderNumber, orderDate, amount, attachmentPath, remark, ownerId, serviceStatus, serviceDetailId, lostReason, lostToWhom, nextFollowupDate, email, activityName, suffix;
        BottomSheetDialog resultDialog;
        ProgressBar progressBar;
        boolean notifyOnSave;
        Button submitButton;

        /**
         * Each status sheet fills only its own fields and passes empty strings for the rest. Won
         * sends order number, order date and amount. Lost sends reason and lost-to-whom. Postpone
         * sends reason and next follow-up date.
         */
        StatusUpdateTask(String orderNumber,
                         String orderDate,
                         String amount,
                         String attachmentPath,
                         String remark,
                         String ownerId,
                         String serviceStatus,
                         String serviceDetailId,
                         String lostReason,
                         String lostToWhom,
                         String nextFollowupDate,
                         String email,
                         String activityName,
                         String suffix,
                         BottomSheetDialog resultDialog,
                         ProgressBar progressBar,
                         Button button,boolean notifyOnSave) {
            this.orderNumber = orderNumber;
            this.orderDate = orderDate;
            this.amount = amount;
            this.attachmentPath = attachmentPath;
            this.remark = remark;
            this.ownerId = ownerId;
            this.serviceStatus = serviceStatus;
            this.serviceDetailId = serviceDetailId;
            this.lostReason = lostReason;
            this.lostToWhom = lostToWhom;
            this.nextFollowupDate = nextFollowupDate;
            this.email = email;
            this.activityName = activityName;
            this.suffix = suffix;
            this.resultDialog = resultDialog;
            this.progressBar = progressBar;
            this.submitButton = button;
            this.notifyOnSave = notifyOnSave;
        }

        @Override
        protected void onPostExecute(String r) {
            super.onPostExecute(r);
            // The button and progress bar are restored and the sheet dismissed before the reply is
            // checked, so a failed update also closes the sheet.
            progressBar.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            resultDialog.dismiss();
            dialogOpen = false;
            if (!TextUtils.isEmpty(r)) {
                try {
                    JSONObject obj = new JSONObject(r);
                    boolean status = obj.getBoolean("status");
                    if (status) {
                        // The shown status takes the value that was sent, not one read back from
                        // the server, and statusInitialText gets its first letter; for example,
                        // WON gives W.
                        statusText.setText("" + serviceStatus);
                        if(!TextUtils.isEmpty(serviceStatus))
                            statusInitialText.setText(serviceStatus.substring(0,1));
                        dialogOpen = false;
                        leadUpdated = true;
                        // Reads the activity-wide attachmentPath, not this task's copy. The file
                        // is removed only after a successful reply and only if it still exists.
                        if(!TextUtils.isEmpty(ActivityLeadDetails.this.attachmentPath)){
                            File file = new File(ActivityLeadDetails.this.attachmentPath);
                            if(!TextUtils.isEmpty(ActivityLeadDetails.this.attachmentPath) && file.exists()){
                                deleteFile(file);
                            }
                        }
                        // Only the postpone sheet's Add button passes true. It also passes an
                        // empty orderDate, so for that sheet the call depends only on
                        // serviceStatus equalling POSTPONED, ignoring case. Example: status
                        // POSTPONED calls addCalendarEvent with the follow-up date text and
                        // POSTPONED as the last argument.
                        if(notifyOnSave){
                            if(!TextUtils.isEmpty(orderDate)||serviceStatus.equalsIgnoreCase("POSTPONED")){
                                DateUtils.addCalendarEvent(ActivityLeadDetails.this, companyNameText.getText().toString().trim() + " " + remark, nextFollowupDate, serviceStatus);
                            }
                        }
                        // The toast shows the server's message member. A reply without that member
                        // throws JSONException, which is caught and only logged.
                        Toast.makeText(ActivityLeadDetails.this, obj.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ActivityLeadDetails.this, "OOps something went wrong", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            submitButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return uploadLeadStatus(ownerId, serviceStatus, serviceDetailId, remark, lostReason, orderNumber, orderDate, amount, lostToWhom, nextFollowupDate, email, activityName, attachmentPath, suffix);
        }
    }

    /**
     * Opens a date picker at today's date for the activity sheet. The next date button gets now as
     * its minimum and any other button gets now as its maximum. DelayedDateListener receives the
     * chosen date, stores it in actionDate and then opens the time picker for the same button.
     */
    public void showDatePicker(Button button) {
        final Calendar c = Calendar.getInstance();
        pickYear = c.get(Calendar.YEAR);
        pickMonth = c.get(Calendar.MONTH);
        pickDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DelayedDateListener(ActivityLeadDetails.this, button), pickYear, pickMonth, pickDay);
        if(button.getId() == R.id.nextDateButton)
            datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
        else
            datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Starts LeadListTask only when connected. Without a connection only a toast is shown, and the
     * list is left as it is.
     */
    void loadActions(String ownerId, String serviceDetailId, RelativeLayout loadingLayout) {
        if (NetworkUtils.isConnected(this)) {
            new LeadListTask(ownerId, serviceDetailId, loadingLayout).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(ActivityLeadDetails.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used by the won and postpone sheets, with no minimum or maximum date. It writes the date as
     * day/month/year without padding to both the button and nextFollowUpDate, which those sheets
     * check before submitting. Example: day 5 with zero-based month 2 gives 5/3/ followed by the
     * year.
     */
    public void showNextDatePicker(Button button) {
        final Calendar c = Calendar.getInstance();
        pickYear = c.get(Calendar.YEAR);
        pickMonth = c.get(Calendar.MONTH);
        pickDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
                String date = mDay + "/" + (mMonth + 1) + "/" + mYear;
                button.setText(date);
                nextFollowUpDate = date;
            }
        }, pickYear, pickMonth, pickDay);
        datePickerDialog.show();
    }

    /**
     * Opens the image preview screen on the lead's stored file at position 0. filePath is set in
     * loadLeadDetails only when the lead has a file name.
     */
    void previewImage(){
        ArrayList<PreviewFile> imageUrls = new ArrayList<>();
        imageUrls.add(new PreviewFile(filePath,""));
        Intent intent = new Intent(ActivityLeadDetails.this, ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.IMAGE_LIST, imageUrls);
        intent.putExtra(ImagePreviewActivity.CURRENT_ITEM, 0);
        startActivity(intent);
    }

    /**
     * Won sheet. attachmentPath and nextFollowUpDate are reset first, so values from an earlier
     * sheet are neither sent nor counted as picked here. Its file button and preview views go into
     * the status* fields, which onActivityResult updates under request code 124.
     */
    void showWonDialog(){
        attachmentPath = "";
        nextFollowUpDate = null;
        View view = getLayoutInflater().inflate(R.layout.dialog_won, null);
        dialogOpen = true;
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.bottomSheetTheme);

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
        // 3 is the expanded state
        bottomSheetBehavior.setState(3);

        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        final CustomTextInputLayout orderNumberLayout = (CustomTextInputLayout) dialog.findViewById(R.id.orderNumberLayout);
        final CustomTextInputLayout amountLayout = (CustomTextInputLayout) dialog.findViewById(R.id.amountLayout);
        final CustomTextInputLayout remarkLayout = (CustomTextInputLayout) dialog.findViewById(R.id.wonRemarkLayout);
        final EditText amountInput = (EditText) dialog.findViewById(R.id.amountInput);
        final EditText orderNumberInput = (EditText) dialog.findViewById(R.id.orderNumberInput);
        final Button nextDateButton = (Button) dialog.findViewById(R.id.orderDateButton);
        final EditText remarkInput = dialog.findViewById(R.id.remarkInput);
        statusFileButton = (Button) dialog.findViewById(R.id.wonFileButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        final Button addButton = (Button) dialog.findViewById(R.id.submitButton);
        statusAttachCard = (CardView) dialog.findViewById(R.id.attachmentCard);
        statusImageView = (ImageView) dialog.findViewById(R.id.attachmentImage);

        statusFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFile(statusAttachCard, statusImageView, statusFileButton, 124);
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextDatePicker(nextDateButton);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and stop at the first empty field. The date check reads
                // the activity-wide nextFollowUpDate, which is cleared when this dialog opens,
                // while the value sent is the button text.
                if(TextUtils.isEmpty(orderNumberInput.getText().toString().trim())){
                    orderNumberLayout.setOnErrorMessage("please enter order number");
                }else if(TextUtils.isEmpty(nextFollowUpDate)){
                    nextDateButton.setError("please select a date");
                }else if(TextUtils.isEmpty(amountInput.getText().toString().trim())){
                    amountLayout.setOnErrorMessage("please enter amount");
                }else if(TextUtils.isEmpty(remarkInput.getText().toString().trim())){
                    remarkLayout.setOnErrorMessage("please enter remark");
                }else {
                    if(NetworkUtils.isConnected(ActivityLeadDetails.this)) {
                        // Sends status WON with suffix won. The order date is the date button's
                        // text, and notifyOnSave is false, so no calendar call follows.
                        new StatusUpdateTask(
                                orderNumberInput.getText().toString().trim(),
                                nextDateButton.getText().toString().trim(),
                                amountInput.getText().toString().trim(),
                                attachmentPath,
                                remarkInput.getText().toString().trim(),
                                userId,
                                "WON",
                                serviceDetailId,
                                "",
                                "",
                                "",
                                email,
                                "",
                                "won",
                                dialog,
                                progressBar,
                                addButton, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        Toast.makeText(ActivityLeadDetails.this, getString(R.string.no_internet),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOpen = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Lost sheet. It resets attachmentPath but not nextFollowUpDate, which it does not read. Its
     * file views go into the activity* fields, which onActivityResult updates under request code
     * 123.
     */
    void showLostDialog() {
        attachmentPath = "";
        dialogOpen = true;
        View view = getLayoutInflater().inflate(R.layout.dialog_lost, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.bottomSheetTheme);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
        // 3 is the expanded state
        bottomSheetBehavior.setState(3);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        final CustomTextInputLayout lostToWhomLayout = (CustomTextInputLayout) dialog.findViewById(R.id.lostToWhomLayout);
        final CustomTextInputLayout reasonLayout = (CustomTextInputLayout) dialog.findViewById(R.id.reasonLayout);
        final CustomTextInputLayout remarkLayout = (CustomTextInputLayout) dialog.findViewById(R.id.remarkLayout);
        final EditText lostToWhomInput = dialog.findViewById(R.id.lostToWhomInput);
        final EditText reasonInput = dialog.findViewById(R.id.reasonInput);
        activityFileButton = (Button) dialog.findViewById(R.id.lostFileButton);
        final EditText remarkInput = dialog.findViewById(R.id.remarkInput);
        activityAttachCard = (CardView) dialog.findViewById(R.id.attachmentCard);
        activityImageView = (ImageView) dialog.findViewById(R.id.attachmentImage);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        final Button addButton = (Button) dialog.findViewById(R.id.submitButton);

        activityFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFile(activityAttachCard, activityImageView, activityFileButton, 123);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(lostToWhomInput.getText().toString().trim())) {
                    lostToWhomLayout.setOnErrorMessage("please enter lost to whom");
                } else if (TextUtils.isEmpty(reasonInput.getText().toString().trim())) {
                    reasonLayout.setOnErrorMessage("please enter reason");
                } else if (TextUtils.isEmpty(remarkInput.getText().toString().trim())) {
                    remarkLayout.setOnErrorMessage("please enter remark");
                } else {
                    if (NetworkUtils.isConnected(ActivityLeadDetails.this)) {
                        // Sends status LOST with suffix lost. The reason is sent untrimmed even
                        // though the check above tested the trimmed text.
                        new StatusUpdateTask(
                                "",
                                "",
                                "",
                                attachmentPath,
                                remarkInput.getText().toString().trim(),
                                userId,
                                "LOST",
                                serviceDetailId,
                                reasonInput.getText().toString(),
                                lostToWhomInput.getText().toString().trim(),
                                "",
                                email,
                                "",
                                "lost",
                                dialog,
                                progressBar,
                                addButton,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(ActivityLeadDetails.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOpen = false;
                dialog.dismiss();
            }
        });
    }


    /**
     * Starts attachment picking. Below Android 13, MediaPickerHelper returns a path through its
     * callback, which updates the given views at once. From Android 13 on, a system chooser is
     * started with the request code. onActivityResult then copies the picked URI to the cache and
     * updates the views that match that code, not the views passed in here.
     */
    public void pickFile(CardView cardView, ImageView imageView, Button buttonText, int requestCode){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            mediaHelper = MediaPickerHelper.with(this)
                    .build()
                    .setCallback(new PathCallback<String>() {
                        @Override
                        public void onResult(String path) {
                            System.out.println("photo is " + path);
                            // The picker's path is stored as it is, with no cache copy.
                            attachmentPath = path;
                            if (!TextUtils.isEmpty(path)) {
                                buttonText.setText(attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1));
                            }
                            cardView.setVisibility(View.VISIBLE);
                            Glide.with(imageView).load(path).into(imageView);

                        }
                    });
            mediaHelper.pick();
        } else {

            // Any MIME type is accepted. Only the single URI in data.getData() is read back in
            // onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, null), requestCode);
        }
    }

    /**
     * Postpone sheet, also used for any status not matched to won or lost; serviceStatus is sent
     * both as st and as the suffix. Save sends without field checks, while Add requires reason,
     * remark and a picked follow-up date. Both need a connection and the calendar permission, and
     * only Add passes notifyOnSave true.
     */
    void showPostponeDialog(String serviceStatus) {
        attachmentPath = "";
        nextFollowUpDate = null;
        View view = getLayoutInflater().inflate(R.layout.dialog_postpone, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.bottomSheetTheme);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet));
        // 3 is the expanded state
        bottomSheetBehavior.setState(3);
        dialogOpen = true;

        final LinearLayout userPermissionLayout = dialog.findViewById(R.id.permissionLayout);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);

        Button cancelButton = dialog.findViewById(R.id.cancelButton);
        final Button addButton = (Button) dialog.findViewById(R.id.submitButton);
        final Button nextDateButton = (Button) dialog.findViewById(R.id.followUpDateButton);
        CustomTextInputLayout remarkLayout = (CustomTextInputLayout) dialog.findViewById(R.id.remarkLayout);
            final EditText remarkInput = dialog.findViewById(R.id.remarkInput);

            CustomTextInputLayout reasonLayout = (CustomTextInputLayout) dialog.findViewById(R.id.reasonLayout);
            final EditText reasonInput = dialog.findViewById(R.id.reasonInput);


            Button settingButton = dialog.findViewById(R.id.settingsButton);

            Button saveButton = dialog.findViewById(R.id.saveButton);

            dialog.setCancelable(false);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isConnected(ActivityLeadDetails.this)) {
                    if (ensureCalendarPermission()) {
                        new StatusUpdateTask(
                                "",
                                "",
                                "",
                                attachmentPath,
                                remarkInput.getText().toString().trim(),
                                userId,
                                serviceStatus,
                                serviceDetailId,
                                reasonInput.getText().toString(),
                                "",
                                nextDateButton.getText().toString().trim(),
                                email,
                                "",serviceStatus,
                                dialog,
                                progressBar,
                                addButton,false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // The permission hint is hidden once the upload has started.
                        userPermissionLayout.setVisibility(View.GONE);
                    }else{
                        String permissionStatus = PrefsHelper.getPermissionStatus(ActivityLeadDetails.this);
                        if (permissionStatus.equals("neweraskagain")) {
                            userPermissionLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    Toast.makeText(ActivityLeadDetails.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent appSettingsIntent = new Intent();
                    appSettingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    appSettingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(appSettingsIntent);
                    userPermissionLayout.setVisibility(View.GONE);
                }
            });

        userPermissionLayout.setVisibility(View.GONE);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogOpen = false;
                    dialog.dismiss();
                }
            });

            nextDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNextDatePicker(nextDateButton);
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in the order reason, remark, follow-up date. The date test reads
                    // nextFollowUpDate, which showNextDatePicker sets and which this sheet cleared
                    // when it opened.
                    if(TextUtils.isEmpty(reasonInput.getText().toString().trim())){
                        reasonLayout.setOnErrorMessage("please enter reason");
                    }else if(TextUtils.isEmpty(remarkInput.getText().toString().trim())){
                        remarkLayout.setOnErrorMessage("please enter remark");
                    }else if(TextUtils.isEmpty(nextFollowUpDate)){
                        Toast.makeText(ActivityLeadDetails.this, "please select next follow up date", Toast.LENGTH_LONG).show();
                    }else{
                        if (NetworkUtils.isConnected(ActivityLeadDetails.this)) {
                            if (ensureCalendarPermission()) {
                                new StatusUpdateTask(
                                        "",
                                        "",
                                        "",
                                        attachmentPath,
                                        remarkInput.getText().toString().trim(),
                                        userId,
                                        serviceStatus,
                                        serviceDetailId,
                                        reasonInput.getText().toString(),
                                        "",
                                        nextDateButton.getText().toString().trim(),
                                        email,
                                        "",serviceStatus,
                                        dialog,
                                        progressBar,
                                        addButton, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }else{
                                String permissionStatus = PrefsHelper.getPermissionStatus(ActivityLeadDetails.this);
                                if (permissionStatus.equals("neweraskagain")) {
                                    userPermissionLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            Toast.makeText(ActivityLeadDetails.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
    }

    /**
     * Binds the main layout's views. This must run before loadLeadDetails, which writes into them.
     */
    public void bindViews(){
        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);
        serviceNameText = (TextView) findViewById(R.id.serviceNameText);
        companyNameText = (TextView) findViewById(R.id.companyNameText);
        statusText = (TextView) findViewById(R.id.statusText);
        serviceTypeText = (TextView) findViewById(R.id.serviceTypeText);
        cityText = (TextView) findViewById(R.id.cityText);
        countryText = (TextView) findViewById(R.id.countryText);
        companyPersonText = (TextView) findViewById(R.id.companyPersonText);
        amountText = (TextView) findViewById(R.id.amountText);
        statusInitialText = (TextView) findViewById(R.id.statusInitialText);
        mobileText = (TextView) findViewById(R.id.mobileText);
        callButton = (ImageButton) findViewById(R.id.callButton);
        mailButton = (ImageButton) findViewById(R.id.mailButton);
        photoView = (ImageView) findViewById(R.id.attachmentImage);
        previewCard = (CardView) findViewById(R.id.attachmentCard);
        noteText = (TextView) findViewById(R.id.noteText);
        addActivityButton = (Button) findViewById(R.id.addActivityButton);
        emailText = (TextView) findViewById(R.id.emailText);
        fileInfoLayout = (LinearLayout) findViewById(R.id.fileInfoLayout);
       creationDateText = (TextView) findViewById(R.id.creationDateText);
        statusActionLayout = (LinearLayout) findViewById(R.id.statusActionLayout);
    }

    public void loadLeadDetails() {
        setTitle("Leads Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // leadDetail, userId, webUrl, email and the action list are all set only inside this
        // block.
        if (intent != null) {
            leadDetail = intent.getParcelableExtra("lead");
            serviceNameText.setText(leadDetail.getService_name());
            companyNameText.setText(leadDetail.getCompany_name());
            serviceTypeText.setText(" " + leadDetail.getService_type());
            cityText.setText(" " + leadDetail.getCity());
            countryText.setText(" " + leadDetail.getCountry());
            companyPersonText.setText(" " + leadDetail.getCompany_person());
            emailText.setText(" "+leadDetail.getCompany_person_email());
            String currencyType = getString(R.string.default_currency);
            if(!TextUtils.isEmpty(leadDetail.getSymbol())){
                currencyType = leadDetail.getSymbol();
            }
            // The amount is formatted by NumberFormatter and followed by the lead's currency
            // symbol, or by the default_currency string when the symbol is empty.
            amountText.setText(" "+NumberFormatter.formatDouble(leadDetail.getAmount())+" " +currencyType);
            if(!TextUtils.isEmpty(leadDetail.getService_status()))
                statusInitialText.setText(leadDetail.getService_status().substring(0,1));
            if (!TextUtils.isEmpty(leadDetail.getCreation_date())) {
                creationDateText.setText(" " + formatLeadDate(leadDetail.getCreation_date()));
            }

            statusText.setText(" " + leadDetail.getService_status());
            serviceDetailId = leadDetail.getService_detail_id();
            noteText.setText(leadDetail.getS_note());
            if(!TextUtils.isEmpty(leadDetail.getFile_name())) {
                // The stored file's location is the path and name joined directly, with no
                // separator added.
                filePath = leadDetail.getFile_path() + leadDetail.getFile_name();
                fileInfoLayout.setVisibility(View.VISIBLE);
            }else{
                fileInfoLayout.setVisibility(View.GONE);
            }

            // Status actions are hidden for a lost lead, and below also whenever team_enable
            // equals enable, whatever the status.
            if(leadDetail.getService_status()!=null && leadDetail.getService_status().equalsIgnoreCase("LOST")){
                statusActionLayout.setVisibility(View.GONE);
            }else{
                statusActionLayout.setVisibility(View.VISIBLE);
            }

            mobileText.setText(" " + leadDetail.getContact_mobile());
            userId = intent.getStringExtra("user_id");
            webUrl = intent.getStringExtra("web_url");
            email = intent.getStringExtra("email");
            teamEnable = intent.getStringExtra("team_enable");
            if(!TextUtils.isEmpty(teamEnable) && teamEnable.equals("enable")){
                statusActionLayout.setVisibility(View.GONE);
            }
            progressLayout = findViewById(R.id.progressLayout);
            // The task's reply is handled on the main thread after this method returns, so
            // actionsContainer and the adapter assigned just below exist by then.
            loadActions(leadDetail.getOwner_id(), leadDetail.getService_detail_id(), progressLayout);
            actionsContainer = (LinearLayoutCompat) findViewById(R.id.actionsContainer);
            leadActionsList = (RecyclerView) findViewById(R.id.leadActionsList);
            leadActionsList.setLayoutManager(new LinearLayoutManager(this));
            leadActionsAdapter = new LeadActionAdapter(actionList);
            leadActionsList.setAdapter(leadActionsAdapter);
        }
        // The status choices come from JSON saved by PrefsHelper under the user's email, parsed
        // into ListTypeServiceStatusPojo.
        ListTypeServiceStatusPojo statusPojo = new Gson().fromJson(PrefsHelper.getSavedJson(ActivityLeadDetails.this,email).toString(), ListTypeServiceStatusPojo.class);
        ArrayList<String> spinnerArray = new ArrayList<String>();
        // A null status list leaves only the Select status placeholder in the spinner.
        ArrayList<RawDetailServicesStatusListPojo> statusList = statusPojo.getRawDetailServicesStatusList();
        spinnerArray.add("Select status");
        if (statusList != null) {
            for (int i = 0; i < statusList.size(); i++) {
                spinnerArray.add(statusList.get(i).getService_status());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        statusSpinner.setAdapter(adapter);

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the Select status placeholder and opens nothing.
                if (i != 0) {
                    String selectedServiceStatus = statusSpinner.getSelectedItem().toString();
                    // Matches ignore case. Any other non-empty status opens the postpone sheet
                    // with that status, unless it equals the shown status, in which case only
                    // sameStatusMessage is shown. Example: shown text " Quoted" trims to Quoted,
                    // so picking quoted again only shows the message.
                    if (!TextUtils.isEmpty(selectedServiceStatus) && selectedServiceStatus.equalsIgnoreCase("POSTPOND")) {
                        showPostponeDialog(selectedServiceStatus);
                    } else if (!TextUtils.isEmpty(selectedServiceStatus) && selectedServiceStatus.equalsIgnoreCase("LOST")) {
                        showLostDialog();
                    } else if(!TextUtils.isEmpty(selectedServiceStatus) && selectedServiceStatus.equalsIgnoreCase("WON")) {
                        showWonDialog();
                    }else if(!TextUtils.isEmpty(selectedServiceStatus)){
                        if(!TextUtils.isEmpty(statusText.getText().toString()) && statusText.getText().toString().trim().equalsIgnoreCase(selectedServiceStatus)){
                            DateUtils.showMessage(ActivityLeadDetails.this, "",getString(R.string.sameStatusMessage));
                        }else{
                            showPostponeDialog(selectedServiceStatus);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // filePath is null when the lead has no file name.
        Glide.with(this).load(filePath).thumbnail(0.1f).into(photoView);
    }


    /**
     * Up navigation follows onBackPressed but without the dialogOpen check.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (leadUpdated) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Handles only RESULT_OK. Code 123 fills the lost sheet's views and 124 the won sheet's. Each
     * copies the URI into the cache and keeps the copy's path in attachmentPath, so the upload
     * sends the copy and StatusUpdateTask deletes it after a successful upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if (requestCode == 123) {
                if(data != null) {
                    if (data.getData() != null) {
                        File file = copyUriToCache(data.getData());
                        if(file != null) {
                            attachmentPath = file.getPath();
                            if (!TextUtils.isEmpty(attachmentPath)) {
                                activityFileButton.setText(attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1));
                            }

                            activityAttachCard.setVisibility(View.VISIBLE);
                            Glide.with(activityImageView).load(attachmentPath).into(activityImageView);
                        }
                    }

                }
                Log.d("TAG", "onActivityResult: " + "");
            } else if (requestCode == 124) {
                if(data != null) {
                    if (data.getData() != null) {
                        File file = copyUriToCache(data.getData());
                        if (file != null) {
                            attachmentPath = file.getPath();
                            if (!TextUtils.isEmpty(attachmentPath)) {
                                statusFileButton.setText(attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1));
                            }
                            statusAttachCard.setVisibility(View.VISIBLE);
                            Glide.with(statusImageView).load(attachmentPath).into(statusImageView);
                        }
                    }

                }
                Log.d("TAG", "onActivityResult: " + "");
            }else{
              // Other request codes are forwarded to mediaHelper, which pickFile sets on the path
              // for Android versions below 13.
              mediaHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back is ignored while a dialog is open; an updated lead is reported with RESULT_OK
        if(!dialogOpen){
            if (leadUpdated) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Views must be bound before loadLeadDetails fills them. The call and mail listeners read
     * leadDetail, which loadLeadDetails sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_details);
        bindViews();
        loadLeadDetails();

        previewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewImage();
            }
        });
        addActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActivityDialog();
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(!TextUtils.isEmpty(leadDetail.getContact_mobile()))
                   DateUtils.callNumber(ActivityLeadDetails.this, leadDetail.getContact_mobile());
                else
                   Toast.makeText(ActivityLeadDetails.this, "Mobile number is empty.", Toast.LENGTH_SHORT).show();
            }
        });
        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(leadDetail.getCompany_person_email()))
                DateUtils.sendEmail(ActivityLeadDetails.this, leadDetail.getCompany_person_email());
                else
                    Toast.makeText(ActivityLeadDetails.this, "Email id is empty.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Code 16 is the request started by ensureCalendarPermission. Every other code is forwarded to
     * mediaHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 16: {
                boolean agree = false;
                if (grantResults.length > 0) {
                     agree = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
            }
            break;
            default:
                mediaHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Returns true only when WRITE_CALENDAR is granted. Otherwise it updates a status string in
     * PrefsHelper, requests the permission with code 16 and returns false. The status goes from
     * fistTime to shouldShowRequestPermissionRationale after a denial. It becomes neweraskagain
     * when the rationale flag turns false again after that, which Android does once the user chose
     * not to be asked again. Callers show the settings hint on neweraskagain.
     */
    public boolean ensureCalendarPermission() {
        if (ContextCompat.checkSelfPermission(ActivityLeadDetails.this, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            if (PrefsHelper.getPermissionStatus(ActivityLeadDetails.this) == null) {
                PrefsHelper.savePermissionStatus(this, "fistTime");
            }
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                PrefsHelper.savePermissionStatus(this, "shouldShowRequestPermissionRationale");
            } else {
                String permissionStatus = PrefsHelper.getPermissionStatus(this);
                if (permissionStatus.equals("shouldShowRequestPermissionRationale")) {
                    PrefsHelper.savePermissionStatus(this, "neweraskagain");
                }
            }
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR},
                    16);
            return false;
        }else{
            return true;
        }
    }


    /**
     * Input must match dd-MM-yyyy HH:mm:ss. For example, a time part of 14:30:00 comes out as
     * 02:30 PM, with the default locale's AM/PM markers. Returns an empty string when parsing
     * fails.
     */
    public String formatLeadDate(String dateTime) {
        try {
            // converts a 24-hour timestamp into a 12-hour one
            SimpleDateFormat dateUsFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date date = dateUsFormat.parse(dateTime);

            SimpleDateFormat dateIndiaFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            String formattedDate = dateIndiaFormat.format(date);
            return formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Second step of the date and time pick. It appends the hour (0 to 23) and the minute without
     * zero padding to actionDate, so 9 and 5 give " 9:5", and shows the result on the button. It
     * relies on DelayedDateListener having just set actionDate. The dialog itself shows a 12-hour
     * clock.
     */
    public void showTimePicker(Button button) {
        final Calendar c = Calendar.getInstance();
        pickHour = c.get(Calendar.HOUR_OF_DAY);
        pickMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.timePickerTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int mHour, int mMinute) {
                actionDate = actionDate+" "+mHour + ":" + mMinute;
                button.setText(actionDate);
                System.out.println("date formate" + actionDate);
            }
        }, pickHour, pickMinute, false);
        timePickerDialog.show();


    }
}
