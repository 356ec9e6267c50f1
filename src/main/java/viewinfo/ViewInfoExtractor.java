/*
 * Turns a stored message's MIME tree into a MessageBundle by walking it depth first. Text parts
 * are appended to one HTML string and attachment parts are collected in the order met. A
 * multipart/encrypted root is not walked, giving empty text and no attachments. One shared
 * instance serves every caller and keeps no state between calls.
 */
package viewinfo;

import android.text.Html;

import com.melletix.k9.mailstore.LocalMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;

/** Works out what the view shows of a message from its MIME parts. */
public class ViewInfoExtractor {
    private static final ViewInfoExtractor INSTANCE = new ViewInfoExtractor();

    public static ViewInfoExtractor getInstance() {
        return INSTANCE;
    }

    public MessageBundle extract(LocalMessage message) throws MessagingException, IOException {
        Part root = message.getMimeMessage();
        List<AttachmentInfo> attachments = new ArrayList<>();
        StringBuilder html = new StringBuilder();
        boolean encrypted = root.isMimeType("multipart/encrypted");
        if (!encrypted) {
            walk(root, html, attachments);
        }
        return new MessageBundle(message, html.toString(), attachments, encrypted);
    }

    /** The text parts in order (HTML where an alternative offers it), and the rest as attachments. */
    private void walk(Part part, StringBuilder html, List<AttachmentInfo> attachments) throws MessagingException, IOException {
        // Checked before the type, so a named or attachment-disposed text or multipart part is
        // listed as an attachment and never opened.
        if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
            // Only the type before any parameters is kept, lower-cased: "Text/Plain;
            // charset=utf-8" gives "text/plain".
            attachments.add(new AttachmentInfo(part.getFileName() == null ? "attachment" : part.getFileName(),
                    part.getSize(), part.getContentType().split(";")[0].trim().toLowerCase(), part));
        } else if (part.isMimeType("multipart/alternative")) {
            Multipart multipart = (Multipart) part.getContent();
            Part chosen = null;
            for (int i = 0; i < multipart.getCount(); i++) {
                Part child = multipart.getBodyPart(i);
                // The first child is the fallback, replaced by any text/html child: plain then
                // html picks html; plain then image keeps plain.
                if (chosen == null || child.isMimeType("text/html")) {
                    chosen = child;
                }
            }
            if (chosen != null) {
                walk(chosen, html, attachments);
            }
        } else if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                walk(multipart.getBodyPart(i), html, attachments);
            }
        } else if (part.isMimeType("text/html")) {
            html.append(part.getContent());
        } else if (part.isMimeType("text/plain")) {
            // Plain text is HTML-escaped and its newlines become <br>: "a<b", a newline, then "c"
            // gives "a&lt;b<br>c".
            html.append(Html.escapeHtml(String.valueOf(part.getContent())).replace("\n", "<br>"));
        }
    }
}
