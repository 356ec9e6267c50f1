package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase's DatabaseReference: a path into the in-process tree of
 * {@link FirebaseDatabase}, a {@link Query} of it. setValue keeps the value and returns a completed Task;
 * addValueEventListener (Query's) hands the listener the node as it stands.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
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
}
