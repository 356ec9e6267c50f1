/*
 * Lets the user share one mail with chosen addresses or with all users, grant delete, reply and
 * forward rights, and later update or unshare that share. onCreate reads the four extras set by
 * start, builds the form in setupViews, then fetches the current share state with loadMailInfo.
 * Its reply goes to applyMailInfo, which fills the attendee list, ticks the permission boxes, and
 * either turns Share into Unshare or locks the form. Button taps run submitShare, which checks the
 * attendees field; shareMail then sums the checked permission tags and sends them through
 * updateShareStatus. Both requests store a fresh token in authToken and use a reply only when it
 * echoes that token.
 */
package com.melletix.k9.xgen_add_note;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.notes.EmailAutoCompleteAdapter;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.utility.PermissionUtils;
import com.melletix.k9.xgen_add_note.model.XgenMailInfoPojo;

import app.ui.binding.ShareEmailBinding;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.net.PayloadClient;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import permission.PermissionCallback;
import permission.PermissionChecker;
import permission.PermissionRequest;

import crypto.KeyGenerator2;

import app.validation.EmailValidator;

public class ActivityShareEmail extends AppCompatActivity implements View.OnClickListener {
    /**
     * Addresses the share goes to, kept in step with the chips in containerEmails. addAttendee and
     * applyMailInfo add a chip for each entry they add, and a chip's delete button removes its
     * entry.
     */
    private final ArrayList<String> attendees = new ArrayList<>();
    ShareEmailBinding binding;
    private Activity activity;
    private String emailId;
    private String mailId;
    private String subject;
    private String baseUrl;
    /**
     * Random token of the latest request. It is overwritten by each new request, so a late reply
     * to an earlier request no longer matches and is ignored.
     */
    private String authToken;

    /**
     * Asks the server for this mail's current share settings. The key is built from the same flag,
     * eid, muid and source values that go into the body, in that order. The call runs on OkHttp's
     * thread, so the reply is passed to the UI thread before any view is touched.
     */
    private void loadMailInfo() {
        try {
            showProgress();
            String key = KeyGenerator2.generateKey("shmailinfo" + emailId + mailId + "mo");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "shmailinfo");
            jsonObject.put("eid", emailId);
            jsonObject.put("muid", mailId);
            jsonObject.put("source", "mo");
            authToken = CommonUtils.randomString();
            jsonObject.put("authToken", authToken);
            jsonObject.put("key", key);
            RequestBody requestBody = PayloadClient.toRequestBody(PayloadClient.encodePayload(jsonObject));
            Request request = PayloadClient.buildRequest(baseUrl + "webapi/createuser/signupXgenMail.jsp", requestBody);
            PayloadClient.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    // string() consumes the body, so it is read in full here and the response
                    // closed before the text is handled later on the UI thread.
                    final String string = response.body().string();
                    response.body().close();
                    response.close();
                    runOnUiThread(() -> handleResponse(string));
                }

                private void handleResponse(String string) {
                    hideProgress();
                    try {
                        JSONObject jsonObject = PayloadClient.parseJson(string);
                        // A reply is used only if it parses and carries this request's token;
                        // anything else is only logged, with the progress overlay already hidden.
                        if (jsonObject != null && jsonObject.optString("authToken", "").equals(authToken)) {
                            if (jsonObject.optBoolean("status")) {
                                JSONObject jsonObjectResponse = jsonObject.optJSONObject("response");
                                // When "response" is missing, jsonObjectResponse is null, toString
                                // throws, and the catch below logs the raw reply instead of
                                // applying anything.
                                XgenMailInfoPojo pojo = new Gson().fromJson(jsonObjectResponse.toString(), XgenMailInfoPojo.class);
                                if (pojo != null) {
                                    applyMailInfo(pojo);
                                }
                            } else {
                                ToastHelper.show(activity, jsonObject.optString("message"));
                            }
                        } else {
                            Log.d("ActivityShareEmail", "run: " + string);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("ActivityShareEmail", "run: " + string);
                    }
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
            // Covers failures while building the request, such as a JSONException from put, when
            // no call was queued and no callback will hide the overlay.
            hideProgress();
            e.printStackTrace();
        }
    }

    private void setupViews() {
        // "0" is the shareStatus sent by Share for a new share; applyMailInfo changes it to "1"
        // when this account already shared the mail.
        binding.btnShare.setTag("0");
        // Permission bits summed into the share permission value
        binding.checkDeletePermission.setTag(1);
        binding.checkReplyPermission.setTag(2);
        // With these tags, checking delete and forward sums to 1 + 4 = 5, which applyMailInfo maps
        // back to those same two boxes.
        binding.checkForwardPermission.setTag(4);
        binding.txtSubject.setText(subject);
        // Choosing specific users shows the email field and chips. Choosing all users hides them,
        // and also disables and clears further sharing, so shareMail then sends "0" for it.
        binding.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            binding.edtUserEmail.setVisibility(checkedId == R.id.radioBtnUser ? View.VISIBLE : View.GONE);
            binding.containerEmails.setVisibility(checkedId == R.id.radioBtnUser ? View.VISIBLE : View.GONE);
            binding.checkFurtherSharePermission.setEnabled(checkedId != R.id.radioBtnAllUsers);
            if (checkedId == R.id.radioBtnAllUsers) {
                binding.checkFurtherSharePermission.setChecked(false);
            }
        });
        // Contact suggestions are attached only when READ_CONTACTS is already granted at this
        // point; setupViews runs before requestContactsPermission in onCreate.
        if (PermissionUtils.hasAllPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null);
            EmailAutoCompleteAdapter adapter = new EmailAutoCompleteAdapter(activity, phones);
            binding.edtUserEmail.setAdapter(adapter);
        }
        binding.edtUserEmail.setHint("Type User Email");
        // Picking a suggestion adds the row's text as an attendee and clears the field for the
        // next address.
        binding.edtUserEmail.setOnItemClickListener((adapterView, view, i, l) -> {
            TextView tv = (TextView) view;
            addAttendee(tv.getText().toString().trim());
            binding.edtUserEmail.setText("");
        });
        binding.edtUserEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().contains("@") && charSequence.toString().endsWith(" ") || charSequence.toString().endsWith(",")) {
                    String email = charSequence.toString().substring(0, charSequence.toString().length() - 1).replaceAll(" ", "");
                    if (new EmailValidator().isValid(email)) {
                        addAttendee(email);
                        // Clearing the field fires this watcher again with empty text, which ends
                        // in neither a space nor a comma, so nothing more happens.
                        binding.edtUserEmail.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Returns true for an empty list; submitShare checks for an empty list before calling this.
     */
    private boolean areAllAttendeesValid() {
        EmailValidator emailValidator = new EmailValidator();
        for (String email : attendees) {
            if (!emailValidator.isValid(email)) {
                return false;
            }
        }
        return true;
    }

    /**
     * attendeesStr is either a comma-joined address list or "0" for all users. The permission
     * value is the sum of the checked boxes' tags, so reply and forward give 2 + 4 = 6, and none
     * gives 0. An update takes its status from btnUpdate's tag and a share from btnShare's tag,
     * both set in setupViews or applyMailInfo.
     */
    private void shareMail(String attendeesStr, boolean isUpdate) {
        if (CommonUtils.isNetworkAvailable(activity)) {
            String isFurtherShare = binding.checkFurtherSharePermission.isChecked() ? "1" : "0";
            int checkSum = 0;
            if (binding.checkDeletePermission.isChecked()) {
                checkSum = checkSum + (Integer) binding.checkDeletePermission.getTag();
            }
            if (binding.checkReplyPermission.isChecked()) {
                checkSum = checkSum + (Integer) binding.checkReplyPermission.getTag();
            }
            if (binding.checkForwardPermission.isChecked()) {
                checkSum = checkSum + (Integer) binding.checkForwardPermission.getTag();
            }
            String shareStatus = isUpdate ? (String) binding.btnUpdate.getTag() : (String) binding.btnShare.getTag();
            updateShareStatus(attendeesStr, shareStatus, checkSum + "", isFurtherShare);
        } else {
            ToastHelper.show(activity, getString(R.string.no_internet));
        }
    }

    /**
     * Adds one chip per attendee. It is used after applyMailInfo adds the server's list in bulk,
     * so the chips match the list.
     */
    private void addAttendeeChips() {
        for (String s : attendees) {
            addChip(s);
        }
    }

    /**
     * Sets the four extras that onCreate requires. If any of them is empty, onCreate attaches no
     * listeners and loads nothing.
     */
    public static void start(Context context, String mailId, String emailId, String subject, String baseUrl) {
        Intent intent = new Intent(context, ActivityShareEmail.class);
        intent.putExtra("mail_id", mailId);
        intent.putExtra("email_id", emailId);
        intent.putExtra("subject", subject);
        intent.putExtra("base_url", baseUrl);
        context.startActivity(intent);
    }


    /**
     * Restores the saved share in the form. A toUseremailid of "0" means all users; any other
     * value is a comma list of addresses added as attendees. An empty value leaves the radio group
     * as it is.
     */
    private void applyMailInfo(XgenMailInfoPojo xgenMailPojo) {
        String toMails = xgenMailPojo.getToUseremailid();
        if (!TextUtils.isEmpty(toMails)) {
            if (toMails.equals("0")) {
                binding.radioBtnAllUsers.setChecked(true);
            } else {
                binding.radioBtnUser.setChecked(true);
                attendees.addAll(CommonUtils.splitCommaList(toMails));
                addAttendeeChips();
            }
        }
        // The flag is a sum of the tags set in setupViews, so each case from 1 to 7 checks the
        // matching boxes; for example, 3 is delete (1) plus reply (2). A 0 or any other value
        // checks none.
        int flag = xgenMailPojo.getPermissionFlag();
        switch (flag) {
            case 1:
                binding.checkDeletePermission.setChecked(true);
                break;
            case 2:
                binding.checkReplyPermission.setChecked(true);
                break;
            case 3:
                binding.checkDeletePermission.setChecked(true);
                binding.checkReplyPermission.setChecked(true);
                break;
            case 4:
                binding.checkForwardPermission.setChecked(true);
                break;
            case 5:
                binding.checkDeletePermission.setChecked(true);
                binding.checkForwardPermission.setChecked(true);
                break;
            case 6:
                binding.checkReplyPermission.setChecked(true);
                binding.checkForwardPermission.setChecked(true);
                break;
            case 7:
                binding.checkDeletePermission.setChecked(true);
                binding.checkReplyPermission.setChecked(true);
                binding.checkForwardPermission.setChecked(true);
                break;
        }
        // If this account made the share, Share becomes Unshare with status "1", and Update
        // appears with status "0". Otherwise, when allowSubshare is not -1, the radios, boxes and
        // Share are locked. A value of 1 keeps the email field and shows Update; any other value
        // also disables the field and relabels Cancel as Ok.
        String sharedEmailId = xgenMailPojo.getSharedByMe();
        if (!TextUtils.isEmpty(sharedEmailId)) {
            if (sharedEmailId.equalsIgnoreCase(emailId)) {
                binding.btnShare.setTag("1");
                binding.btnShare.setText("Unshare");
                binding.btnUpdate.setVisibility(View.VISIBLE);
                binding.btnUpdate.setTag("0");
                if (xgenMailPojo.getAllowSubshare() > 0) {
                    binding.checkFurtherSharePermission.setEnabled(true);
                    binding.checkFurtherSharePermission.setChecked(true);
                }
            } else {
                if (xgenMailPojo.getAllowSubshare() != -1) {
                    binding.radioBtnAllUsers.setEnabled(false);
                    binding.radioBtnUser.setEnabled(false);
                    binding.checkDeletePermission.setEnabled(false);
                    binding.checkReplyPermission.setEnabled(false);
                    binding.checkForwardPermission.setEnabled(false);
                    binding.checkFurtherSharePermission.setEnabled(false);
                    binding.btnShare.setVisibility(View.GONE);
                    if (xgenMailPojo.getAllowSubshare() == 1) {
                        binding.btnUpdate.setVisibility(View.VISIBLE);
                        binding.btnUpdate.setTag("0");
                    } else {
                        binding.edtUserEmail.setEnabled(false);
                        binding.btnCancel.setText("Ok");
                    }
                }

            }
        }

    }

    /**
     * Duplicates use exact string equality. The self check compares the account id and the
     * given address ignoring case.
     */
    private void addAttendee(String email) {
        if (!attendees.contains(email)) {
            if (!emailId.equalsIgnoreCase(email)) {
                attendees.add(email);
                addChip(email);
            } else {
                ToastHelper.show(activity, "You can not share mail to yourself");
            }
        } else {
            ToastHelper.show(activity, "Attendee already in list.You cannot add duplicate attendee.");
        }
    }

    /**
     * Inflates one removable chip. The delete button keeps the address in its tag, so a tap
     * removes this chip and the first equal entry from attendees, through remove(Object).
     */
    private void addChip(String email) {
        View chip = LayoutInflater.from(activity).inflate(R.layout.view_email_chip, null);
        TextView textView = chip.findViewById(R.id.tagName);
        textView.setText(email);
        ImageView deleteButton = chip.findViewById(R.id.btnDeleteTag);
        deleteButton.setTag(email);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.containerEmails.removeView(chip);
                attendees.remove(deleteButton.getTag());
            }
        });
        binding.containerEmails.addView(chip);
    }

    /**
     * Asks for contacts access only while it is denied. Both callbacks are empty, so a grant here
     * does not attach suggestions to the field set up earlier.
     */
    private void requestContactsPermission() {
        if (PermissionChecker.isDenied(activity, Manifest.permission.READ_CONTACTS)) {
            PermissionRequest.with(activity)
                    .permission(Manifest.permission.READ_CONTACTS)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {

                        }

                        @Override
                        public void onGranted() {

                        }
                    }).request();
        }
    }

    /**
     * Valid text still in the email field is added first, so an address typed without a trailing
     * comma or space is still included. The list is then checked in order: empty, invalid, own
     * address, and only then sent. With all users checked, "0" is sent; with neither radio
     * checked, nothing happens.
     */
    private void submitShare(boolean isUpdate) {
        if (binding.radioBtnUser.isChecked()) {
            String email = binding.edtUserEmail.getText().toString().trim().replaceAll(" ", "");
            if (!TextUtils.isEmpty(email) && new EmailValidator().isValid(email)) {
                addAttendee(email);
                binding.edtUserEmail.setText("");
            }
            if (attendees.size() == 0) {
                CommonUtils.shakeView(activity, binding.edtUserEmail);
                ToastHelper.show(activity, "Enter Email Id");
            } else if (!areAllAttendeesValid()) {
                ToastHelper.show(activity, "Invalid Email-Id(s)");
            } else if (isSharingWithSelf()) {
                ToastHelper.show(activity, "You can not share mail to yourself");
            } else {
                shareMail(CommonUtils.joinWithComma(attendees), isUpdate);
            }
        } else if (binding.radioBtnAllUsers.isChecked()) {
            shareMail("0", isUpdate);
        }
    }

    /**
     * Sends a share, update or unshare request with the given status and permissions. The key is
     * built from the same values as the body, joined in a fixed order, with the request's source
     * value last.
     */
    private void updateShareStatus(String toEmail, String shareStatus, String permission, String furtherSharePermission) {
        try {
            showProgress();
            String key = KeyGenerator2.generateKey("shunshmail" + emailId + mailId + toEmail + shareStatus + permission + furtherSharePermission + "mo");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flag", "shunshmail");
            jsonObject.put("eid", emailId);
            jsonObject.put("muid", mailId);
            jsonObject.put("toemail", toEmail);
            jsonObject.put("shareStatus", shareStatus);
            jsonObject.put("shrpermission", permission);
            jsonObject.put("futhrshrpermission", furtherSharePermission);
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
                                if (jsonObject != null && jsonObject.optString("authToken", "").equals(authToken)) {
                                    if (jsonObject.optBoolean("status")) {
                                        // Success closes the screen; the server's message is shown
                                        // whether or not the status was true.
                                        onBackPressed();
                                    }
                                    ToastHelper.show(activity, jsonObject.optString("message"));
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
     * Share and Update run the same checks in submitShare and differ only in which button's tag
     * supplies the status.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnCancel) {
            onBackPressed();
        } else if (id == R.id.btnShare) {
            submitShare(false);
        } else if (id == R.id.btnUpdate) {
            submitShare(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reapplies the current default night mode before the view is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.getDefaultNightMode());
        super.onCreate(savedInstanceState);
        binding = ShareEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = this;
        mailId = getIntent().getStringExtra("mail_id");
        emailId = getIntent().getStringExtra("email_id");
        subject = getIntent().getStringExtra("subject");
        baseUrl = getIntent().getStringExtra("base_url");
        // All four extras must be present; otherwise the form is shown without listeners, data or
        // a permission request.
        if (!TextUtils.isEmpty(mailId) && !TextUtils.isEmpty(emailId) && !TextUtils.isEmpty(subject) && !TextUtils.isEmpty(baseUrl)) {
            setupViews();
            if (CommonUtils.isNetworkAvailable(activity)) {
                loadMailInfo();
            } else {
                ToastHelper.show(activity, getString(R.string.no_internet));
            }
            requestContactsPermission();
            binding.btnCancel.setOnClickListener(this);
            binding.btnUpdate.setOnClickListener(this);
            binding.btnShare.setOnClickListener(this);
        }

    }

    private void showProgress() {
        binding.progressBinding.layout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        binding.progressBinding.layout.setVisibility(View.GONE);
    }

    /**
     * Matches only an attendee equal to the account id written in lower case.
     */
    private boolean isSharingWithSelf() {
        return attendees.contains(emailId.toLowerCase());
    }

    /**
     * Closes the screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
