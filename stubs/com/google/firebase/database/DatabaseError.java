// Stand-in for com.google.firebase.database.DatabaseError (firebase-database is not served): the type
// passed to onCancelled; the in-process store never cancels a listener, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
