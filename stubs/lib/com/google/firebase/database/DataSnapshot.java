package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Firebase's DataSnapshot: one node of a copy of the in-process tree of
 * {@link FirebaseDatabase}, its value and its children.
 */
public class DataSnapshot {
    private final Map<String, Object> values;
    private final String path;

    DataSnapshot(Map<String, Object> values, String path) {
        this.values = values;
        this.path = path;
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Only a value set at exactly this path returns; a node with only children gives null, where
     * Firebase gives a Map.
     */
    public Object getValue() {
        return values.get(path);
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(values, path.isEmpty() ? name : path + "/" + name);
    }

    public Iterable<DataSnapshot> getChildren() {
        String prefix = path.isEmpty() ? "" : path + "/";
        Set<String> names = new LinkedHashSet<>();
        for (String key : values.keySet()) {
            if (key.startsWith(prefix) && key.length() > prefix.length()) {
                names.add(key.substring(prefix.length()).split("/")[0]);
            }
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (String name : names) {
            children.add(child(name));
        }
        return children;
    }
}
