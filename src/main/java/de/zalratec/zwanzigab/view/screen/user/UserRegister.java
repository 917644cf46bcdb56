/*
 * Creates a new FirebaseAuth account from an email and password, using the same local checks as
 * the login screen. The password must have more than five characters, and the email must fully
 * match Android's email pattern. onCreate wires the register button and builds the auth-state
 * listener, which onStart attaches and onStop detaches. On success the registered flag is set
 * through Preferences and the screen finishes; on failure a short toast leaves the form open.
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
 * User register screen.
 *
 */

public class UserRegister extends BaseActivity {

    private static String TAG = "Firebase";

    /**
     * Assigned in onCreate after the button listener is set and used by onStart, so onCreate must
     * precede both.
     */
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    Button registerButton;
    EditText editTextEmail;
    EditText editTextPassword;
    Preferences preferences;
    ToastZwanzigAb toastZwanzigAb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);

        preferences = new Preferences(this);
        toastZwanzigAb = new ToastZwanzigAb(this);

        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);

        registerButton = findViewById(R.id.register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as on the login screen: a five-character password is rejected before
                // the email is even checked.
                if (editTextPassword.getText().toString().length() > 5) {
                    if (isValidEmail(editTextEmail.getText().toString())) {
                        final ZwanzigAbProgressDialog progressDialog = new ZwanzigAbProgressDialog(UserRegister.this, getResources().getString(R.string.in_progress));
                        mAuth.createUserWithEmailAndPassword(editTextEmail.getText().toString(), editTextPassword.getText().toString())
                                .addOnCompleteListener(UserRegister.this, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        // Closed before the result is checked, so it goes away on
                                        // both outcomes.
                                        progressDialog.dismiss();
                                        Log.d(TAG, "createUserWithEmail:onComplete:" + task.isSuccessful());
                                        if (!task.isSuccessful()) {
                                            toastZwanzigAb.showToast(UserRegister.this, getResources().getString(R.string.auth_failed), Toast.LENGTH_SHORT);
                                        } else {
                                            // Reached only when the account was created; Firebase
                                            // also signs the new user in at that point, which the
                                            // auth-state listener reports with its own toast.
                                            preferences.setUserRegistered(true);
                                            finish();
                                        }
                                    }
                                });
                    } else {
                        toastZwanzigAb.showToast(UserRegister.this, getResources().getString(R.string.email_invalid), Toast.LENGTH_LONG);
                    }
                } else {
                    toastZwanzigAb.showToast(UserRegister.this, getResources().getString(R.string.password_longer_five), Toast.LENGTH_LONG);
                }
            }
        });

        mAuth = FirebaseAuth.getInstance();
        // Unlike the login screen's listener, this one shows a toast when a user is signed in.
        // Firebase also calls it right after it is added in onStart, so a user who is already
        // signed in sees the toast each time the screen starts.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    toastZwanzigAb.showToast(UserRegister.this, getResources().getString(R.string.user_logged_in), Toast.LENGTH_LONG);
                } else {
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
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
