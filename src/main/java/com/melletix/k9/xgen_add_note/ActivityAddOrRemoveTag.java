/*
 * Shows the tags attached to one mail and lets the user add or remove them, sending every change
 * to a remote endpoint. On creation it reads the mail id, account email, subject and base URL from
 * the intent. It wires three flex-wrapped lists: tags on the mail, domain suggestions and user
 * suggestions. If the network is up it calls loadTags to fill all three. Typing a tag or tapping a
 * suggestion goes through insertTag with the add flag, and tapping a tag already on the mail sends
 * the remove flag with its position. Both requests share the authToken field, and a reply is
 * applied on the UI thread only when it echoes the token of the latest request.
 */
package com.melletix.k9.xgen_add_note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.notes.NotesAndTagsAdapter;
import app.notes.TagAdapter;
import app.ui.binding.AddRemoveTagBinding;
import app.net.PayloadClient;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.LocaleContextHelper;
import com.melletix.k9.utility.ToastHelper;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import crypto.KeyGenerator2;

public class ActivityAddOrRemoveTag extends AppCompatActivity
        implements NotesAndTagsAdapter.ItemListener<String>, TagAdapter.TagClickListener {

    private Activity activity;
    private String mailId;
    private String emailId;
    private String baseUrl;
    /**
     * Random token of the most recent request. loadTags and insertTag overwrite it just before
     * sending, and their callbacks drop any reply whose echoed token differs, so a reply to an
     * older request is ignored once a newer one has gone out.
     */
    private String authToken;

    TagAdapter userTagAdapter;

    AddRemoveTagBinding binding;

    private NotesAndTagsAdapter tagAdapter;
    TagAdapter domTagAdapter;

    /**
     * Values sent as tagAddRemove. insertTag also compares its flag against addFlag to decide
     * whether a successful reply appends to or removes from the local list.
     */
    private final String addFlag = "0";
    private final String removeFlag = "1";

    /**
     * tagList backs tagAdapter and mirrors the tags currently on the mail. domTags and userTags
     * back the two suggestion lists and are only appended to, by loadTags.
     */
    private final ArrayList<String> tagList = new ArrayList<>();
    private final ArrayList<String> domTags = new ArrayList<>();
    private final ArrayList<String> userTags = new ArrayList<>();

    private String subject;


    /**
     * Launches the screen; these four extras are the only input onCreate reads. baseUrl should end
     * with a path separator, because endpoint paths are appended to it directly.
     */
    public static void start(Context context, String mailId, String emailId, String subject, String baseUrl) {
        Intent starter = new Intent(context, ActivityAddOrRemoveTag.class);
        starter.putExtra("mail_id", mailId);
        starter.putExtra("email_id", emailId);
        starter.putExtra("subject", subject);
        starter.putExtra("base_url", baseUrl);
        context.startActivity(starter);
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AddRemoveTagBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        activity = this;
        mailId = getIntent().getStringExtra("mail_id");
        emailId = getIntent().getStringExtra("email_id");
        subject = getIntent().getStringExtra("subject");
        baseUrl = getIntent().getStringExtra("base_url");

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);


        binding.imageButtonClose.setOnClickListener(v -> finish());
        binding.tagsList.setLayoutManager(layoutManager);
        // Each adapter wraps the field list itself, so later in-place edits to that list only need
        // a notify call, not a new adapter.
        tagAdapter = new NotesAndTagsAdapter<>(tagList, this, "user_tag");
        binding.tagsList.setAdapter(tagAdapter);

        FlexboxLayoutManager layoutManager1 = new FlexboxLayoutManager(activity);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);

        binding.domainTagsRecycler.setLayoutManager(layoutManager1);
        domTagAdapter = new TagAdapter(this, domTags, this);
        binding.domainTagsRecycler.setAdapter(domTagAdapter);

        FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(activity);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);

        binding.allTagsList.setLayoutManager(layoutManager2);
        userTagAdapter = new TagAdapter(this, userTags, this);
        binding.allTagsList.setAdapter(userTagAdapter);

        // Without a network no request is made, so all three lists stay empty and the progress
        // overlay is never shown.
        if (CommonUtils.isNetworkAvailable(activity))
            loadTags();
        else
            ToastHelper.show(activity, getString(R.string.no_internet));


        // onClick acts only when the clicked view's id is btnAddTag.
        binding.btnAddTag.setOnClickListener(this::onClick);

    }


    /**
     * Rejects blank input and tags already on the mail before any request is sent. The duplicate
     * check is case-sensitive on the trimmed text, so "Work" passes even when "work" is present.
     * The keyboard is hidden whenever the text was non-blank, including for a duplicate.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.btnAddTag) {
            String tagName = binding.edtTag.getText().toString().trim();
            if (TextUtils.isEmpty(tagName)) {
                Toast.makeText(activity, "Enter tag name", Toast.LENGTH_SHORT).show();
            } else {
                if (tagList.contains(tagName)) {
                    Toast.makeText(activity, "Dupliacte Tags Are Not Allowed", Toast.LENGTH_SHORT).show();
                } else {
                    insertTag(tagName, addFlag, -1);
                }

                CommonUtils.hideKeyboard(activity, binding.edtTag);
            }

        }
    }

    /**
     * Sends one add or remove request for tagName and changes tagList only after a matching
     * successful reply. pos is used only for removals and must still index the same entry when the
     * reply arrives; add calls pass -1.
     */
    private void insertTag(String tagName, String addRemoveFlag, int pos) {
        try {
            showProgress();
            // The key is built from the same values, in the same order, as the body fields flag,
            // eid, muid, tagdesc, tagAddRemove and source. Changing any body value here means
            // changing the concatenation to match.
            String encryptedString2 = KeyGenerator2.generateKey(
                    "inserttags" + emailId + mailId + tagName + addRemoveFlag + "mo"
            );
            JSONObject object = new JSONObject();
            object.put("flag", "inserttags");
            object.put("eid", emailId);
            object.put("muid", mailId);
            object.put("tagdesc", tagName);
            object.put("tagAddRemove", addRemoveFlag);
            object.put("source", "mo");

            // A fresh token for each request; the reply handler compares the server's echo against
            // this field.
            authToken = CommonUtils.randomString();
            object.put("authToken", authToken);
            object.put("key", encryptedString2);

            JSONObject payload = PayloadClient.encodePayload(object);
            Request request = PayloadClient.buildJsonRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", payload);

            // enqueue runs the callbacks on a background thread, so every view or list change is
            // posted back with runOnUiThread.
            PayloadClient.createClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastHelper.show(activity, e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read fully on the network thread before switching threads, and
                    // the response is closed so its connection is released.
                    String result = response.body().string();
                    response.body().close();
                    response.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();

                            try {
                                JSONObject object = PayloadClient.decodePayload(result);
                                Log.e("InsertData",""+object.toString());
                                // A reply whose token no longer matches the field is only logged.
                                // A false status shows the server's message instead of changing
                                // the list.
                                if (object.optString("authToken", "").equals(authToken)) {
                                    if (object.optBoolean("status")) {

                                        if (addRemoveFlag.equals(addFlag)) {
                                            // Appending at the end lets notifyItemInserted use
                                            // size minus one; for example, a third tag lands at
                                            // index 2.
                                            tagList.add(tagName);
                                            tagAdapter.notifyItemInserted(tagList.size() - 1);
                                            binding.userTags.setVisibility(View.VISIBLE);
                                            binding.edtTag.setText(null);
                                        } else {
                                            // This is remove by index, because pos is an int. The
                                            // header row is hidden once the last tag is gone.
                                            tagList.remove(pos);
                                            tagAdapter.notifyItemRemoved(pos);

                                            if (tagList.size() == 0) {
                                                binding.userTags.setVisibility(View.GONE);
                                            }
                                        }


                                    } else {
                                        ToastHelper.show(activity, object.optString("message"));
                                    }

                                } else {
                                    Log.d("ActivityShareEmail", "run: " + result);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityShareEmail", "run: " + result);
                            }

                        }
                    });
                }
            });

        } catch (Exception e) {
            // Errors while building or encoding the request land here before anything is enqueued.
            // The overlay is hidden because no callback will run.
            hideProgress();

            e.printStackTrace();
        }
    }

    /**
     * Fetches the tags on the mail and both suggestion lists in one request, using the same
     * endpoint and token check as insertTag.
     */
    private void loadTags() {
        try {
            showProgress();
            String encryptedString2 = KeyGenerator2.generateKey(
                    "gettags" + emailId + mailId + "mo"
            );

            JSONObject object = new JSONObject();
            object.put("flag", "gettags");
            object.put("eid", emailId);
            object.put("muid", mailId);
            object.put("source", "mo");
            authToken = CommonUtils.randomString();
            object.put("authToken", authToken);
            object.put("key", encryptedString2);

            JSONObject payload = PayloadClient.encodePayload(object);
            Request request = PayloadClient.buildJsonRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", payload);

            PayloadClient.createClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastHelper.show(activity, e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    response.body().close();
                    response.close();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();

                            try {
                                JSONObject object = PayloadClient.decodePayload(result);
                                // Unlike insertTag, a null decoded payload is checked here. A null
                                // or mismatched reply is only logged and leaves every list
                                // untouched.
                                if (object != null && object.optString("authToken", "").equals(authToken)) {

                                    // The suggestion lists are filled whatever the status is; only
                                    // tagList depends on a true status. Domain tags are trimmed
                                    // before the emptiness test but user tags are not, so a
                                    // whitespace-only user list still makes its section visible.
                                    String domTagList = object.optString("domTagList");
                                    String userTAgList = object.optString("userTagList");
                                    Log.e("UserTagList",""+userTAgList);

                                    if (!TextUtils.isEmpty(domTagList.trim())) {
                                        // addAll appends onto whatever the list already holds;
                                        // loadTags is called only from onCreate, so each list
                                        // starts empty.
                                        domTags.addAll(CommonUtils.splitCommaList(domTagList));
                                        binding.domainTagsList.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.domainTagsList.setVisibility(View.GONE);
                                    }

                                    if (!TextUtils.isEmpty(userTAgList)) {
                                        userTags.addAll(CommonUtils.splitCommaList(userTAgList));
                                        binding.userTagsList.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.userTagsList.setVisibility(View.GONE);
                                    }


                                    if (object.optBoolean("status")) {
                                        String tagList1 = object.optString("tagList");

                                        if (!TextUtils.isEmpty(tagList1)) {
                                            tagList.addAll(CommonUtils.splitCommaList(tagList1));
                                            tagAdapter.notifyDataSetChanged();
                                        }

                                    }
                                    // Header visibility follows tagList after the load, whether or
                                    // not the status was true.
                                    if (tagList.size() == 0) {
                                        binding.userTags.setVisibility(View.GONE);
                                    } else {
                                        binding.userTags.setVisibility(View.VISIBLE);
                                    }


                                    // Both suggestion adapters are refreshed here, after their
                                    // lists were changed above.
                                    domTagAdapter.notifyDataSetChanged();
                                    userTagAdapter.notifyDataSetChanged();

                                } else {
                                    Log.d("ActivityShareEmail", "run: " + result);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityShareEmail", "run: " + result);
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


    @Override
    public void onItemClick(String item, int pos, View view) {
        if (!TextUtils.isEmpty(item)) {
            insertTag(item, removeFlag, pos);
        }
    }

    @Override
    public void onDeleteClick(String item, int pos, View view) {
        Log.e("ViewClick", "" + view.getId());
        TextUtils.isEmpty(item);
    }

    @Override
    public void onTagClick(String item) {
        // Suggestion taps go through the same blank and duplicate checks as the add button, so a
        // suggestion already on the mail is not sent again.
        if (TextUtils.isEmpty(item)) {
            Toast.makeText(activity, "Enter tag name", Toast.LENGTH_SHORT).show();
        } else {
            if (tagList.contains(item)) {
                Toast.makeText(activity, "Dupliacte Tags Are Not Allowed", Toast.LENGTH_SHORT).show();
            } else {
                insertTag(item, addFlag, -1);
            }

            CommonUtils.hideKeyboard(activity, binding.edtTag);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The raw context is kept in baseContext, while the activity itself is attached to the
        // context returned by LocaleContextHelper.wrap, so getString and other resource lookups go
        // through the wrapped context.
        baseContext = newBase;
        super.attachBaseContext(LocaleContextHelper.wrap(newBase));

    }

    private Context baseContext;

    /**
     * Shown at the start of each request and hidden on every callback path and in the outer catch.
     */
    private void showProgress() {
        binding.progress.layout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        binding.progress.layout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
