/*
 * Shows two string lists passed in the launching intent, "entityType" and "entityValue", as rows
 * of a vertical RecyclerView through ScanEntityAdapter. The lists are read once in onCreate and
 * passed to the adapter as they are, with either one null if its extra is missing. The Up button
 * simply finishes the screen.
 */
package com.melletix.k9.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;

import java.util.ArrayList;

import adapter.ScanEntityAdapter;

public class ScanEntityActivity extends K9Activity{
    /**
     * Parallel lists: the adapter receives both and pairs them by index.
     */
    ArrayList<String> entityTypes, entityValues;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_entity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.app_name));
        Intent intent = getIntent();
        entityTypes = intent.getStringArrayListExtra("entityType");
        entityValues = intent.getStringArrayListExtra("entityValue");
        recyclerView = findViewById(R.id.reclrScanEntity);
        ScanEntityAdapter adapter = new ScanEntityAdapter(entityTypes, entityValues, this);
        // Fixed size lets RecyclerView skip relayout of its own bounds when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the action bar that Up was handled by finishing this screen.
        finish();
        return true;
    }
}
