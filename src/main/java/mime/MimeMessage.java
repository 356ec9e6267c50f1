package mime;

import com.melletix.k9.mailstore.LocalMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;

/** A MIME message read from a stream (an .eml file), kept with its raw text. */
public class MimeMessage extends jakarta.mail.internet.MimeMessage {
    private final byte[] content;
    private LocalMessage localMessage;

    private MimeMessage(byte[] content) throws MessagingException {
        super(Session.getInstance(new Properties()), new ByteArrayInputStream(content));
        this.content = content;
    }

    /**
     * Reads the whole stream as a message (its parts are parsed as they are read; recurse is
     * kept for the callers). Text with no header field is not a mail.
     */
    public static MimeMessage parse(InputStream in, boolean recurse) throws IOException, MessagingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        MimeMessage message = new MimeMessage(out.toByteArray());
        if (!hasHeaderField(message)) {
            throw new MessagingException("Not a mail: no header lines");
        }
        return message;
    }

    /** A header field is a name without spaces, a colon and its value. */
    private static boolean hasHeaderField(MimeMessage message) throws MessagingException {
        java.util.Enumeration<String> lines = message.getAllHeaderLines();
        while (lines.hasMoreElements()) {
            String line = lines.nextElement();
            int colon = line.indexOf(':');
            if (colon > 0 && !line.substring(0, colon).trim().contains(" ")) {
                return true;
            }
        }
        return false;
    }

    /** The message as the message view shows it, outside any account's folders. */
    public synchronized LocalMessage toLocalMessage() throws MessagingException {
        if (localMessage == null) {
            String from = getFrom() == null || getFrom().length == 0 ? "" : getFrom()[0].toString();
            localMessage = new LocalMessage(null, "eml", "eml", getSubject(), from,
                    getSentDate() == null ? 0L : getSentDate().getTime(), 0, "",
                    getContentType() == null ? "" : getContentType().split(";")[0].trim().toLowerCase(), content);
        }
        return localMessage;
    }
}
