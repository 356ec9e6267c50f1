/*
 * Decides whether a message is protected in two stages. First it searches the message's MIME tree
 * for an encrypted content type. Only if none matches does it ask SignatureChecker about the part
 * that the AuthInterceptor returns for the message. containsMimeType walks multipart bodies
 * depth-first and stops at the first hit. matchesAnyType tries each wanted type in turn.
 */
package app.preview;

import crypto.SignatureChecker;
import mail.Body;
import mail.BodyPart;
import mail.Message;
import mail.Multipart;
import mail.Part;

import mime.MimeUtils;

class EncryptionChecker {
    private final AuthInterceptor messageSource;

    EncryptionChecker(AuthInterceptor messageSource) {
        this.messageSource = messageSource;
    }

    private boolean isSignedMessage(Message message) {
        Part cryptoPart = messageSource.getPart(message);
        return SignatureChecker.isSignedPart(cryptoPart);
    }

    /**
     * Returns true as soon as this part or any nested body part matches, and a non-multipart body
     * ends the descent. For example, a multipart/mixed message holding a multipart/encrypted child
     * is found one level down.
     */
    private boolean containsMimeType(Part part, String... mimeTypes) {
        if (matchesAnyType(part.getMimeType(), mimeTypes)) {
            return true;
        }

        Body body = part.getBody();
        if (body instanceof Multipart) {
            Multipart multipart = (Multipart) body;
            for (BodyPart bodyPart : multipart.getParts()) {
                if (containsMimeType(bodyPart, mimeTypes)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean matchesAnyType(String mimeType, String... mimeTypes) {
        for (String matchType : mimeTypes) {
            if (MimeUtils.matchesMimeType(mimeType, matchType)) {
                return true;
            }
        }

        return false;
    }

    private boolean isEncryptedMessage(Message message) {
        return containsMimeType(message, "multipart/encrypted", "application/pkcs7-mime");
    }

    /**
     * Returns true if message is encrypted or signed.
     */
    public boolean isProtected(Message message) {

        // The MIME search runs first, so the signature lookup through messageSource happens only
        // for messages with no encrypted part.
        if(isEncryptedMessage(message)){

            return true;

        }
        return isSignedMessage(message);
    }
}
