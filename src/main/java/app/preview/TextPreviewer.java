/*
 * Returns a plain-text preview for a message, or null in two cases: when EncryptionChecker reports
 * the message as protected, or when the part from AuthInterceptor is missing or has no body.
 * Otherwise the body is read through MessageUtils.readTextBody with the argument 204800L. A
 * text/html part is then passed through HtmlUtils.toPlainText before it is returned.
 */
package app.preview;

import html.HtmlUtils;
import mail.Message;
import mail.Part;

import mime.MessageUtils;
import mime.MimeUtils;

public class TextPreviewer {

    private final AuthInterceptor messageSource;
    private final EncryptionChecker encryptionChecker;

    TextPreviewer(AuthInterceptor messageSource, EncryptionChecker encryptionChecker) {
        this.messageSource = messageSource;
        this.encryptionChecker = encryptionChecker;
    }



    /**
     * Loads message preview text from raw message body.
     *
     */
    private String loadText(Message message) {

        Part mviewable=messageSource.getPart(message);

        // Null is checked before hasNoBody, which calls getBody on the part.
        if(mviewable==null || hasNoBody(mviewable)){
            return null;
        }
        String mViewText= MessageUtils.readTextBody(mviewable,204800L);
        // Only a MIME type matching text/html is converted; for example, a text/plain body is
        // returned exactly as read.
        return (MimeUtils.matchesMimeType(mviewable.getMimeType(),"text/html"))?HtmlUtils.toPlainText(mViewText):mViewText;

    }

    public static TextPreviewer create() {
        AuthInterceptor messageSource = new AuthInterceptor();
        EncryptionChecker encryptionChecker = new EncryptionChecker(messageSource);

        return new TextPreviewer(messageSource, encryptionChecker);
    }

    /**
     * Returns preview text for message.
     *
     * <p>Returns null if preview is not available.</p>
     */
    public String getTextPreview(Message message) {

        if(encryptionChecker.isProtected(message)){
            return null;
        }

        return loadText(message);

    }

    private boolean hasNoBody(Part mbody) {

        return mbody.getBody()==null;
    }
}
