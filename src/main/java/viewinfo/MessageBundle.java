package viewinfo;

import com.melletix.k9.mailstore.LocalMessage;

import java.util.List;

/** What the message view shows of a message: its text as HTML and its attachments. */
public class MessageBundle {
    public final LocalMessage message;
    public final String text;
    public final List<AttachmentInfo> attachments;
    public final boolean encrypted;

    public MessageBundle(LocalMessage message, String text, List<AttachmentInfo> attachments, boolean encrypted) {
        this.message = message;
        this.text = text;
        this.attachments = attachments;
        this.encrypted = encrypted;
    }
}
