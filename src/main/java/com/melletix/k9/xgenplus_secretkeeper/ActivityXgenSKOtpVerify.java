/*
 * Plain AppCompatActivity that only inflates the activity_xgen_skotp_verify layout; it attaches no
 * listeners and holds no state.
 */
package com.melletix.k9.xgenplus_secretkeeper;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bharatsync.communicator.R;

public class ActivityXgenSKOtpVerify extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xgen_skotp_verify);
    }
}
