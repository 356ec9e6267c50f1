package com.melletix.k9.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.ui.messageview.MessageViewFragment;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.ToastHelper;
import com.melletix.k9.view.MessageHeader;
import com.melletix.k9.view.ViewBlockEmailOrDomain;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.net.HttpRequests;
import controller.LocalStore;
import crypto.KeyGenerator2;
import mail.Flag;
import messages.MessageReference;
import viewinfo.MessageBundle;

/**
 * An account's mail: opened from Accounts with the account's uuid. Shows the account's folders
 * and the messages of one as the local store holds them, fetches both from the mail server, and
 * opens a message in MessageViewFragment, whose actions this screen's menu offers.
 */
public class MessageList extends K9Activity implements MessageViewFragment.MessageViewFragmentListener {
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
    private View messageViewContainer;
    private MessageViewFragment messageViewFragment;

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
        messageViewContainer = findViewById(R.id.message_view_container);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (messageViewFragment != null) {
                    closeMessage();
                } else {
                    finish();
                }
            }
        });
        messageAdapter = new ArrayAdapter<LocalMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                LocalMessage message = getItem(position);
                TextView subject = row.findViewById(android.R.id.text1);
                TextView summary = row.findViewById(android.R.id.text2);
                subject.setText((message.isSet(Flag.FLAGGED) ? "\u2605 " : "") + message.getSubject());
                subject.setTypeface(null, message.isSet(Flag.SEEN) ? Typeface.NORMAL : Typeface.BOLD);
                summary.setText(message.getSender() + " \u2014 " + message.getPreview());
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

    /** Shows the message in the message view in place of the list. */
    public void openMessage(MessageReference reference) {
        messageViewFragment = MessageViewFragment.newInstance(reference);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.message_view_container, messageViewFragment)
                .commitNow();
        messageListView.setVisibility(View.GONE);
        folderView.setVisibility(View.GONE);
        messageViewContainer.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    /** Back to the list, as the local store now holds it. */
    public void closeMessage() {
        if (messageViewFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(messageViewFragment).commitNowAllowingStateLoss();
            messageViewFragment = null;
        }
        messageViewContainer.setVisibility(View.GONE);
        messageListView.setVisibility(View.VISIBLE);
        folderView.setVisibility(View.VISIBLE);
        // After the caller's delete or move has reached the local store.
        messageListView.post(this::showMessages);
        invalidateOptionsMenu();
    }

    public MessageViewFragment getMessageViewFragment() {
        return messageViewFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_list_option, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean shown = messageViewFragment != null && messageViewFragment.isInitialized();
        menu.findItem(R.id.toggle_flag).setVisible(shown);
        menu.findItem(R.id.toggle_read).setVisible(shown);
        menu.findItem(R.id.delete).setVisible(shown);
        menu.findItem(R.id.spam).setVisible(shown && messageViewFragment.getMessageReference() != null
                && messageViewFragment.canMoveToDefaultFolder());
        menu.findItem(R.id.move).setVisible(shown && messageViewFragment.canMoveMessage());
        menu.findItem(R.id.copy).setVisible(shown && messageViewFragment.canCopyMessage());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (messageViewFragment == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.toggle_flag:
                messageViewFragment.onToggleFlagged();
                return true;
            case R.id.toggle_read:
                messageViewFragment.onToggleRead();
                return true;
            case R.id.delete:
                messageViewFragment.onDeleteClicked();
                return true;
            case R.id.spam:
                messageViewFragment.moveToDefaultFolder();
                return true;
            case R.id.move:
                messageViewFragment.moveMessage();
                return true;
            case R.id.copy:
                messageViewFragment.copyMessage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onReply(MessageReference messageReference, Parcelable decryptionResult) {
        Intent intent = new Intent(this, MessageCompose.class);
        intent.setAction("com.melletix.k9.intent.action.REPLY");
        intent.putExtra("account", messageReference.getAccountUuid());
        intent.putExtra("message_reference", messageReference.toIdentityString());
        startActivity(intent);
    }

    @Override
    public void onNext(MessageReference messageReference, Parcelable decryptionResult) {
        openNeighbour(messageReference, 1);
    }

    @Override
    public void onPrevious(MessageReference messageReference, Parcelable decryptionResult) {
        openNeighbour(messageReference, -1);
    }

    /** The message after (1) or before (-1) the given one in the list, if there is one. */
    private void openNeighbour(MessageReference reference, int step) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).makeMessageReference().equals(reference)) {
                int next = i + step;
                if (next >= 0 && next < messages.size()) {
                    openMessage(messages.get(next).makeMessageReference());
                }
                return;
            }
        }
    }

    @Override
    public void onMarkRead(MessageReference messageReference, Parcelable decryptionResult) {
        messageViewFragment.onToggleRead();
        showMessages();
    }

    @Override
    public void messageHeaderViewAvailable(MessageHeader messageHeader) {
        messageHeader.setListener(messageViewFragment);
    }

    @Override
    public void onMessageRemoved() {
        closeMessage();
    }

    @Override
    public void onMessageChanged() {
        invalidateOptionsMenu();
    }

    @Override
    public void onDeleteRequested() {
    }

    @Override
    public void openMessage(MessageBundle message) {
    }

    /**
     * Asks which of the senders to block (the address or its domain) and sends the choice to the
     * account server for the account (owner).
     */
    public void showBlockDialog(String owner, String flag, ArrayList<ViewBlockEmailOrDomain> senderList) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (ViewBlockEmailOrDomain viewBlockEmail : senderList) {
            if (senderList.indexOf(viewBlockEmail) != senderList.size() - 1) {
                viewBlockEmail.showDivider();
            }
            linearLayout.addView(viewBlockEmail);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.block_unwanted_email)
                .setView(linearLayout)
                .setPositiveButton(R.string.block_action, null)
                .setNegativeButton(R.string.cancel_action, (d, which) -> d.dismiss())
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            ArrayList<String> selected = new ArrayList<>();
            for (ViewBlockEmailOrDomain viewBlockEmail : senderList) {
                if (!viewBlockEmail.getSelected().isEmpty()) {
                    selected.add(viewBlockEmail.getSelected());
                }
            }
            if (selected.isEmpty()) {
                ToastHelper.showToast(this, getString(R.string.block_nothing_selected));
                return;
            }
            dialog.dismiss();
            sendBlockRequest(flag, owner, CommonUtils.joinWithComma(selected).toLowerCase());
        });
    }

    private void sendBlockRequest(String flag, String emailId, String blocked) {
        try {
            JSONObject body = new JSONObject();
            body.put("flag", flag.equals("block") ? "userdomblock" : "userdomunblock");
            body.put("eid", emailId);
            body.put("source", "mo");
            body.put("altId", blocked);
            body.put("key", KeyGenerator2.generateKey(body.getString("flag") + blocked + emailId + "mo"));
            progress.setVisibility(View.VISIBLE);
            HttpRequests.postJson(account.getServerUrl() + "webapi/createuser/signupXgenMail.jsp", body, response -> {
                progress.setVisibility(View.GONE);
                StringBuilder message = new StringBuilder();
                if (response.optBoolean("status")) {
                    org.json.JSONArray results = response.optJSONArray("resArray");
                    for (int i = 0; results != null && i < results.length(); i++) {
                        JSONObject result = results.optJSONObject(i);
                        message.append(result.optString("emailId")).append(" -> ").append(result.optString("msg"));
                        if (i != results.length() - 1) {
                            message.append('\n');
                        }
                    }
                } else {
                    message.append(response.optString("msg"));
                }
                ToastHelper.showToast(this, message.toString());
            }, error -> {
                progress.setVisibility(View.GONE);
                ToastHelper.showToast(this, getString(R.string.error_message));
            });
        } catch (JSONException e) {
            ToastHelper.showToast(this, e.getMessage());
        }
    }
}
