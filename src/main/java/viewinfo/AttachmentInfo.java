package viewinfo;

import android.net.Uri;

import jakarta.mail.Part;

/** One attachment of a message on screen: its name, size, type, MIME part and, once saved, its file. */
public class AttachmentInfo {
    public final String displayName;
    public final long size;
    public final String mimeType;
    public final Part part;
    public Uri uri;

    public AttachmentInfo(String displayName, long size, String mimeType, Part part) {
        this.displayName = displayName;
        this.size = size;
        this.mimeType = mimeType;
        this.part = part;
    }

    /** The local store keeps whole messages, so an attachment's content is there when its part is. */
    public boolean isContentAvailable() {
        return part != null;
    }
}
