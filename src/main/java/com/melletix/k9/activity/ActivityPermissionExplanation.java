/*
 * Shows a list explaining each permission the app will ask for, and its next button leads either
 * to the location consent screen or to the accounts screen. start puts the account's UUID in the
 * "account" extra, and onCreate reads it back to look up the Account2 through Preferences. That
 * account then decides, through CommonUtils.isAttendanceEnabled, whether a location entry appears
 * in the list and where the next button leads.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.StringPair;

import app.ui.adapter.MultiViewAdapter;
import app.ui.binding.PermissionExplanationBinding;

import java.util.ArrayList;

public class ActivityPermissionExplanation extends K9Activity implements MultiViewAdapter.ItemClickListener {

    private PermissionExplanationBinding binding;
    private Activity activity;
    private Account2 account;

    /**
     * Only the UUID travels in the intent, and onCreate resolves it to an account again through
     * Preferences.
     */
    public static void start(Context context, Account2 account) {
        Intent intent = new Intent(context, ActivityPermissionExplanation.class);
        intent.putExtra("account", account.getUuid());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = PermissionExplanationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        activity = this;
        setTitle(getString(R.string.app_permissions));

        String accountString = getIntent().getStringExtra("account");
        Preferences preferences = Preferences.getPreferences(this);
        account = preferences.getAccount(accountString);

        binding.titleText.setText(getString(R.string.app_name) + getString(R.string.app_permission_header));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built only after account has been looked up, because buildPermissionItems
        // checks the attendance setting for that account.
        binding.recyclerView.setAdapter(new MultiViewAdapter<>(buildPermissionItems(), this));

        binding.nextButton.setOnClickListener(this::onViewClicked);
        binding.privacyPolicyButton.setOnClickListener(view -> openPrivacyPolicy(view));
    }

    /**
     * With attendance enabled, the location consent screen opens on top and this screen stays in
     * the back stack; otherwise the accounts screen replaces this one, which is finished.
     */
    public void onViewClicked(View view) {
        if (CommonUtils.isAttendanceEnabled(activity, account)) {
            ActivityRequestPermission.start(activity);
        } else {
            startActivity(new Intent(activity, Accounts.class));
            finish();
        }
    }

    /**
     * Entries come in a fixed order: calendar, contacts, the optional location entry, then
     * storage. For example, with attendance off the list has three entries; with it on there are
     * four, and location is third.
     */
    private ArrayList<StringPair> buildPermissionItems() {
        ArrayList<StringPair> list = new ArrayList<>();
        list.add(new StringPair(getString(R.string.calendar), getString(R.string.calendar_permi_exp)));
        list.add(new StringPair(getString(R.string.contacts), getString(R.string.contact_permi_exp)));

        if (CommonUtils.isAttendanceEnabled(activity, account)) {
            list.add(new StringPair(getString(R.string.location), getString(R.string.location_permi_exp)));
        }

        list.add(new StringPair(getString(R.string.storage), getString(R.string.storage_permi_exp)));
        return list;
    }

    private void openPrivacyPolicy(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/privacy-policy/"));
        startActivity(browserIntent);
    }

    /**
     * Taps on list entries do nothing; the adapter takes this activity only as its click listener.
     */
    @Override
    public void onItemClick(Object item, int position, int adapterId) {

    }
}
