// Stand-in for the Play Games samples' BaseGameUtils: the sign-in resolution opens the stand-in
// service's sign-in screen for result; errors show a plain dialog.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.PlayGamesService;

public final class BaseGameUtils {

    private BaseGameUtils() {
    }

    /** True when the sign-in screen was started for result with requestCode. */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            activity.startActivityForResult(PlayGamesService.signInIntent(activity), requestCode);
            return true;
        }
        showError(activity, fallbackErrorMessage);
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        // The samples' helper chooses its message by actResp; here actResp is ignored.
        showError(activity, activity.getString(errorDescription));
    }

    /** False when one of these string resources is empty. */
    public static boolean verifySampleSetup(Activity activity, int... resIds) {
        for (int resId : resIds) {
            if (activity.getString(resId).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static void showError(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
