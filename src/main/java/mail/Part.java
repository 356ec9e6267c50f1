package mail;

/** A part of a message's MIME tree (the message itself is the root part). */
public interface Part {
    String getMimeType();

    /** The disposition header's value (such as "attachment"), or null. */
    String getDisposition();

    /** The part's body, or null when it was not downloaded. */
    Body getBody();
}
