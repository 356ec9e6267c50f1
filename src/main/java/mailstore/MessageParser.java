package mailstore;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import jakarta.mail.MessagingException;

import mime.MimeMessage;
import viewinfo.AttachmentInfo;
import viewinfo.MessageBundle;
import viewinfo.ViewInfoExtractor;

/** What the message view shows of a message read from a file. */
public class MessageParser {
    private static final MessageParser INSTANCE = new MessageParser();

    public static MessageParser getInstance() {
        return INSTANCE;
    }

    /** The message's text and attachments; cachedDecryptionResult is unused for a file. */
    public MessageBundle createMessageBundle(MimeMessage message, Object cachedDecryptionResult) throws MessagingException, IOException {
        MessageBundle bundle = ViewInfoExtractor.getInstance().extract(message.toLocalMessage());
        // Each attachment in a file of its own (the temporary folder: the app's cache), for its card and printing.
        File directory = Files.createTempDirectory("eml").toFile();
        for (AttachmentInfo attachment : bundle.attachments) {
            String name = new File(attachment.displayName).getName();
            File file = new File(directory, name);
            if (file.exists()) {
                file = new File(Files.createTempDirectory(directory.toPath(), "eml").toFile(), name);
            }
            try (InputStream in = attachment.part.getInputStream()) {
                Files.copy(in, file.toPath());
            }
            attachment.uri = Uri.fromFile(file);
        }
        return bundle;
    }
}
