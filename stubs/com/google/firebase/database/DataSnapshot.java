// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database is not served): an immutable
// node of the in-process tree (see Tree) and its key.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean hasChildren() {
        return node instanceof Map && !((Map<?, ?>) node).isEmpty();
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                out.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return out;
    }

    /** path may hold several segments separated by '/'. */
    public DataSnapshot child(String path) {
        List<String> parts = Tree.split(path);
        return new DataSnapshot(parts.isEmpty() ? key : parts.get(parts.size() - 1), Tree.get(node, parts));
    }

    /**
     * The value as the class: String, Long, Double, Boolean, Map (or Object) give the stored value; other
     * classes are built with their no-argument constructor and setters. Null when there is no value.
     */
    public <T> T getValue(Class<T> valueType) {
        return Tree.fromTree(node, valueType);
    }
}
