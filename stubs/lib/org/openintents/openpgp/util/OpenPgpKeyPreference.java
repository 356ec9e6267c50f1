/*
 * Stand-in for org.openintents.openpgp.util.OpenPgpKeyPreference of the OpenPGP API library
 * (org.sufficientlysecure:openpgp-api, not served on Maven Central): a preference holding the id
 * of the OpenPGP key chosen for a user id. A click asks the provider app for the signing key
 * (ACTION_GET_SIGN_KEY_ID with the user id, as an activity for result instead of the library's
 * service binding); the key id comes back in the result's "sign_key_id". Members the app calls:
 * getValue, setValue, setOpenPgpProvider, setDefaultUserId, handleOnActivityResult.
 */
package org.openintents.openpgp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

public class OpenPgpKeyPreference extends Preference {
    public static final int REQUEST_CODE_KEY_PREFERENCE = 9999;
    public static final String ACTION_GET_SIGN_KEY_ID = "org.openintents.openpgp.action.GET_SIGN_KEY_ID";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SIGN_KEY_ID = "sign_key_id";
    public static final long NO_KEY = 0;

    private long keyId = NO_KEY;
    private String openPgpProvider;
    private String defaultUserId;

    public OpenPgpKeyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenPgpProvider(String packageName) {
        openPgpProvider = packageName;
    }

    public void setDefaultUserId(String userId) {
        defaultUserId = userId;
    }

    public long getValue() {
        return keyId;
    }

    public void setValue(long keyId) {
        this.keyId = keyId;
        setSummary(keyId == NO_KEY ? "No key selected" : "Key " + Long.toHexString(keyId).toUpperCase());
    }

    @Override
    protected void onClick() {
        Intent intent = new Intent(ACTION_GET_SIGN_KEY_ID).setPackage(openPgpProvider)
                .putExtra(EXTRA_USER_ID, defaultUserId);
        try {
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_KEY_PREFERENCE);
        } catch (ActivityNotFoundException e) {
            setSummary("The OpenPGP app cannot select a key");
        }
    }

    /** Takes the chosen key from the provider's answer; true when the result was this preference's. */
    public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_KEY_PREFERENCE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            long chosen = data.getLongExtra(EXTRA_SIGN_KEY_ID, NO_KEY);
            if (callChangeListener(chosen)) {
                setValue(chosen);
            }
        }
        return true;
    }
}
