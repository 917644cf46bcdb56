/*
 * Signs an existing user in with email and password through FirebaseAuth, and can send a password
 * reset mail to the typed address. onCreate wires both buttons and creates mAuth and the
 * auth-state listener; onStart attaches that listener and onStop detaches it, so onCreate must
 * have run first. Each button checks the fields locally before any network call, creates a
 * progress dialog, and reports the outcome with a toast. A successful sign-in sets the registered
 * flag through Preferences and closes the screen, while a failed one keeps it open for another
 * try.
 */
package de.zalratec.zwanzigab.view.screen.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.dialog.ZwanzigAbProgressDialog;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;

/**
 * User login screen.
 *
 * Users can login and reset their passwords here.
 */
public class UserLogin extends BaseActivity {

    /**
     * Log tag shared by every Log.d call in this class.
     */
    private static String TAG = "Firebase";
    /**
     * Assigned in onCreate only after the click listeners are built; this works because clicks can
     * only arrive once onCreate has returned.
     */
    private FirebaseAuth mAuth;
    /**
     * Only logs the signed-in user's uid or the signed-out state; it takes no part in deciding the
     * sign-in result.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;

    Button loginButton;
    EditText editTextEmail;
    EditText editTextPassword;
    Button resetPasswordButton;
    Preferences preferences;
    ToastZwanzigAb toastZwanzigAb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        preferences = new Preferences(this);
        toastZwanzigAb = new ToastZwanzigAb(this);

        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);

        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password must have more than five characters, so "abcde" shows the password
                // hint and "abcdef" moves on to the email check; this test runs first, so with
                // both fields wrong only the password message appears.
                if (editTextPassword.getText().toString().length() > 5) {
                    if (isValidEmail(editTextEmail.getText().toString())) {
                        // Kept in a final local so the completion callback below can dismiss it.
                        final ZwanzigAbProgressDialog progressDialog = new ZwanzigAbProgressDialog(UserLogin.this, getResources().getString(R.string.in_progress));
                        // The completion listener is not tied to the activity, so it still runs
                        // when the screen stopped meanwhile and closes the dialog and the screen.
                        mAuth.signInWithEmailAndPassword(editTextEmail.getText().toString(), editTextPassword.getText().toString())
                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        // Dismissed before branching, so the dialog closes on
                                        // success and on failure alike.
                                        progressDialog.dismiss();
                                        Log.d(TAG, "createUserWithEmail:onComplete:" + task.isSuccessful());
                                        if (!task.isSuccessful()) {
                                            // Every kind of failure leads to the same generic
                                            // message here, because the task's exception is not
                                            // inspected.
                                            toastZwanzigAb.showToast(UserLogin.this, getResources().getString(R.string.auth_failed), Toast.LENGTH_SHORT);
                                        } else {
                                            // The flag is stored before finish(), so it is already
                                            // set by the time this screen closes.
                                            preferences.setUserRegistered(true);
                                            finish();
                                        }
                                    }
                                });
                    } else {
                        toastZwanzigAb.showToast(UserLogin.this, getResources().getString(R.string.email_invalid), Toast.LENGTH_LONG);
                    }
                } else {
                    toastZwanzigAb.showToast(UserLogin.this, getResources().getString(R.string.password_longer_five), Toast.LENGTH_LONG);
                }
            }
        });

        // Obtained here rather than at field declaration; onStart relies on it being set, which
        // holds because onCreate always runs before onStart.
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        resetPasswordButton = findViewById(R.id.resetPassword);
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reset needs only a valid email; the password field is not read on this path.
                if (isValidEmail(editTextEmail.getText().toString())) {
                    final ZwanzigAbProgressDialog progressDialog = new ZwanzigAbProgressDialog(UserLogin.this, getResources().getString(R.string.in_progress));
                    // As with the sign-in call, this listener is not tied to the activity, so it
                    // still runs after the screen stops.
                    mAuth.sendPasswordResetEmail(editTextEmail.getText().toString())
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    progressDialog.dismiss();
                                    // Success only means the reset request was accepted; the user
                                    // stays on this screen either way.
                                    if (task.isSuccessful()) {
                                        toastZwanzigAb.showToast(UserLogin.this, getResources().getString(R.string.email_reset_send_success), Toast.LENGTH_LONG);
                                    } else {
                                        toastZwanzigAb.showToast(UserLogin.this, getResources().getString(R.string.email_reset_send_fail), Toast.LENGTH_LONG);
                                    }
                                }
                            });
                } else {
                    toastZwanzigAb.showToast(UserLogin.this, getResources().getString(R.string.email_invalid), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached here and removed in onStop, so the listener only logs while the screen is
        // visible and is not added twice across restarts.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
