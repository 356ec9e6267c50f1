package mime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import mail.Body;
import mail.BodyPart;
import mail.Message;
import mail.Multipart;
import mail.Part;

/** Walks a message's MIME tree and reads the text of its parts. */
public class MessageUtils {

    /**
     * Sorts the leaves of message's tree: text parts (text/plain or text/html, not marked as an
     * attachment) go into textParts, every other leaf into attachments. A null list is skipped.
     */
    public static void collectParts(Message message, List<Part> textParts, List<Part> attachments) {
        collect(message, textParts, attachments);
    }

    private static void collect(Part part, List<Part> textParts, List<Part> attachments) {
        Body body = part.getBody();
        if (body instanceof Multipart) {
            for (BodyPart child : ((Multipart) body).getParts()) {
                collect(child, textParts, attachments);
            }
            return;
        }
        boolean text = (MimeUtils.matchesMimeType(part.getMimeType(), "text/plain")
                || MimeUtils.matchesMimeType(part.getMimeType(), "text/html"))
                && !"attachment".equalsIgnoreCase(part.getDisposition());
        List<Part> target = text ? textParts : attachments;
        if (target != null) {
            target.add(part);
        }
    }

    /** The part's text, read up to maxBytes bytes; null when it has no body or can't be read. */
    public static String readTextBody(Part part, long maxBytes) {
        Body body = part.getBody();
        if (body == null) {
            return null;
        }
        try (InputStream in = body.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while (out.size() < maxBytes
                    && (read = in.read(buffer, 0, (int) Math.min(buffer.length, maxBytes - out.size()))) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
