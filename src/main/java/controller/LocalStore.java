/*
 * Mirrors IMAP folders and messages into a SQLite file, and sends, drafts and schedules mail over
 * SMTP and IMAP. Reads of folders and messages query the local file on the caller's thread. Every
 * server task goes through run, which queues it on a single executor, opens a fresh Store and
 * posts the outcome to the listener, so queued tasks run one after another in submission order.
 * User actions change the local rows at once and the server later. Moves, copies, sends and drafts
 * end by resyncing the folder they wrote to. Scheduled mail waits in the outbox table, with one
 * alarm set for its earliest time.
 */
package controller;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.NotificationHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.InternetAddress;

import mail.Flag;
import messages.MessageReference;

/**
 * The messaging controller and the local store: fetches an account's folders and the messages of
 * a folder from its mail server (IMAP, at the account's mail host and port) into a local database,
 * and carries the flag, move, copy and delete actions to the server and the local copy.
 * Server work runs on one background thread; listeners are told on the main thread.
 */
public class LocalStore {
    private static final String TAG = "LocalStore";
    private static LocalStore instance;

    /** Told when a request for an account's folder has finished; error is null on success. */
    public interface Listener {
        /**
         * Posted through mainHandler, so it runs on the main thread after the task. error is the
         * exception's message or, when it has none, its toString.
         */
        void onDone(Account2 account, String folder, String error);
    }

    /**
     * Holds the application context, so the single instance does not keep an activity.
     */
    private final Context context;
    private final Database database;
    /**
     * One thread: a slow connection holds up every task queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocalStore(Context context) {
        this.context = context.getApplicationContext();
        database = new Database(this.context);
    }

    /** One per application. */
    public static synchronized LocalStore getInstance(Context context) {
        // A new application context replaces the instance and closes the old database; otherwise
        // the same instance is returned.
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.database.close();
            }
            instance = new LocalStore(context);
        }
        return instance;
    }

    /**
     * Synchronized only over queuing the task; the sync itself runs later on the executor. A
     * new-mail notice needs both the caller's notify and the account's own setting.
     */
    public synchronized void syncMailbox(Context context, Account2 account, boolean notify, boolean ignoreLastCheck, Listener listener, String folder) {
        FileLogger.getInstance().logDebug(TAG, "syncMailbox " + account.getEmail() + " " + folder);
        synchronizeFolder(account, folder, listener, notify && account.isNotifyNewMail());
    }

    /** account null: every account's inbox. */
    public synchronized void checkMail(Context context, Account2 account, boolean ignoreLastCheck, boolean notify, Listener listener) {
        // A null account means every account Preferences holds. Each account gets its own queued
        // inbox sync, and folderName turns "inbox" into "INBOX".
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

    /** Fetches the account's folder list and the folder's messages into the local store. */
    public void synchronizeFolder(Account2 account, String folder, Listener listener) {
        // Callers of this form never get a new-mail notification.
        synchronizeFolder(account, folder, listener, false);
    }

    /** notify: one notification for the unread messages this sync brought, if any. */
    private void synchronizeFolder(Account2 account, String folder, Listener listener, boolean notify) {
        String name = folderName(folder);
        run(account, name, listener, store -> {
            List<String> names = new ArrayList<>();
            // The "*" pattern lists folders at every level. Folders that only hold other folders
            // are dropped.
            for (Folder each : store.getDefaultFolder().list("*")) {
                if ((each.getType() & Folder.HOLDS_MESSAGES) != 0) {
                    names.add(each.getFullName());
                }
            }
            // The folder list is stored before the requested folder is checked, so the list
            // refreshes even when that folder does not exist.
            saveFolders(account, names);
            Folder remote = store.getFolder(name);
            // A folder the server lacks ends the task without an error, so the listener gets null.
            if (!remote.exists()) {
                return;
            }
            // Read-only is enough because syncMessages only fetches, and the peek property keeps
            // the fetch from setting SEEN.
            remote.open(Folder.READ_ONLY);
            try {
                Set<String> added = syncMessages(account, name, remote);
                if (notify && !added.isEmpty()) {
                    notifyNewMail(account, name, added);
                }
            } finally {
                // false: nothing is expunged on close.
                remote.close(false);
            }
        });
    }

    /** The new messages' count, and each one's sender and subject; a tap opens the account's list. */
    private void notifyNewMail(Account2 account, String folder, Set<String> uids) {
        // Reads the just-stored rows back, newest first, and lists each new message as "sender:
        // subject" on its own line.
        StringBuilder text = new StringBuilder();
        for (LocalMessage message : getMessages(account, folder)) {
            if (uids.contains(message.getUid())) {
                text.append(text.length() > 0 ? "\n" : "").append(message.getSender()).append(": ").append(message.getSubject());
            }
        }
        // The plural form and the first argument come from the count, and the second argument is
        // the account address; three new messages pick the form for 3.
        String title = context.getResources().getQuantityString(R.plurals.new_mail_count, uids.size(), uids.size(), account.getEmail());
        // NEW_TASK is needed because the context is the application's, not an activity's.
        Intent intent = new Intent(context, MessageList.class).putExtra(MessageList.EXTRA_ACCOUNT, account.getUuid())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification is posted from the main thread; the executor thread only builds its
        // text.
        mainHandler.post(() -> NotificationHelper.postNotificationWithIntent(context, title, text.toString(), "XGenPlus",
                NotificationHelper.NotificationType.TYPE_NORMAL, false, intent));
    }

    public List<String> getFolders(Account2 account) {
        List<String> names = new ArrayList<>();
        // Rows come sorted by SQLite's default byte-wise comparison, so upper-case names come
        // before lower-case ones: "Sent" before "archive".
        try (Cursor cursor = database.getReadableDatabase().query("folders", new String[]{"name"}, "account = ?",
                new String[]{account.getUuid()}, null, null, "name")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        // INBOX first, the rest by name.
        if (names.remove("INBOX")) {
            names.add(0, "INBOX");
        }
        // ["Drafts", "INBOX", "Sent"] becomes ["INBOX", "Drafts", "Sent"]. With no INBOX row, the
        // order is left alone.
        return names;
    }

    /** The folder's messages, newest first. */
    public List<LocalMessage> getMessages(Account2 account, String folder) {
        // folderName folds "inbox" to the stored "INBOX" before the match.
        return queryMessages("account = ? AND folder = ?", new String[]{account.getUuid(), folderName(folder)});
    }

    public LocalMessage loadMessage(MessageReference reference) {
        // Matches the reference's folder name exactly as given; no INBOX folding happens here.
        List<LocalMessage> messages = queryMessages("account = ? AND folder = ? AND uid = ?",
                new String[]{reference.getAccountUuid(), reference.getFolderName(), reference.getUid()});
        return messages.isEmpty() ? null : messages.get(0);
    }

    public boolean isMoveCapable(Account2 account) {
        // Checks only that a host is set; the server's abilities are not queried.
        return account.getMailHost() != null;
    }

    public boolean isCopyCapable(Account2 account) {
        return isMoveCapable(account);
    }

    /** A message the server has (a uid it gave) can be moved. */
    public boolean isMessageMoveCapable(MessageReference reference) {
        // True when the local store holds the message. The check loads the message's whole row,
        // content included.
        return loadMessage(reference) != null;
    }

    public boolean isMessageCopyCapable(MessageReference reference) {
        return isMessageMoveCapable(reference);
    }

    /**
     * Local flags change at once on the caller's thread, with one update per message. The server
     * change is queued with no listener, so a server failure is only logged and the local flags
     * stay as set. The uids are copied out first because the task runs later.
     */
    public void setFlag(Account2 account, String folder, List<LocalMessage> messages, Flag flag, boolean set) {
        List<String> uids = new ArrayList<>();
        for (LocalMessage message : messages) {
            message.setFlag(flag, set);
            ContentValues values = new ContentValues();
            values.put("flags", message.getFlagBits());
            database.getWritableDatabase().update("messages", values, "account = ? AND folder = ? AND uid = ?",
                    new String[]{account.getUuid(), folder, message.getUid()});
            uids.add(message.getUid());
        }
        run(account, folder, null, store -> {
            Folder remote = store.getFolder(folder);
            remote.open(Folder.READ_WRITE);
            try {
                for (String uid : uids) {
                    // The IMAP folder implements UIDFolder. Uids stored as decimal text are parsed
                    // back here, and a uid no longer on the server is skipped.
                    Message message = ((UIDFolder) remote).getMessageByUID(Long.parseLong(uid));
                    if (message != null) {
                        message.setFlag(serverFlag(flag), set);
                    }
                }
            } finally {
                // Not expunged, so a DELETED flag set here stays until some later expunge.
                remote.close(false);
            }
        });
    }

    public void moveMessage(Account2 account, String srcFolder, MessageReference reference, String destFolder) {
        transfer(account, srcFolder, reference, destFolder, true);
    }

    public void copyMessage(Account2 account, String srcFolder, MessageReference reference, String destFolder) {
        transfer(account, srcFolder, reference, destFolder, false);
    }

    /** Removes the message from the local store and from its folder on the server. */
    public void deleteMessage(MessageReference reference, Listener listener) {
        Account2 account = Preferences.getPreferences(context).getAccount(reference.getAccountUuid());
        String folder = reference.getFolderName();
        // The local row goes first, so the list drops the message even if the server step fails.
        deleteLocal(reference);
        run(account, folder, listener, store -> {
            Folder remote = store.getFolder(folder);
            remote.open(Folder.READ_WRITE);
            Message message = ((UIDFolder) remote).getMessageByUID(Long.parseLong(reference.getUid()));
            if (message != null) {
                // The message is flagged here and then expunged by close(true) below.
                message.setFlag(Flags.Flag.DELETED, true);
            }
            remote.close(true);
        });
    }

    /**
     * A move removes the local row at once, and a copy leaves it. The task is labelled with the
     * destination for the log.
     */
    private void transfer(Account2 account, String srcFolder, MessageReference reference, String destFolder, boolean move) {
        if (move) {
            deleteLocal(reference);
        }
        run(account, destFolder, null, store -> {
            Folder remote = store.getFolder(srcFolder);
            remote.open(Folder.READ_WRITE);
            Message message = ((UIDFolder) remote).getMessageByUID(Long.parseLong(reference.getUid()));
            if (message != null) {
                Folder dest = store.getFolder(destFolder);
                // A destination the server lacks is created before the copy.
                if (!dest.exists()) {
                    dest.create(Folder.HOLDS_MESSAGES);
                }
                // The server copies the message itself; nothing is uploaded.
                remote.copyMessages(new Message[]{message}, dest);
                if (move) {
                    message.setFlag(Flags.Flag.DELETED, true);
                }
            }
            // close(true) expunges, which completes a move by removing the flagged original. A
            // copy closes without expunging.
            remote.close(move);
            // The destination is resynced so that the copy shows locally under the uid the server
            // gave it. This happens even when the source uid was not found.
            Folder dest = store.getFolder(destFolder);
            dest.open(Folder.READ_ONLY);
            try {
                syncMessages(account, destFolder, dest);
            } finally {
                dest.close(false);
            }
        });
    }

    private interface ServerWork {
        void run(Store store) throws MessagingException, IOException;
    }

    /** Runs the work against the account's mail server on the background thread. */
    private void run(Account2 account, String folder, Listener listener, ServerWork work) {
        // Each task connects anew and closes its store whether it succeeds or fails.
        executor.execute(() -> {
            String error = null;
            try {
                Store store = connect(account);
                try {
                    work.run(store);
                } finally {
                    store.close();
                }
            } catch (MessagingException | IOException | RuntimeException e) {
                // RuntimeException is caught as well, so a NumberFormatException from a bad uid or
                // a failed cast is reported like a server error.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
                FileLogger.getInstance().logError(TAG, account.getEmail() + " " + folder + ": " + error);
            }
            if (listener != null) {
                // Copied to a final local because error is reassigned, and the lambda may only
                // capture effectively final variables.
                String result = error;
                mainHandler.post(() -> listener.onDone(account, folder, result));
            }
        });
    }

    private Store connect(Account2 account) throws MessagingException {
        if (account.getMailHost() == null) {
            // Reported through run as an ordinary error.
            throw new MessagingException("No mail server set for " + account.getEmail());
        }
        Properties properties = new Properties();
        // Connect and read timeouts in milliseconds: 15 and 30 seconds.
        properties.setProperty("mail.imap.connectiontimeout", "15000");
        properties.setProperty("mail.imap.timeout", "30000");
        // Fetching a message into the store does not mark it read on the server.
        properties.setProperty("mail.imap.peek", "true");
        // The login and mail go over TLS when the server offers STARTTLS, checked against its certificate.
        properties.setProperty("mail.imap.starttls.enable", "true");
        properties.setProperty("mail.imap.ssl.checkserveridentity", "true");
        // A new session on each connect; nothing is shared between tasks.
        Store store = Session.getInstance(properties).getStore("imap");
        // The account's address is the login name.
        store.connect(account.getMailHost(), account.getMailPort(), account.getEmail(), account.getPassword());
        return store;
    }

    /** Brings the local copy of the open folder to what the server holds; returns the uids of unread messages new to it. */
    private Set<String> syncMessages(Account2 account, String folder, Folder remote) throws MessagingException, IOException {
        UIDFolder uidFolder = (UIDFolder) remote;
        // Every message in the folder is fetched on each sync, content included, and rewritten
        // locally.
        Message[] messages = remote.getMessages();
        // Envelope, flags and UIDs are fetched in one batch instead of one round trip per message.
        FetchProfile profile = new FetchProfile();
        profile.add(FetchProfile.Item.ENVELOPE);
        profile.add(FetchProfile.Item.FLAGS);
        profile.add(UIDFolder.FetchProfileItem.UID);
        remote.fetch(messages, profile);
        Set<String> present = new HashSet<>();
        Set<String> added = new HashSet<>();
        // Read before any insert, so it holds only the messages stored before this sync.
        List<LocalMessage> known = getMessages(account, folder);
        SQLiteDatabase db = database.getWritableDatabase();
        for (Message message : messages) {
            String uid = String.valueOf(uidFolder.getUID(message));
            present.add(uid);
            // Each unseen message starts out as new; the loop below takes out those already
            // stored.
            if (!message.isSet(Flags.Flag.SEEN)) {
                added.add(uid);
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            // The raw message, attachments included, goes into the content column.
            message.writeTo(content);
            ContentValues values = new ContentValues();
            values.put("account", account.getUuid());
            values.put("folder", folder);
            values.put("uid", uid);
            values.put("subject", message.getSubject());
            // The first From address in its display form; a message with no From gets an empty
            // sender.
            values.put("sender", message.getFrom() == null || message.getFrom().length == 0 ? ""
                    : ((InternetAddress) message.getFrom()[0]).toString());
            // Uses the sent date, then the received date, then 0, which sorts last in
            // date-descending lists.
            values.put("date", message.getSentDate() != null ? message.getSentDate().getTime()
                    : message.getReceivedDate() != null ? message.getReceivedDate().getTime() : 0L);
            values.put("flags", flagBits(message.getFlags()));
            values.put("preview", preview(message));
            // "text/plain; charset=utf-8" is stored as "text/plain", and a message with no content
            // type as an empty string.
            values.put("mime_type", message.getContentType() == null ? "" : message.getContentType().split(";")[0].trim().toLowerCase());
            values.put("content", content.toByteArray());
            // The primary key (account, folder, uid) makes this replace an existing row, which
            // refreshes its flags and content.
            db.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Example: the server holds unread uids 5 and 6, and the store already had 5 and 9. Then 5
        // leaves the new set, 9 is deleted locally, and {6} is returned. On a folder's first sync,
        // every unread message counts as new.
        for (LocalMessage local : known) {
            added.remove(local.getUid());
            if (!present.contains(local.getUid())) {
                deleteLocal(local.makeMessageReference());
            }
        }
        return added;
    }

    private void saveFolders(Account2 account, List<String> names) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Deleting and reinserting in one transaction means a failure keeps the old list whole.
        db.beginTransaction();
        try {
            db.delete("folders", "account = ?", new String[]{account.getUuid()});
            for (String name : names) {
                ContentValues values = new ContentValues();
                values.put("account", account.getUuid());
                // Names pass through folderName, so "inbox" is stored as "INBOX". A second name
                // that folds to the same key is not inserted, because of the primary key.
                values.put("name", folderName(name));
                db.insert("folders", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void deleteLocal(MessageReference reference) {
        // Matches all three key parts exactly; no INBOX folding.
        database.getWritableDatabase().delete("messages", "account = ? AND folder = ? AND uid = ?",
                new String[]{reference.getAccountUuid(), reference.getFolderName(), reference.getUid()});
    }

    private List<LocalMessage> queryMessages(String selection, String[] args) {
        List<LocalMessage> messages = new ArrayList<>();
        // Newest first; the content blob of every matched message is loaded too.
        try (Cursor cursor = database.getReadableDatabase().query("messages",
                new String[]{"account", "folder", "uid", "subject", "sender", "date", "flags", "preview", "mime_type", "content"},
                selection, args, null, null, "date DESC")) {
            while (cursor.moveToNext()) {
                // Read by position, so the column list above and the constructor's arguments must
                // keep the same order.
                messages.add(new LocalMessage(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getInt(6),
                        cursor.getString(7), cursor.getString(8), cursor.getBlob(9)));
            }
        }
        return messages;
    }

    /** IMAP's INBOX in any case is the one INBOX. */
    private static String folderName(String folder) {
        // "Inbox" and "inbox" give "INBOX"; every other name keeps its case.
        return "INBOX".equalsIgnoreCase(folder) ? "INBOX" : folder;
    }

    private static Flags.Flag serverFlag(Flag flag) {
        // Flag constants without a case here all map to DRAFT.
        switch (flag) {
            case SEEN:
                return Flags.Flag.SEEN;
            case FLAGGED:
                return Flags.Flag.FLAGGED;
            case ANSWERED:
                return Flags.Flag.ANSWERED;
            case DELETED:
                return Flags.Flag.DELETED;
            default:
                return Flags.Flag.DRAFT;
        }
    }

    /**
     * Sets the bit at each Flag's ordinal when its server flag is present, so a constant with
     * ordinal 2 adds 4. Constants that map to DRAFT share the same test, so a draft sets all of
     * their bits.
     */
    private static int flagBits(Flags flags) {
        int bits = 0;
        for (Flag flag : Flag.values()) {
            if (flags.contains(serverFlag(flag))) {
                bits |= 1 << flag.ordinal();
            }
        }
        return bits;
    }

    /** The first words of the message's text. */
    private static String preview(Part part) throws MessagingException, IOException {
        String text = textOf(part);
        if (text == null) {
            return "";
        }
        // Each run of whitespace, line breaks included, becomes one space, so "Hi," and "there" on
        // two lines give "Hi, there". Longer text is cut at 200 characters.
        text = text.replaceAll("\\s+", " ").trim();
        return text.length() > 200 ? text.substring(0, 200) : text;
    }

    /** The first plain text of the part, or its first HTML text without tags. */
    public static String textOf(Part part) throws MessagingException, IOException {
        // Plain text is returned as is. HTML loses its style blocks and has each tag replaced by a
        // space, and entities stay encoded. In a multipart, a direct text/plain child is returned
        // at once; otherwise the first text any other child yields is kept, so an HTML-then-plain
        // alternative returns the plain part. Parts marked as attachments are skipped, and other
        // types give null.
        if (part.isMimeType("text/plain")) {
            return String.valueOf(part.getContent());
        }
        if (part.isMimeType("text/html")) {
            // (?s) lets the style pattern span lines, and the lazy .*? stops at the first closing
            // style tag.
            return String.valueOf(part.getContent()).replaceAll("(?s)<style.*?</style>", "").replaceAll("<[^>]*>", " ");
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            String html = null;
            for (int i = 0; i < multipart.getCount(); i++) {
                Part child = multipart.getBodyPart(i);
                if (Part.ATTACHMENT.equalsIgnoreCase(child.getDisposition())) {
                    continue;
                }
                if (child.isMimeType("text/plain")) {
                    return String.valueOf(child.getContent());
                }
                String text = textOf(child);
                if (text != null && html == null) {
                    html = text;
                }
            }
            return html;
        }
        return null;
    }

    private static class Database extends SQLiteOpenHelper {
        Database(Context context) {
            // Version 1 with an empty onUpgrade, so the tables are only created by onCreate on a
            // new file.
            super(context, "mail_store.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE folders (account TEXT, name TEXT, PRIMARY KEY (account, name))");
            // The (account, folder, uid) key is what lets syncMessages replace rows.
            db.execSQL("CREATE TABLE messages (account TEXT, folder TEXT, uid TEXT, subject TEXT, sender TEXT, date INTEGER,"
                    + " flags INTEGER, preview TEXT, mime_type TEXT, content BLOB, PRIMARY KEY (account, folder, uid))");
            // No declared key; rows are addressed through SQLite's implicit rowid.
            db.execSQL("CREATE TABLE outbox (account TEXT, send_at INTEGER, content BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The account's folders in the local store, INBOX first. */
    public List<com.melletix.k9.mailstore.LocalFolder> getLocalFolders(Account2 account) {
        // One LocalFolder per stored name, in the order getFolders returns.
        List<com.melletix.k9.mailstore.LocalFolder> folders = new ArrayList<>();
        for (String name : getFolders(account)) {
            folders.add(new com.melletix.k9.mailstore.LocalFolder(name));
        }
        return folders;
    }

    /** The folder a sent message is kept in, and the one drafts are kept in. */
    public static final String SENT_FOLDER = "Sent";
    /**
     * Each name serves as both the server folder and the local folder key; append creates the
     * server folder when it does not exist.
     */
    public static final String DRAFTS_FOLDER = "Drafts";

    /** Sends the message over SMTP (the account's mail host, its SMTP port) and keeps a copy in Sent. */
    public void sendMessage(Account2 account, jakarta.mail.internet.MimeMessage message, Listener listener) {
        // No callback runs after sending.
        sendMessage(account, message, listener, () -> { });
    }

    /** sent: runs once the server has taken the message, before it is kept in Sent. */
    private void sendMessage(Account2 account, jakarta.mail.internet.MimeMessage message, Listener listener, Runnable sent) {
        // run connects to IMAP before the work starts, so an IMAP failure stops the send as well.
        // SMTP sends first; if it fails, neither the callback nor the Sent copy happens. If the
        // Sent append fails after a send, the listener still gets the error.
        run(account, SENT_FOLDER, listener, store -> {
            send(account, message);
            sent.run();
            append(account, store, SENT_FOLDER, message, new Flags(Flags.Flag.SEEN), null);
        });
    }

    /** Keeps the message in Drafts in place of the draft with the uid replaced (null: a new draft). */
    public void saveDraft(Account2 account, jakarta.mail.internet.MimeMessage message, String replaced, Listener listener) {
        // When a replaced uid is given, it is flagged deleted and expunged inside append.
        run(account, DRAFTS_FOLDER, listener, store -> append(account, store, DRAFTS_FOLDER, message, new Flags(Flags.Flag.DRAFT), replaced));
    }

    /** Keeps the message to be sent at the time (ms) and sets an alarm for it. */
    public void scheduleSend(Account2 account, jakarta.mail.internet.MimeMessage message, long time) throws MessagingException, IOException {
        // Serialized on the caller's thread, so writeTo's exceptions reach the caller before
        // anything is stored.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        message.writeTo(content);
        ContentValues values = new ContentValues();
        values.put("account", account.getUuid());
        values.put("send_at", time);
        values.put("content", content.toByteArray());
        database.getWritableDatabase().insert("outbox", null, values);
        setScheduleAlarm();
    }

    /** One alarm, at the earliest scheduled message's time (one whose time has passed, 15 minutes on); none when none waits. */
    private void setScheduleAlarm() {
        android.app.AlarmManager alarmManager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and intent are used every time, so FLAG_UPDATE_CURRENT keeps one
        // pending alarm and cancel removes it.
        android.app.PendingIntent pending = android.app.PendingIntent.getBroadcast(context, 0,
                new android.content.Intent(context, com.melletix.k9.receivers.ScheduledSendReceiver.class),
                android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE);
        long next = nextScheduledTime();
        if (next == Long.MAX_VALUE) {
            alarmManager.cancel(pending);
        } else {
            long now = System.currentTimeMillis();
            // A due time already past is pushed to now plus 15 minutes: a message due 10 minutes
            // ago fires about 15 minutes from now. The system may defer an alarm set this way.
            alarmManager.set(android.app.AlarmManager.RTC_WAKEUP,
                    next > now ? next : now + android.app.AlarmManager.INTERVAL_FIFTEEN_MINUTES, pending);
        }
    }

    /** The earliest time a scheduled message waits for, or Long.MAX_VALUE. */
    public long nextScheduledTime() {
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT MIN(send_at) FROM outbox", null)) {
            // MIN on an empty table gives one NULL row, which is read as Long.MAX_VALUE.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : Long.MAX_VALUE;
        }
    }

    /** Sends each scheduled message whose time has come; the ones still waiting stay, with their alarm. */
    public void sendDueMessages(long now, Listener listener) {
        List<Long> rows = new ArrayList<>();
        List<String> accounts = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();
        // Takes the rows due by now, earliest first, and copies them into lists so the cursor
        // closes before any send is queued.
        try (Cursor cursor = database.getReadableDatabase().query("outbox", new String[]{"rowid", "account", "content"},
                "send_at <= ?", new String[]{String.valueOf(now)}, null, null, "send_at")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getLong(0));
                accounts.add(cursor.getString(1));
                contents.add(cursor.getBlob(2));
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            String[] row = {String.valueOf(rows.get(i))};
            Account2 account = Preferences.getPreferences(context).getAccount(accounts.get(i));
            // The message of an account that no longer exists is dropped unsent.
            if (account == null) {
                database.getWritableDatabase().delete("outbox", "rowid = ?", row);
                continue;
            }
            // The delete callback runs on the executor after SMTP has accepted the message and
            // before the Sent copy, so a failed Sent append does not send it again.
            try {
                // The row goes once the mail is sent: a failed one waits for the next alarm.
                sendMessage(account, new jakarta.mail.internet.MimeMessage(Session.getInstance(new Properties()),
                        new java.io.ByteArrayInputStream(contents.get(i))), listener,
                        () -> database.getWritableDatabase().delete("outbox", "rowid = ?", row));
            } catch (MessagingException e) {
                // Only parsing throws here; the row stays, and the send is tried again on the next
                // alarm.
                FileLogger.getInstance().logError(TAG, "scheduled message: " + e.getMessage());
            }
        }
        // Queued behind the sends, so the new alarm is set after their rows are deleted and covers
        // only the messages still waiting.
        executor.execute(this::setScheduleAlarm);
    }

    private void send(Account2 account, Message message) throws MessagingException {
        Properties properties = new Properties();
        // SMTP uses the same host as IMAP, with the account's SMTP port.
        properties.setProperty("mail.smtp.host", account.getMailHost());
        properties.setProperty("mail.smtp.port", String.valueOf(account.getSmtpPort()));
        properties.setProperty("mail.smtp.auth", "true");
        properties.setProperty("mail.smtp.starttls.enable", "true");
        properties.setProperty("mail.smtp.ssl.checkserveridentity", "true");
        properties.setProperty("mail.smtp.connectiontimeout", "15000");
        properties.setProperty("mail.smtp.timeout", "30000");
        jakarta.mail.Transport transport = Session.getInstance(properties).getTransport("smtp");
        // Logs in with the account's address and password. The transport is closed whether or not
        // the send succeeds.
        transport.connect(account.getMailHost(), account.getSmtpPort(), account.getEmail(), account.getPassword());
        try {
            // saveChanges updates the headers, such as Message-ID, before sending.
            message.saveChanges();
            // getAllRecipients gathers the To, Cc and Bcc addresses.
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            transport.close();
        }
    }

    /**
     * Writes the message into a server folder, creating the folder if it does not exist, then
     * resyncs that folder so the stored copy carries the uid the server gave it.
     */
    private void append(Account2 account, Store store, String name, Message message, Flags flags, String replaced)
            throws MessagingException, IOException {
        Folder remote = store.getFolder(name);
        if (!remote.exists()) {
            remote.create(Folder.HOLDS_MESSAGES);
        }
        remote.open(Folder.READ_WRITE);
        try {
            // The replaced draft is flagged deleted on the server, and its local row is removed
            // before the new message is appended.
            if (replaced != null) {
                Message old = ((UIDFolder) remote).getMessageByUID(Long.parseLong(replaced));
                if (old != null) {
                    old.setFlag(Flags.Flag.DELETED, true);
                }
                deleteLocal(new MessageReference(account.getUuid(), name, replaced));
            }
            // Flags set on the message travel with the append: SEEN for Sent, DRAFT for Drafts.
            message.setFlags(flags, true);
            remote.appendMessages(new Message[]{message});
            // Expunge removes every message flagged deleted in this folder, not only the replaced
            // draft.
            remote.expunge();
            syncMessages(account, name, remote);
        } finally {
            // false, because the expunge above has already run.
            remote.close(false);
        }
    }
}
