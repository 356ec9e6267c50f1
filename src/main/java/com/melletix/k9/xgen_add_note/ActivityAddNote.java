/*
 * Shows and adds notes for one mail message, named by the mail id and account email that start
 * puts into the launch intent. When the screen is created, the notes are loaded. The send button
 * posts a new note, and a menu item asks for the notes to be emailed. Each of these requests posts
 * a JSON payload with a flag, the ids, a key built from those values and a fresh authToken to the
 * same endpoint under baseUrl. The reply is decoded, and the token is checked before anything on
 * screen changes. Network callbacks reach the UI thread through runOnUiThread. Insert replies go
 * through ResponseCallback and ResponseRunnable, which call back into hideProgress and addNote.
 */
package com.melletix.k9.xgen_add_note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.xgen_add_note.model.XGenNotePojo;

import app.notes.NotesAndTagsAdapter;
import com.google.gson.Gson;
import app.ui.binding.AddNoteBinding;
import com.google.gson.reflect.TypeToken;
import crypto.KeyGenerator2;
import app.net.PayloadClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityAddNote extends K9Activity implements NotesAndTagsAdapter.ItemListener<XGenNotePojo>, View.OnClickListener {
    /**
     * Set once from the launch extras. Every request payload and every key uses them.
     */
    private String mailId, emailId, subject, baseUrl;
    /**
     * A fresh random token is made per request and checked against the echoed value in the reply.
     * Any newer request from this screen overwrites it, so replies to earlier insert or email
     * requests are dropped. A load reply is checked against the token its own request sent.
     */
    String authToken;
    /**
     * Package-private so that ResponseRunnable can clear the input box.
     */
    AddNoteBinding binding;
    /**
     * Used by the helper runnables as the context for toasts.
     */
    Activity activity;
    /**
     * The same list object is given to the adapter. It is changed only on the UI thread, and each
     * change is followed by an adapter notification.
     */
    private ArrayList<XGenNotePojo> notes = new ArrayList<>();
    private NotesAndTagsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AddNoteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        activity = this;

        mailId = getIntent().getStringExtra("mail_id");
        emailId = getIntent().getStringExtra("email_id");
        subject = getIntent().getStringExtra("subject");
        baseUrl = getIntent().getStringExtra("base_url");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If any extra is missing or empty, setup stops here. The adapter, the refresh listener
        // and the send listener are then never attached, so no request is made.
        if (TextUtils.isEmpty(mailId) || TextUtils.isEmpty(emailId) || TextUtils.isEmpty(subject) || TextUtils.isEmpty(baseUrl))
            return;

        setTitle(subject);
        setupRefresh();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        binding.noteHistoryList.setLayoutManager(layoutManager);
        // The adapter shares notes, so changing the list and then notifying the adapter is enough
        // to update the view.
        adapter = new NotesAndTagsAdapter(notes, this, "");
        binding.noteHistoryList.setAdapter(adapter);

        if (CommonUtils.isNetworkAvailable(activity))
            loadNotes();
        else
            ToastHelper.showToast(activity, getString(R.string.no_internet));

        // Attached after the adapter exists, so a successful insert that reaches addNote has an
        // adapter to notify.
        binding.sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimming means a note made only of whitespace counts as empty and is rejected.
        String text = binding.etInput.getText().toString().trim();
        CommonUtils.hideKeyboard(activity, binding.etInput);
        if (TextUtils.isEmpty(text))
            ToastHelper.showToast(activity, "Enter Note");
        else if (CommonUtils.isNetworkAvailable(activity))
            insertNote(text);
        else
            ToastHelper.showToast(activity, getString(R.string.no_internet));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        else if (item.getItemId() == R.id.emailNotes) {
            // The check uses the local list, so emailing stays unavailable until a load or an
            // insert has filled it.
            if (notes.size() == 0) {
                ToastHelper.showToast(activity, "No notes to send an email.");
            } else
                if (CommonUtils.isNetworkAvailable(activity)) {
                    sendNotesEmail();
                } else {
                    ToastHelper.showToast(activity, getString(R.string.no_internet));
                }
        }
        // Returns true for every item, including ids that are not handled here.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onDeleteClick(XGenNotePojo object, int position, View view) {

    }

    @Override
    public void onItemClick(XGenNotePojo object, int position, View view) {

    }

    /**
     * When offline, the spinner is stopped here because no request will run to call hideProgress.
     * When online, the callbacks of loadNotes stop it.
     */
    private void setupRefresh() {
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (CommonUtils.isNetworkAvailable(activity))
                    loadNotes();
                else {
                    ToastHelper.showToast(activity, getString(R.string.no_internet));
                    binding.swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Formats the current moment in the device's time zone and default locale with a 12-hour clock
     * and AM/PM marker. It then hands that string to CommonUtils.reformatDate with the device zone
     * ID as the source and GMT as the target.
     */
    private String formatCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
        String currentGMTDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        String currentDateTimezone = Calendar.getInstance().getTimeZone().getID();
        return CommonUtils.reformatDate(currentGMTDate, "dd-MM-yyyy hh:mm a", currentDateTimezone, TimeZone.getTimeZone("GMT").getID());
    }


    /**
     * Ends whichever indicator is active. If the pull-to-refresh spinner is running, only the
     * spinner is stopped; otherwise the progress line is hidden. The helper runnables call it, so
     * it is package-private.
     */
    final void hideProgress() {
        if (!binding.swipeRefresh.isRefreshing())
            binding.line.setVisibility(View.GONE);
        else
            binding.swipeRefresh.setRefreshing(false);
    }

    /**
     * While the swipe spinner is active, the line is not shown, so the two indicators never appear
     * together.
     */
    private void showProgress() {
        if (!binding.swipeRefresh.isRefreshing())
            binding.line.setVisibility(View.VISIBLE);
    }

    /**
     * These extra keys must match the ones onCreate reads, or the screen stops at its empty-extra
     * check.
     */
    public static void start(Context context, String mailId, String emailId, String subject, String baseUrl) {
        Intent intent = new Intent(context, ActivityAddNote.class);
        intent.putExtra("mail_id", mailId);
        intent.putExtra("email_id", emailId);
        intent.putExtra("subject", subject);
        intent.putExtra("base_url", baseUrl);
        context.startActivity(intent);
    }


    /**
     * The reply is handled only when it echoes requestToken, the token this request sent. If
     * status is true and the response array is not empty, the list is replaced wholesale. An empty
     * array leaves the notes already shown in place. A false status shows the server's message. A
     * mismatched or undecodable reply is only logged.
     */
    private void loadNotes() {
        try {
            showProgress();
            // The key input joins the flag, the account email, the mail id and the source in the
            // same order as the payload fields.
            String key = KeyGenerator2.generateKey("notesinfo" + emailId + mailId + "mo");
            JSONObject json = new JSONObject();
            json.put("flag", "notesinfo");
            json.put("eid", emailId);
            json.put("muid", mailId);
            json.put("source", "mo");
            authToken = CommonUtils.randomString();
            // Captured in a local variable because a later insert or email request overwrites the
            // authToken field before this reply may arrive.
            final String requestToken = authToken;
            json.put("authToken", authToken);
            json.put("key", key);
            Call call = PayloadClient.createClient().newCall(
                    PayloadClient.buildJsonRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp",
                            PayloadClient.encodePayload(json)));
            // OkHttp runs these callbacks off the UI thread, so every view change is posted
            // through runOnUiThread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastHelper.showToast(activity, e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The whole body is read on the background thread before the response is
                    // closed, and only the resulting string crosses to the UI thread.
                    String body = response.body().string();
                    response.body().close();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            try {
                                JSONObject mainJson = PayloadClient.decodePayload(body);
                                // A reply that carries no authToken fails this comparison and is
                                // logged instead of shown.
                                if (mainJson != null && mainJson.optString("authToken", "").equals(requestToken)) {
                                    if (mainJson.optBoolean("status")) {
                                        Gson converter = new Gson();
                                        // The TypeToken keeps the generic element type, so Gson
                                        // builds XGenNotePojo objects rather than plain maps.
                                        ArrayList<XGenNotePojo> datum = (ArrayList<XGenNotePojo>) converter.fromJson(
                                                mainJson.getJSONArray("response").toString(),
                                                new TypeToken<ArrayList<XGenNotePojo>>() {
                                                }.getType());
                                        if (datum != null && datum.size() > 0) {
                                            notes.clear();
                                            notes.addAll(datum);
                                            adapter.notifyDataSetChanged();
                                            scrollToLatest();
                                        }
                                    } else {
                                        ToastHelper.showToast(activity, mainJson.optString("message"));
                                    }
                                } else {
                                    Log.d("ActivityAddNote", "run: " + body);
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                                Log.d("ActivityAddNote", "run: " + body);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }
    }


    /**
     * The key also includes the note text. ResponseCallback carries that text, so on success the
     * note is added on screen without reloading the list. ResponseRunnable checks the reply
     * against the authToken field as it stands when the reply arrives.
     */
    private void insertNote(String note) {
        try {
            showProgress();
            String key = KeyGenerator2.generateKey("insertnotes" + emailId + mailId + note + "mo");
            JSONObject json = new JSONObject();
            json.put("flag", "insertnotes");
            json.put("eid", emailId);
            json.put("muid", mailId);
            json.put("notesdesc", note);
            authToken = CommonUtils.randomString();
            json.put("authToken", authToken);
            json.put("source", "mo");
            json.put("key", key);
            Call call = PayloadClient.createClient().newCall(
                    PayloadClient.buildJsonRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp",
                            PayloadClient.encodePayload(json)));
            call.enqueue(new ResponseCallback(this, note));
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Builds the entry locally from the sent text, the account email and the current time instead
     * of from the server reply. For example, with 4 notes shown, the new one lands at index 4, and
     * notifyItemInserted(4) animates only that row.
     */
    final void addNote(String note) {
        XGenNotePojo pojo = new XGenNotePojo();
        pojo.setInsertByUserEmailAddress(emailId);
        pojo.setNotedesc(note);
        pojo.setInsertDate(formatCurrentDate());
        notes.add(pojo);
        adapter.notifyItemInserted(notes.size() - 1);
        scrollToLatest();
    }

    /**
     * The reply token is compared with the authToken field when the reply arrives. The server's
     * message is shown whatever the status value is.
     */
    private void sendNotesEmail() {
        try {
            showProgress();
            String key = KeyGenerator2.generateKey("sendmailnotes" + emailId + mailId + "mo");
            JSONObject json = new JSONObject();
            json.put("flag", "sendmailnotes");
            json.put("eid", emailId);
            json.put("muid", mailId);
            json.put("source", "mo");
            authToken = CommonUtils.randomString();
            json.put("authToken", authToken);
            json.put("key", key);
            Call call = PayloadClient.createClient().newCall(
                    PayloadClient.buildJsonRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp",
                            PayloadClient.encodePayload(json)));
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastHelper.showToast(activity, e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    response.body().close();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            try {
                                JSONObject mainJson = PayloadClient.decodePayload(body);
                                if (mainJson != null && mainJson.optString("authToken", "").equals(authToken)) {
                                    ToastHelper.showToast(activity, mainJson.optString("message"));
                                } else {
                                    Log.d("ActivityAddNote", "run: " + body);
                                }
                            } catch (Exception exp) {
                                exp.printStackTrace();
                                Log.d("ActivityAddNote", "run: " + body);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Both callers add at least one note first, so the index is never negative.
     */
    private void scrollToLatest() {
        binding.noteHistoryList.smoothScrollToPosition(notes.size() - 1);
    }
}
