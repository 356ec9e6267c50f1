package encoding;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes an account id (the address) for form fields: Base64 of its UTF-8 bytes, one line. */
public class IdEncoder {

    public static String encode(String id) {
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
