package widgets;

import android.content.Context;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.melletix.k9.utility.NotificationDatabase;
import com.melletix.k9.utility.pojo.NotificationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the message-list widget: the new mails of the last seven days, newest first, as the
 * app holds them (the new-mail pushes kept in NotificationDatabase).
 */
public class MessageListViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private List<NotificationBean> messages = new ArrayList<>();

    public MessageListViewsFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        messages = NotificationDatabase.getInstance(context).getNewNotifications(7);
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
        RemoteViews row = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_2);
        NotificationBean message = messages.get(position);
        row.setTextViewText(android.R.id.text1, message.getMsg());
        row.setTextViewText(android.R.id.text2, message.getFrom() == null ? "" : message.getFrom());
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getRowId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
