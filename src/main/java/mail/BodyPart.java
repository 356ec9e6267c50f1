/*
 * Holds a child part's MIME type, disposition and body exactly as given to the constructor, and
 * returns them unchanged. None of them can be changed afterwards.
 */
package mail;

/** A child part of a multipart body. */
public class BodyPart implements Part {
    private final String mimeType;
    private final String disposition;
    private final Body body;

    public BodyPart(String mimeType, String disposition, Body body) {
        this.mimeType = mimeType;
        this.disposition = disposition;
        this.body = body;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getDisposition() {
        return disposition;
    }

    @Override
    public Body getBody() {
        return body;
    }
}
