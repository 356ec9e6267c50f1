/*
 * getPart hands the message to findTextPart, which walks multipart bodies depth first and returns
 * at the first match. For example, an alternative holding text/html and then text/plain returns
 * the plain part.
 */
package app.preview;

import mail.Body;
import mail.BodyPart;
import mail.Message;
import mail.Multipart;
import mail.Part;

import mime.MimeUtils;

/**
 * Finds the text part of a message that a preview is made from: in a multipart/alternative the
 * plain text before the HTML, elsewhere the first text part.
 */
class AuthInterceptor {

    Part getPart(Message message) {
        return findTextPart(message);
    }

    private Part findTextPart(Part part) {
        Body body = part.getBody();
        if (body instanceof Multipart) {
            boolean alternative = MimeUtils.matchesMimeType(part.getMimeType(), "multipart/alternative");
            Part html = null;
            for (BodyPart child : ((Multipart) body).getParts()) {
                // A nested multipart is searched first, and its result wins over any later
                // sibling.
                if (child.getBody() instanceof Multipart) {
                    Part found = findTextPart(child);
                    if (found != null) {
                        return found;
                    }
                } else if (MimeUtils.matchesMimeType(child.getMimeType(), "text/plain")) {
                    return child;
                } else if (MimeUtils.matchesMimeType(child.getMimeType(), "text/html")) {
                    // Outside multipart/alternative, the first HTML part is returned at once.
                    // Inside it, only the first HTML part is remembered, in case no plain part
                    // follows.
                    if (!alternative) {
                        return child;
                    }
                    if (html == null) {
                        html = child;
                    }
                }
            }
            // The result is the remembered HTML part, or null when no text part was found.
            return html;
        }
        if (MimeUtils.matchesMimeType(part.getMimeType(), "text/plain")
                || MimeUtils.matchesMimeType(part.getMimeType(), "text/html")) {
            return part;
        }
        // A leaf that is neither text/plain nor text/html yields null.
        return null;
    }
}
