// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (not served here): there is no
// crash report server, so messages go to the local log. Only the member this project's callers
// use (MatchManager, AllPointsCreationTask).
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        // Goes only to logcat; Crashlytics keeps it for crash reports.
        Log.i(TAG, message);
    }
}
