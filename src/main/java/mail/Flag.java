package mail;

/** A message flag, as IMAP keeps it. */
public enum Flag {
    SEEN, FLAGGED, ANSWERED, DELETED, DRAFT
}
