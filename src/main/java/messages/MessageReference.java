/*
 * Identifies one message by account uuid, folder name and uid, and round-trips that triple through
 * one string. toIdentityString writes "!" followed by the three URI-encoded values joined by ":",
 * and parse reverses this.
 */
package messages;

import android.net.Uri;

import java.util.Objects;

/** Points at one message: its account, folder and server uid. */
public class MessageReference {
    private static final String PREFIX = "!";
    private static final String SEPARATOR = ":";

    private final String accountUuid;
    private final String folderName;
    private final String uid;

    public MessageReference(String accountUuid, String folderName, String uid) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
    }

    /** The form toIdentityString writes; null for any other text. */
    public static MessageReference parse(String identity) {
        if (identity == null || !identity.startsWith(PREFIX)) {
            return null;
        }
        // Encoding turns any ':' inside a value into %3A, so splitting on the raw separator yields
        // exactly three pieces. Limit -1 keeps empty trailing pieces: "!a:b:" gives an empty uid
        // rather than null.
        String[] parts = identity.substring(PREFIX.length()).split(SEPARATOR, -1);
        if (parts.length != 3) {
            return null;
        }
        return new MessageReference(Uri.decode(parts[0]), Uri.decode(parts[1]), Uri.decode(parts[2]));
    }

    public String toIdentityString() {
        return PREFIX + Uri.encode(accountUuid) + SEPARATOR + Uri.encode(folderName) + SEPARATOR + Uri.encode(uid);
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageReference)) {
            return false;
        }
        MessageReference other = (MessageReference) o;
        return accountUuid.equals(other.accountUuid) && folderName.equals(other.folderName) && uid.equals(other.uid);
    }

    @Override
    public int hashCode() {
        // It hashes the same three fields that equals compares, so equal references hash alike.
        return Objects.hash(accountUuid, folderName, uid);
    }

    @Override
    public String toString() {
        // Prints the identity form, which parse accepts back.
        return toIdentityString();
    }
}
