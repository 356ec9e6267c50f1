package crypto;

import mail.Part;
import mime.MessageUtils;

/** Tells an inline OpenPGP-signed text part. */
public class SignatureChecker {
    private static final String PGP_SIGNED_HEADER = "-----BEGIN PGP SIGNED MESSAGE-----";

    /** True when the part's text begins (after blank space) with an OpenPGP signed-message block. */
    public static boolean isSignedPart(Part part) {
        if (part == null) {
            return false;
        }
        String text = MessageUtils.readTextBody(part, 1024L);
        return text != null && text.trim().startsWith(PGP_SIGNED_HEADER);
    }
}
