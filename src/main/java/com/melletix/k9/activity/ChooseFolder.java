package com.melletix.k9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;

import java.util.List;

import controller.LocalStore;

/**
 * Picks the folder a message goes to: the account's folders but the one it is in. Hands back the
 * chosen folder and the message it was asked for.
 */
public class ChooseFolder extends K9Activity {
    public static final String EXTRA_ACCOUNT = "com.melletix.k9.ChooseFolder_account";
    public static final String EXTRA_CUR_FOLDER = "com.melletix.k9.ChooseFolder_curfolder";
    public static final String EXTRA_SEL_FOLDER = "com.melletix.k9.ChooseFolder_selfolder";
    public static final String EXTRA_MESSAGE = "com.melletix.k9.ChooseFolder_message";
    public static final String RESULT_SELECTED_FOLDER = "com.melletix.k9.ChooseFolder_newfolder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account2 account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        List<String> folders = LocalStore.getInstance(this).getFolders(account);
        folders.remove(getIntent().getStringExtra(EXTRA_CUR_FOLDER));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders));
        setContentView(list);
        String selected = getIntent().getStringExtra(EXTRA_SEL_FOLDER);
        if (selected != null && folders.contains(selected)) {
            list.setSelection(folders.indexOf(selected));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra(RESULT_SELECTED_FOLDER, folders.get(position));
            result.putExtra(EXTRA_MESSAGE, getIntent().getStringExtra(EXTRA_MESSAGE));
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
