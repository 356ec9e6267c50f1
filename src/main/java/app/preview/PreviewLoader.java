/*
 * Produces a PreviewResult for a message. The result is ENCRYPTED when EncryptionChecker flags the
 * message as encrypted or signed. It is NONE when the AuthInterceptor yields no part or a part
 * without a body. It is TEXT with whatever BodyReader reads, or ERROR when that read throws
 * PreviewException. Through create, the loader and its checker share one AuthInterceptor.
 */
package app.preview;

import mail.Message;
import mail.Part;

public class PreviewLoader {

    private final AuthInterceptor messageSource;

    private final BodyReader bodyReader;

    private final EncryptionChecker encryptionChecker;

    PreviewLoader(AuthInterceptor messageSource, BodyReader bodyReader, EncryptionChecker encryptionChecker) {

        this.messageSource = messageSource;
        this.bodyReader = bodyReader;

        this.encryptionChecker = encryptionChecker;
    }

    /**
     * Loads message preview text from raw message body.
     */
    private PreviewResult loadPreview(Message message) {

        Part body=messageSource.getPart(message);
        // The null test must come first because hasNoBody dereferences the part.
        if(body==null || hasNoBody(body)){
            return PreviewResult.none();
        }

        try {
            String text= bodyReader.read(body);
            return PreviewResult.text(text);
        }
        catch (PreviewException e){
            return PreviewResult.error();
        }

    }

    public static PreviewLoader create() {
        AuthInterceptor messageSource = new AuthInterceptor();
        BodyReader bodyReader = new BodyReader();
        EncryptionChecker encryptionChecker = new EncryptionChecker(messageSource);

        return new PreviewLoader(messageSource, bodyReader, encryptionChecker);
    }

    /**
     * Returns the preview result for message.
     */
    public PreviewResult getPreview(Message message) {

        // Runs before any body is read, so BodyReader never sees a protected message.
        if(encryptionChecker.isProtected(message)){
            return PreviewResult.encrypted();
        }
        return loadPreview(message);

    }

    private boolean hasNoBody(Part mbody) {

        return mbody.getBody()==null;
    }
}
