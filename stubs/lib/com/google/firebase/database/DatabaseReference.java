package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase's DatabaseReference: a path into the in-process tree of
 * {@link FirebaseDatabase}. setValue keeps the value and returns a completed Task;
 * addValueEventListener hands the listener the node as it stands.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    public Task<Void> setValue(Object value) {
        synchronized (database) {
            database.values.put(path, value);
        }
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (database) {
            snapshot = new DataSnapshot(new java.util.TreeMap<>(database.values), path);
        }
        listener.onDataChange(snapshot);
        return listener;
    }
}
