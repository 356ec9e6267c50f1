package store;

import android.app.Application;
import android.content.Context;

import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.FileLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The mail controller: the sync requests for an account's folder (syncMailbox) or for every
 * account's inbox (checkMail). Until the mail part fetches messages, it keeps the requests in
 * the order they came.
 */
public class LocalStore {
    private static LocalStore instance;

    /** "uuid:folder" of each requested sync, oldest first. */
    public final List<String> syncRequests = new ArrayList<>();

    public static synchronized LocalStore getInstance(Application application) {
        if (instance == null) {
            instance = new LocalStore();
        }
        return instance;
    }

    public synchronized void syncMailbox(Context context, Account2 account, boolean notify, boolean ignoreLastCheck, Object listener, String folder) {
        FileLogger.getInstance().logDebug("LocalStore", "syncMailbox " + account.getEmail() + " " + folder);
        syncRequests.add(account.getUuid() + ":" + folder);
    }

    /** account null: every account's inbox. */
    public synchronized void checkMail(Context context, Account2 account, boolean ignoreLastCheck, boolean notify, Object listener) {
        List<Account2> accounts = new ArrayList<>();
        if (account != null) {
            accounts.add(account);
        } else {
            accounts.addAll(Preferences.getPreferences(context).getAccounts());
        }
        for (Account2 each : accounts) {
            syncMailbox(context, each, notify, ignoreLastCheck, listener, "inbox");
        }
    }
}
