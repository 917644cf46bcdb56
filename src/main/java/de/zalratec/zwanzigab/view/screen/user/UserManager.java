/*
 * Account screen whose buttons start UserLogin and UserRegister, and whose status text is chosen
 * from Preferences.isUserRegistered. onCreate only finds the views and sets the listeners. The
 * text is filled in onResume, which also runs when either of the started screens closes and this
 * one returns to the front.
 */
package de.zalratec.zwanzigab.view.screen.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;

/**
 * User account screen.
 *
 * Shows whether the user is registered and leads to the login and register screens.
 */
public class UserManager extends BaseActivity {

    TextView textViewUserStatus;
    Button loginButton;
    Button registerButton;
    Preferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);

        preferences = new Preferences(this);

        textViewUserStatus = (TextView) findViewById(R.id.text_user_status);

        loginButton = (Button) findViewById(R.id.button_user_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen stays below the login screen, so closing login returns here.
                startActivity(new Intent(UserManager.this, UserLogin.class));
            }
        });

        registerButton = (Button) findViewById(R.id.button_user_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserManager.this, UserRegister.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the state is current when login or register closes.
        if (preferences.isUserRegistered()) {
            textViewUserStatus.setText(getString(R.string.user_manager_registered));
        } else {
            textViewUserStatus.setText(getString(R.string.user_manager_not_registered));
        }
    }
}
