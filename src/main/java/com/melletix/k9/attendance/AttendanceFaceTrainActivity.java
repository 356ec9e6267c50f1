/*
 * Shows one step of face-capture guidance, picked by the integer "flag" extra: 1 is centre, 2 is
 * left and 3 is right, each with its own instruction text and picture. start() passes the account
 * by UUID along with the flag. onCreate inflates the layout, and initViews then binds the views,
 * resolves the account and applies the flag. Pressing Next opens ActivityAttendanceAddFace with
 * the same account and flag only when the flag is 1, and in every case this screen then closes.
 */
package com.melletix.k9.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.K9Activity;

public class AttendanceFaceTrainActivity extends K9Activity {

    private Account2 account;
    private Activity activity;
    int flag;
    private TextView messageView;
    private AppCompatButton nextButton;
    private AppCompatImageView faceGifView;

    /**
     * Must run after setContentView, since bindViews looks up views in the inflated layout.
     */
    private void initViews() {
        activity = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.add_face));
        bindViews();
        // When the UUID extra is empty, loadAccount calls finish(), but execution continues here,
        // so setupAlignment and the click listener are still set up before the activity closes.
        loadAccount();
        setupAlignment();

        nextButton.setOnClickListener(this::onNextClicked);
    }

    public static void start(Context context, Account2 account, int flag) {
        Intent intent = new Intent(context, AttendanceFaceTrainActivity.class);
        intent.putExtra("account", account.getUuid());
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    private void bindViews() {
        messageView = findViewById(R.id.tvMsg);
        nextButton = findViewById(R.id.btnNext);
        faceGifView = findViewById(R.id.ivFaceGif);
    }

    private void loadAccount() {
        String accountUuid = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(accountUuid)) {
            account = Preferences.getPreferences(this).getAccount(accountUuid);
        } else {
            Toast.makeText(this, R.string.oops_note1, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void onNextClicked(View view) {
        if (flag == 1) {
            ActivityAttendanceAddFace.launch(activity, account, flag);
        }
        finish();
    }

    private void setupAlignment() {
        // A missing extra defaults to 1, the centre step; values other than 1, 2 or 3 keep the
        // layout's own text and image.
        flag = getIntent().getIntExtra("flag", 1);
        if (flag == 1) {
            messageView.setText(getString(R.string.center_align));
            faceGifView.setImageResource(R.drawable.bg_center_face);
        } else if (flag == 2) {
            messageView.setText(getString(R.string.left_align));
            faceGifView.setImageResource(R.drawable.bg_left_face);
        } else if (flag == 3) {
            messageView.setText(getString(R.string.right_align));
            faceGifView.setImageResource(R.drawable.bg_right_face);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_face_train);
        initViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
