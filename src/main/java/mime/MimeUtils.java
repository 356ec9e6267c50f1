package mime;

import java.util.regex.Pattern;

/** MIME type matching. */
public class MimeUtils {

    /** True when mimeType matches matchAgainst, ignoring case; "*" in matchAgainst matches anything. */
    public static boolean matchesMimeType(String mimeType, String matchAgainst) {
        if (mimeType == null) {
            return false;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(matchAgainst).replace("*", "\\E.*\\Q"),
                Pattern.CASE_INSENSITIVE);
        return pattern.matcher(mimeType).matches();
    }
}
