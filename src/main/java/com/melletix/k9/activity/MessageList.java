package com.melletix.k9.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.mailstore.LocalMessage;

import java.util.ArrayList;
import java.util.List;

import controller.LocalStore;
import mail.Flag;
import messages.MessageReference;

/**
 * An account's mail: opened from Accounts with the account's uuid. Shows the account's folders
 * and the messages of one as the local store holds them, fetches both from the mail server, and
 * opens a message.
 */
public class MessageList extends K9Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_FOLDER = "folder";

    /** The account the list shows, by name. */
    public static class SelectedAccount {
        public final String name;

        SelectedAccount(String name) {
            this.name = name;
        }
    }

    public SelectedAccount selectedAccount;

    private Account2 account;
    private LocalStore controller;
    private String folder;
    private Spinner folderView;
    private ListView messageListView;
    private View progress;
    private final List<LocalMessage> messages = new ArrayList<>();
    private ArrayAdapter<LocalMessage> messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        if (account == null) {
            account = Preferences.getPreferences(this).getDefaultAccount();
        }
        if (account == null) {
            finish();
            return;
        }
        setContentView(R.layout.message_list);
        setTitle(account.getDescription());
        selectedAccount = new SelectedAccount(account.getEmail());
        controller = LocalStore.getInstance(this);
        folder = getIntent().getStringExtra(EXTRA_FOLDER);
        if (folder == null) {
            folder = "INBOX";
        }
        folderView = findViewById(R.id.folders);
        messageListView = findViewById(R.id.message_list);
        progress = findViewById(R.id.progress);
        messageAdapter = new ArrayAdapter<LocalMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                LocalMessage message = getItem(position);
                TextView subject = row.findViewById(android.R.id.text1);
                TextView summary = row.findViewById(android.R.id.text2);
                subject.setText((message.isSet(Flag.FLAGGED) ? "\u2605 " : "") + message.getSubject());
                subject.setTypeface(null, message.isSet(Flag.SEEN) ? Typeface.NORMAL : Typeface.BOLD);
                String from = message.getFrom().length > 0 ? message.getFrom()[0].toUnicodeString() : "";
                summary.setText(from + " \u2014 " + message.getPreview());
                return row;
            }
        };
        messageListView.setAdapter(messageAdapter);
        messageListView.setEmptyView(null);
        messageListView.setOnItemClickListener((parent, view, position, id) ->
                openMessage(messages.get(position).makeMessageReference()));
        folderView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String chosen = (String) parent.getItemAtPosition(position);
                if (!chosen.equals(folder)) {
                    folder = chosen;
                    showMessages();
                    synchronize();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        showFolders();
        showMessages();
        synchronize();
    }

    public String getFolder() {
        return folder;
    }

    /** Fetches the folder list and the shown folder's messages from the mail server. */
    public void synchronize() {
        progress.setVisibility(View.VISIBLE);
        controller.syncMailbox(this, account, false, true, (syncedAccount, syncedFolder, error) -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            progress.setVisibility(View.GONE);
            if (error != null) {
                Toast.makeText(this, getString(R.string.message_list_sync_failed, error), Toast.LENGTH_LONG).show();
            }
            showFolders();
            showMessages();
        }, folder);
    }

    private void showFolders() {
        List<String> folders = controller.getFolders(account);
        if (!folders.contains(folder)) {
            folders.add(folder);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, folders);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        folderView.setAdapter(adapter);
        folderView.setSelection(folders.indexOf(folder));
    }

    /** The shown folder's messages from the local store. */
    public void showMessages() {
        messages.clear();
        messages.addAll(controller.getMessages(account, folder));
        messageAdapter.notifyDataSetChanged();
    }

    public void openMessage(MessageReference reference) {
    }
}
