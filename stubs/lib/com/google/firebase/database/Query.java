package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase's Query: a node of the in-process tree of {@link FirebaseDatabase},
 * optionally narrowed to the one child whose key equalTo names. addValueEventListener hands the
 * listener the node as it stands; no later change is sent, so removeEventListener has nothing to stop.
 */
public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String key;

    Query(FirebaseDatabase database, String path, String key) {
        this.database = database;
        this.path = path;
        this.key = key;
    }

    public Query orderByKey() {
        return this;
    }

    public Query equalTo(String value) {
        return new Query(database, path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Map<String, Object> values = new TreeMap<>();
        String prefix = path.isEmpty() ? "" : path + "/";
        synchronized (database) {
            for (Map.Entry<String, Object> entry : database.values.entrySet()) {
                String name = entry.getKey();
                if (key == null || !name.startsWith(prefix) || name.startsWith(prefix + key + "/")
                        || name.equals(prefix + key)) {
                    values.put(name, entry.getValue());
                }
            }
        }
        listener.onDataChange(new DataSnapshot(values, path));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
    }
}
