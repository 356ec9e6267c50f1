package com.melletix.k9.activity.compose;

import android.app.Activity;
import android.content.Intent;

import com.melletix.k9.Account2;
import com.melletix.k9.activity.MessageCompose;

/** Opens the compose screen for an account. */
public class ComposeStarter {

    /** A new message from the account with the given text as its body. */
    public static void start(Activity activity, Account2 account, String body) {
        Intent intent = new Intent(activity, MessageCompose.class);
        intent.putExtra("account", account.getUuid());
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(intent);
    }

    /** Hands the draft to the compose screen to edit. */
    public static void editDraft(Activity activity, messages.MessageReference reference) {
        Intent intent = new Intent(activity, MessageCompose.class);
        intent.setAction("com.melletix.k9.intent.action.EDIT_DRAFT");
        intent.putExtra("account", reference.getAccountUuid());
        intent.putExtra("message_reference", reference.toIdentityString());
        activity.startActivity(intent);
    }

    /** What a compose started from a message does with it. */
    public enum ComposeAction {
        REPLY(MessageCompose.ACTION_REPLY),
        REPLY_ALL(MessageCompose.ACTION_REPLY_ALL),
        FORWARD(MessageCompose.ACTION_FORWARD);

        final String intentAction;

        ComposeAction(String intentAction) {
            this.intentAction = intentAction;
        }
    }

    /** A reply, reply to all or forward of the message open in the .eml viewer (fromEml). */
    public static void startCompose(Activity activity, boolean fromEml, ComposeAction action) {
        Intent intent = new Intent(activity, MessageCompose.class);
        intent.setAction(action.intentAction);
        intent.putExtra(MessageCompose.EXTRA_FROM_EML, fromEml);
        activity.startActivity(intent);
    }
}
