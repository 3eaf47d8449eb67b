// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served): a uid and an email.
package com.google.firebase.auth;

public final class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
