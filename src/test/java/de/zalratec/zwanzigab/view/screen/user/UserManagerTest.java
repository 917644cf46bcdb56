/*
 * Walks the account screens under Robolectric: UserManager opens UserRegister and UserLogin, whose
 * results show up as the status text once UserManager is paused and resumed. submit fills the
 * email and password and presses the button, then runs the main looper so the answer is delivered
 * before the checks. The last part stops and restarts a login screen while its request is still
 * pending.
 */
package de.zalratec.zwanzigab.view.screen.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account screen leads to registering and logging in, and shows whether the user is
 * registered; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    // The accounts of the auth stand-in live as long as the process, so each run takes a new email.
    private static final String EMAIL = "lena" + System.nanoTime() + "@example.com";

    @Test
    public void registerThenLogIn() {
        ActivityController<UserManager> controller = Robolectric.buildActivity(UserManager.class).setup();
        UserManager manager = controller.get();
        // A fresh Robolectric app has no stored registration, so the status starts as not
        // registered.
        assertEquals(manager.getString(R.string.user_manager_not_registered), status(manager));

        // Register.
        UserRegister register = open(manager, R.id.button_user_register, UserRegister.class);
        submit(register, EMAIL, "secret1", R.id.register);
        assertTrue(register.isFinishing());
        // The status is read after a pause and resume, the way it is on coming back from the
        // register screen.
        controller.pause().resume();
        assertEquals(manager.getString(R.string.user_manager_registered), status(manager));

        // Logging in sets the flag again; clear it to see that it does.
        Preferences preferences = new Preferences(manager);
        preferences.setUserRegistered(false);

        // A wrong password is refused.
        UserLogin login = open(manager, R.id.button_user_login, UserLogin.class);
        submit(login, EMAIL, "wrong11", R.id.login);
        // A refused login keeps the screen open and leaves the flag cleared above untouched; its
        // message shows in the custom toast view.
        assertFalse(login.isFinishing());
        assertFalse(preferences.isUserRegistered());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(login.getString(R.string.auth_failed),
                ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());

        // The right one logs in.
        submit(login, EMAIL, "secret1", R.id.login);
        assertTrue(login.isFinishing());
        controller.pause().resume();
        assertEquals(manager.getString(R.string.user_manager_registered), status(manager));

        // Left for a moment while the login runs: back on the screen, the login has closed its
        // progress dialog and the screen.
        ActivityController<UserLogin> again = Robolectric.buildActivity(UserLogin.class).setup();
        ((EditText) again.get().findViewById(R.id.editTextEmail)).setText(EMAIL);
        ((EditText) again.get().findViewById(R.id.editTextPassword)).setText("secret1");
        again.get().findViewById(R.id.login).performClick();
        again.pause().stop();
        // Lets the login's answer arrive while the screen is stopped, so it is handled before the
        // restart.
        ShadowLooper.idleMainLooper();
        again.restart().resume();
        // The latest dialog is the login's progress dialog, which the pending login must have
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(again.get().isFinishing());
    }

    private static String status(UserManager manager) {
        return ((TextView) manager.findViewById(R.id.text_user_status)).getText().toString();
    }

    /** Taps the button and starts the screen it opens. */
    private static <T extends Activity> T open(UserManager manager, int buttonId, Class<T> type) {
        manager.findViewById(buttonId).performClick();
        Intent intent = Shadows.shadowOf(manager).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void submit(Activity screen, String email, String password, int buttonId) {
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText(password);
        screen.findViewById(buttonId).performClick();
        // Runs the main-thread work queued by the press, so the answer of the login or
        // registration has arrived when submit returns.
        ShadowLooper.idleMainLooper();
    }
}
