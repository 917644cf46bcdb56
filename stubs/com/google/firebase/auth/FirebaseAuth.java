// Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseAuth (not served here):
// accounts are kept in this process only. Written from the callers in this project (UserLogin,
// UserRegister); it has only the members they call.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Creating an account, signing in and the password-reset request answer through real Tasks, so
 * the callers' completion listeners run later on the main thread. An account is an email with its
 * password; a wrong password or an unknown email fails. No mail is sent.
 */
public class FirebaseAuth {

    private static final String TAG = "FirebaseAuth";

    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final List<AuthStateListener> authStateListeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Firebase throws on an empty email or password and rejects passwords under six
        // characters; this stub checks neither and stores any string.
        if (passwords.containsKey(email)) {
            // A plain Exception, where Firebase fails with FirebaseAuthUserCollisionException.
            return Tasks.forException(new Exception("An account with this email already exists."));
        }
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString()));
        // A new account is signed in at once.
        signIn(users.get(email));
        return Tasks.forResult(new AuthResult());
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!passwords.containsKey(email) || !passwords.get(email).equals(password)) {
            // Firebase fails these with FirebaseAuthInvalidUserException or
            // FirebaseAuthInvalidCredentialsException; here one plain Exception covers both cases.
            return Tasks.forException(new Exception("The email or the password is wrong."));
        }
        signIn(users.get(email));
        return Tasks.forResult(new AuthResult());
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new Exception("There is no account with this email."));
        }
        Log.i(TAG, "password reset requested for " + email + " (no mail is sent)");
        return Tasks.forResult(null);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The listener is called once soon after it is added, and after each sign-in.
     */
    public void addAuthStateListener(AuthStateListener listener) {
        authStateListeners.add(listener);
        notifyLater(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        authStateListeners.remove(listener);
    }

    private void signIn(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : new ArrayList<>(authStateListeners)) {
            notifyLater(listener);
        }
    }

    /**
     * Posted to the main looper; a listener removed in the meantime is not called.
     */
    private void notifyLater(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (authStateListeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }
}
