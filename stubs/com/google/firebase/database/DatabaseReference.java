// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database is not served): a path in
// the in-process tree (see Tree). Writes apply at once; their Tasks are completed through the real
// TaskCompletionSource (play-services-tasks), whose listeners run on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, false, null);
    }

    /** pathString may hold several segments separated by '/'. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(Tree.append(path, pathString));
    }

    /** A child with a new unique, time-ordered key; nothing is written. */
    public DatabaseReference push() {
        return child(Tree.pushKey());
    }

    /** The last segment of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the value here: a map, String, number, Boolean, or an object (through its getters); null deletes. */
    public Task<Void> setValue(Object value) {
        return write(Collections.<List<String>, Object>singletonMap(path, value));
    }

    /** Sets each key (which may be a path with '/') below this location, leaving other children alone. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            values.put(Tree.append(path, e.getKey()), e.getValue());
        }
        return write(values);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private static Task<Void> write(Map<List<String>, Object> values) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            Tree.write(values);
            source.setResult(null);
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
