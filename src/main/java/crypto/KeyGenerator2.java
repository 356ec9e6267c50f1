package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The "key" field of a request to the account server: the SHA-256 hex digest of the request's
 * flag and values, joined as each caller gives them, so the server can check the request.
 */
public class KeyGenerator2 {
    public static String generateKey(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored form of a Secret Keeper passkey: its SHA-256 hex digest. */
    public static String hash(String passkey) throws NoSuchAlgorithmException, java.io.UnsupportedEncodingException {
        return generateKey(passkey);
    }
}
