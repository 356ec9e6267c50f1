/*
 * Supplies the rows of a collection widget. onDataSetChanged gathers the INBOX messages of every
 * account from the local store into one list, newest first. getCount and getViewAt read that list,
 * and each row shows sender and subject with a fill-in intent naming the row's account.
 */
package widgets;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.mailstore.LocalMessage;

import java.util.ArrayList;
import java.util.List;

import controller.LocalStore;

/**
 * Rows of the message-list widget: the messages the local store holds in the accounts' inboxes,
 * newest first, each with its sender and subject; a row's tap opens its account's list.
 */
public class MessageListViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private List<LocalMessage> messages = new ArrayList<>();

    public MessageListViewsFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        // Loads at creation, so the first getCount already has rows.
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        List<LocalMessage> inbox = new ArrayList<>();
        for (Account2 account : Preferences.getPreferences(context).getAccounts()) {
            inbox.addAll(LocalStore.getInstance(context).getMessages(account, "INBOX"));
        }
        // Descending by date: dates 5 and 9 come out as 9, 5. Long.compare avoids the overflow
        // that subtracting longs could cause.
        inbox.sort((a, b) -> Long.compare(b.getDate(), a.getDate()));
        // Assigned only once fully built, so getViewAt never reads a partly filled list.
        messages = inbox;
    }

    @Override
    public void onDestroy() {
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.message_list_widget_row);
        LocalMessage message = messages.get(position);
        row.setTextViewText(R.id.sender, message.getSender());
        row.setTextViewText(R.id.subject, message.getSubject());
        // Fill-in extras are merged into the collection's pending-intent template, so a tap
        // carries this row's account uuid.
        row.setOnClickFillInIntent(R.id.message_row,
                new Intent().putExtra(MessageList.EXTRA_ACCOUNT, message.makeMessageReference().getAccountUuid()));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, which is why hasStableIds is false: a reload can move every id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
