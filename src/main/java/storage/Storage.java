/*
 * Wraps one SharedPreferences file, "k9_storage", opened in MODE_PRIVATE so only this app can read
 * it. The typed getters return the stored value or the given default, and writes go through an
 * OperationHandle built around a fresh editor.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings storage: the global settings of K9 and every account's values, under keys
 * "<uuid>.<name>" for accounts.
 */
public class Storage {
    private final SharedPreferences preferences;

    public Storage(Context context) {
        preferences = context.getSharedPreferences("k9_storage", Context.MODE_PRIVATE);
    }

    public OperationHandle edit() {
        return new OperationHandle(preferences.edit());
    }

    /**
     * Same as edit(): each call wraps a new editor, so two handles don't share pending changes.
     */
    public OperationHandle createHandle() {
        return edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
