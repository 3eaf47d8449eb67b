// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth is not served): the result type of a
// sign-in or sign-up Task; the app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
