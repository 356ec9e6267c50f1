package storage;

import android.content.SharedPreferences;

/**
 * One batch of changes to the app's settings storage. Nothing is stored until commit() (or
 * close(), the same) is called.
 */
public class OperationHandle {
    private final SharedPreferences.Editor editor;

    OperationHandle(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public OperationHandle putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public OperationHandle putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public OperationHandle putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public OperationHandle putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public OperationHandle remove(String key) {
        editor.remove(key);
        return this;
    }

    public void commit() {
        editor.commit();
    }

    public void close() {
        commit();
    }
}
