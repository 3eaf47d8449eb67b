// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth is not served): accounts are kept in
// memory for the process; results come through the real Tasks API (play-services-tasks).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** Accounts by lower-cased email. */
    private final Map<String, Account> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private static final class Account {
        final FirebaseUser user;
        final String password;

        Account(FirebaseUser user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The returned Task is already complete when it is returned, unlike real FirebaseAuth, whose
     * sign-in and sign-up tasks complete later after a server call.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Account account = accounts.get(normalize(email));
        if (account == null) {
            return failed("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
        }
        if (!account.password.equals(password)) {
            return failed("ERROR_WRONG_PASSWORD", "The password is invalid.");
        }
        currentUser = account.user;
        return succeeded();
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = normalize(email);
        if (!EMAIL.matcher(key).matches()) {
            return failed("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
        }
        if (accounts.containsKey(key)) {
            return failed("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        }
        if (password == null || password.length() < 6) {
            return failed("ERROR_WEAK_PASSWORD", "The given password is invalid.");
        }
        String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        Account account = new Account(new FirebaseUser(uid, key), password);
        accounts.put(key, account);
        currentUser = account.user;
        return succeeded();
    }

    /**
     * No email is sent here: the task only reports success or failure. Real FirebaseAuth sends a
     * reset email from its servers.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        String key = normalize(email);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (!EMAIL.matcher(key).matches()) {
            source.setException(new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        } else if (!accounts.containsKey(key)) {
            source.setException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        } else {
            source.setResult(null);
        }
        return source.getTask();
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private static String normalize(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    private static Task<AuthResult> failed(String code, String message) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(new FirebaseAuthException(code, message));
        return source.getTask();
    }

    private static Task<AuthResult> succeeded() {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult() {
        });
        return source.getTask();
    }
}
