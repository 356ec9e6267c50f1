package app.preview;

import html.HtmlUtils;
import mail.Part;

import mime.MessageUtils;
import mime.MimeUtils;

/**
 * Makes the preview text of a text part: its first 8 KiB as plain text, without quoted lines and
 * the signature, blank space collapsed, at most 512 characters.
 */
class BodyReader {
    private static final long MAX_BYTES_READ = 8192L;
    private static final int MAX_PREVIEW_LENGTH = 512;

    String read(Part part) throws PreviewException {
        String text = MessageUtils.readTextBody(part, MAX_BYTES_READ);
        if (text == null) {
            throw new PreviewException("Couldn't read the text of the part");
        }
        if (MimeUtils.matchesMimeType(part.getMimeType(), "text/html")) {
            text = HtmlUtils.toPlainText(text);
        }
        int signature = text.indexOf("\n-- \n");
        if (signature >= 0) {
            text = text.substring(0, signature);
        }
        text = text.replaceAll("(?m)^>.*$", "").replaceAll("\\s+", " ").trim();
        return text.length() > MAX_PREVIEW_LENGTH ? text.substring(0, MAX_PREVIEW_LENGTH) : text;
    }
}
