/*
 * Shows the account's domain and user tags in a wrapping list and lets the user pick one tag to
 * return to the caller. start opens this screen for a result, passing the email id, the base URL
 * and the previously picked tag. onCreate sets up the list, and loadTags fetches both tag groups,
 * adding a header row before each nonempty group. Tapping a tag toggles it, clears the other
 * selections and sets the result; the add button returns the picked tag and closes, or prompts
 * when none is picked. The authToken field ties each reply to the request that sent it.
 */
package com.melletix.k9.xgen_add_note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.notes.NotesAndTagsAdapter;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.LocaleContextHelper;
import com.melletix.k9.xgen_add_note.model.XgenTagPojo;
import com.google.android.flexbox.FlexboxLayoutManager;

import app.ui.binding.ShowTagBinding;

import java.io.IOException;
import java.util.ArrayList;

import app.net.PayloadClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import crypto.KeyGenerator2;

public class ActivityShowTags extends AppCompatActivity implements NotesAndTagsAdapter.ItemListener<XgenTagPojo> {
    TextView addTagLabel;
    /**
     * Rows for the list, made up of header items and tag items in server order. The list is passed
     * to tagAdapter in onCreate and filled in place, so changes are followed by
     * notifyDataSetChanged.
     */
    private ArrayList<XgenTagPojo> tagList = new ArrayList<>();
    private NotesAndTagsAdapter tagAdapter;
    /**
     * selectedTag starts from the caller's extra and is null when no tag is picked.
     */
    private String emailId, selectedTag;
    private String baseUrl;
    ShowTagBinding binding;
    private Activity activity;

    private String authToken;

    private Context appContext;

    /**
     * Appends one row per name and marks any row equal to selectedTag, so the caller's earlier
     * choice shows as selected. A null or empty list adds nothing. Duplicate names give duplicate
     * rows, and onItemClick toggles them together.
     */
    private void addTags(ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            for (String s : list) {
                XgenTagPojo pojo = new XgenTagPojo(s);
                if (!TextUtils.isEmpty(selectedTag) && selectedTag.equals(s)) {
                    pojo.setSelected(true);
                }
                tagList.add(pojo);
            }
        }
    }

    /**
     * Fetches both tag lists for the account. muid is fixed at "0" here, and the key is built from
     * the same flag, eid, muid and source values as the body.
     */
    private void loadTags() {
        try {
            showProgress();
            String key = KeyGenerator2.generateKey("gettags" + emailId + "0mo");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "gettags");
            jsonObject.put("eid", emailId);
            jsonObject.put("muid", "0");
            jsonObject.put("source", "mo");
            authToken = CommonUtils.randomString();
            jsonObject.put("authToken", authToken);
            jsonObject.put("key", key);

            RequestBody requestBody = PayloadClient.toRequestBody(PayloadClient.encodePayload(jsonObject));
            Request request = PayloadClient.buildRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", requestBody);
            PayloadClient.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    final String string = response.body().string();
                    response.body().close();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            try {
                                JSONObject jsonObject = PayloadClient.parseJson(string);
                                Log.e("ComposeRespones:-- ", jsonObject.toString() + "");
                                // Only a reply that carries this request's token fills the list;
                                // any other reply is only logged.
                                if (jsonObject.optString("authToken", "").equals(authToken)) {
                                    String domTag = jsonObject.optString("domTagList");
                                    String userTag = jsonObject.optString("userTagList");
                                    // Each nonempty group adds a header row, taken from string
                                    // resources, before its tags. For example, domain tags "a,b"
                                    // with no user tags give three rows: the domain header, a and
                                    // b.
                                    if (!TextUtils.isEmpty(domTag)) {
                                        XgenTagPojo xgenTagPojo = new XgenTagPojo(getString(R.string.domain_tags2));
                                        xgenTagPojo.setTagHeader(true);
                                        tagList.add(xgenTagPojo);
                                        addTags(CommonUtils.splitCommaList(domTag));
                                    }
                                    if (!TextUtils.isEmpty(userTag)) {
                                        XgenTagPojo pojo = new XgenTagPojo(getString(R.string.user_tags2));
                                        pojo.setTagHeader(true);
                                        tagList.add(pojo);
                                        addTags(CommonUtils.splitCommaList(userTag));
                                    }
                                    // With no rows, the add button is hidden and the empty-state
                                    // view is shown instead.
                                    if (tagList.size() > 0) {
                                        binding.btnAddTag.setVisibility(View.VISIBLE);
                                        binding.notTag.setVisibility(View.GONE);
                                        tagAdapter.notifyDataSetChanged();
                                    } else {
                                        binding.btnAddTag.setVisibility(View.GONE);
                                        binding.notTag.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    Log.d("ActivityShareEmail", "run: " + string);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ActivityShareEmail", "run: " + string);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            ToastHelper.show(activity, e.getMessage());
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
     * Opens the picker for a result under requestCode; the chosen tag comes back in the "tag"
     * extra.
     */
    public static void start(Activity action, String emailId, String selectedTag, int requestCode, String baseUrl) {
        Intent intent = new Intent(action, ActivityShowTags.class);
        intent.putExtra("selected_tag", selectedTag);
        intent.putExtra("email_id", emailId);
        intent.putExtra("base_url", baseUrl);
        action.startActivityForResult(intent, requestCode);
    }


    /**
     * Keeps the raw base context, then attaches the one returned by LocaleContextHelper.wrap, so
     * this activity's resources come from the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        appContext = base;
        super.attachBaseContext(LocaleContextHelper.wrap(base));
    }

    /**
     * With no tag picked, the result is set to OK with a null tag and the screen stays open with a
     * prompt. Otherwise the picked tag is returned and the screen closes.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAddTag) {
            if (TextUtils.isEmpty(selectedTag)) {
                selectedTag = null;
                Intent mIntent = new Intent();
                mIntent.putExtra("tag", selectedTag);
                setResult(RESULT_OK, mIntent);
                ToastHelper.show(activity, "Select a tag.");
            } else {
                Intent mIntent = new Intent();
                mIntent.putExtra("tag", selectedTag);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ShowTagBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = this;

        addTagLabel = findViewById(R.id.tvAddTag);

        emailId = getIntent().getStringExtra("email_id");
        baseUrl = getIntent().getStringExtra("base_url");
        selectedTag = getIntent().getStringExtra("selected_tag");
        Log.e("mSelectedTag", selectedTag + "");
        // Without an email id and a base URL, no adapter, request or button listener is set up.
        if (!TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(baseUrl)) {
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
            layoutManager.setFlexDirection(0);
            layoutManager.setJustifyContent(0);
            binding.rvTags.setLayoutManager(layoutManager);
            tagAdapter = new NotesAndTagsAdapter<>(tagList, this, "");
            binding.rvTags.setAdapter(tagAdapter);

            if (CommonUtils.isNetworkAvailable(activity)) {
                loadTags();
            } else {
                ToastHelper.show(activity, getString(R.string.no_internet));
            }
            addTagLabel.setText(getString(R.string.add_tags4));
            binding.btnAddTag.setOnClickListener(this::onClick);
        }
    }

    /**
     * Header rows are ignored. Tapping another tag selects it and clears the rest; for example,
     * tapping "b" while "a" is picked makes the result "b". Tapping the picked tag deselects it,
     * sets selectedTag to null, and makes the result fall back to the tag the caller passed in.
     */
    @Override
    public void onItemClick(XgenTagPojo item, int position, View view) {
        if (item != null && !item.isTagHeader()) {
            for (XgenTagPojo pojo : tagList) {
                if (pojo.getTagName().equals(item.getTagName())) {
                    pojo.setSelected(!pojo.isSelected());
                    selectedTag = pojo.isSelected() ? item.getTagName() : null;

                    Intent mIntent = new Intent();
                    mIntent.putExtra("tag", pojo.isSelected() ? selectedTag : getIntent().getStringExtra("selected_tag"));
                    setResult(RESULT_OK, mIntent);

                } else {
                    pojo.setSelected(false);
                }
            }
            tagAdapter.notifyDataSetChanged();
        }

    }

    private void showProgress() {
        binding.progressBinding.layout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        binding.progressBinding.layout.setVisibility(View.GONE);
    }

    /**
     * Tags cannot be deleted from this screen; the callback does nothing.
     */
    @Override
    public void onDeleteClick(XgenTagPojo item, int position, View view) {

    }

    /**
     * Closes without changing the result, so a result set by an earlier tag tap is still
     * delivered.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
