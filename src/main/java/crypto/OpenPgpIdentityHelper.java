package crypto;

import android.text.TextUtils;

import com.melletix.k9.Identity;

/** The OpenPGP user id of an identity, as key providers match it. */
public class OpenPgpIdentityHelper {
    /** "Name <email>", or the email alone when the identity has no name. */
    public static String buildUserId(Identity identity) {
        if (TextUtils.isEmpty(identity.getName())) {
            return "<" + identity.getEmail() + ">";
        }
        return identity.getName() + " <" + identity.getEmail() + ">";
    }
}
