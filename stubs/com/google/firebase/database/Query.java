// Stand-in for com.google.firebase.database.Query (firebase-database is not served): a location in the
// in-process tree (see Tree), optionally filtered with orderByChild(k).equalTo(v).
package com.google.firebase.database;

import java.util.List;

public class Query {

    final List<String> path;
    final String orderByChild;
    final boolean hasEqualTo;
    final Object equalTo;

    Query(List<String> path, String orderByChild, boolean hasEqualTo, Object equalTo) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.hasEqualTo = hasEqualTo;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(this.path, path, false, null);
    }

    /** Keeps the children whose orderByChild child equals value. */
    public Query equalTo(String value) {
        return new Query(path, orderByChild, true, value);
    }

    /** Calls onDataChange once, on the main looper, with the data as it is now. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = Tree.snapshot(this);
        Tree.onMain(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /**
     * onChildAdded for each existing child, then onChildAdded/Changed/Removed as the children change,
     * on the main looper, until removeEventListener.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Tree.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        Tree.removeChildListener(path, listener);
    }
}
