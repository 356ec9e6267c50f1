package imap;

/** One untagged IMAP response line, read as a list of its tokens (the command word first). */
public class ImapResponse extends ImapList {
}
