/*
 * Turns a parsed jakarta.mail part into this package's Body tree. bodyOf recurses through
 * multipart content and wraps each child as a BodyPart with its lowercased base type and its
 * disposition. Each leaf becomes a Body lambda that opens its stream only when asked.
 */
package mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.ContentType;

/** A multipart body: its child parts in order. */
public class Multipart implements Body {
    private final List<BodyPart> parts;

    public Multipart(List<BodyPart> parts) {
        // The list is wrapped, not copied: later changes to the caller's list show through, but
        // callers of getParts cannot add or remove parts.
        this.parts = Collections.unmodifiableList(parts);
    }

    public List<BodyPart> getParts() {
        return parts;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // A multipart's content lives only in its children, so anything walking the tree has to
        // check for Multipart and use getParts instead.
        throw new IOException("A multipart body has no content of its own");
    }

    /**
     * The body of a parsed MIME part: a Multipart for multipart content, text in UTF-8 for text
     * content (decoded from its own charset), else its decoded bytes.
     */
    public static Body bodyOf(jakarta.mail.Part part) throws MessagingException, IOException {
        Object content = part.getContent();
        if (content instanceof jakarta.mail.Multipart) {
            jakarta.mail.Multipart multipart = (jakarta.mail.Multipart) content;
            List<BodyPart> children = new ArrayList<>();
            for (int i = 0; i < multipart.getCount(); i++) {
                jakarta.mail.BodyPart child = multipart.getBodyPart(i);
                // The base type drops parameters, so "Text/HTML; charset=utf-8" becomes
                // "text/html" once lowercased.
                ContentType type = new ContentType(child.getContentType());
                // Recursion handles multiparts nested to any depth, and the child's own
                // disposition, possibly null, is carried over.
                children.add(new BodyPart(type.getBaseType().toLowerCase(), child.getDisposition(), bodyOf(child)));
            }
            return new Multipart(children);
        }
        if (content instanceof String) {
            // getContent has already decoded the text with the part's charset, so it is re-encoded
            // once as UTF-8 and every stream reads that same array.
            byte[] text = ((String) content).getBytes(StandardCharsets.UTF_8);
            return () -> new ByteArrayInputStream(text);
        }
        // Other content is read lazily: each call asks the part for a fresh decoded stream and
        // wraps a MessagingException as an IOException to fit Body's signature.
        return () -> {
            try {
                return part.getInputStream();
            } catch (MessagingException e) {
                throw new IOException(e);
            }
        };
    }
}
