// Stand-in for com.google.firebase.auth.FirebaseAuthException (firebase-auth is not served): a failed
// sign-in, sign-up or password reset, with the error code the app switches on (e.g. ERROR_USER_NOT_FOUND).
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String errorCode;

    FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
