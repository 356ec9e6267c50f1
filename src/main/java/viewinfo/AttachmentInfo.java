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

    /** The content, read out of the part by prepare(); null until then or when it can't be read. */
    public byte[] data;

    /** Reads the content out of its part, once, before a viewer gets it. */
    public void prepare() {
        if (data != null || part == null) {
            return;
        }
        try (java.io.InputStream in = part.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            data = out.toByteArray();
        } catch (java.io.IOException | jakarta.mail.MessagingException e) {
            data = null;
        }
    }
}
