// Stand-in for the Google consent SDK's com.google.ads.consent.ConsentInformation (not served
// here). There is no consent server: the status is the one the user chose in the consent form
// stand-in, kept in the app's default SharedPreferences, and UNKNOWN until then. Only the members
// this project's callers use (GdprHelper), plus what the form stand-in needs.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentInformation {

    private static final String KEY_CONSENT_STATUS = "consentStatus";

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Reports the kept status later, posted to the main looper.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        // The publisher ids are ignored and no server is asked, so onFailedToUpdateConsentInfo
        // never fires here, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    /**
     * Forgets the kept status, so it is UNKNOWN again.
     */
    public void reset() {
        preferences().edit().remove(KEY_CONSENT_STATUS).apply();
    }

    /**
     * Package-private here; the SDK makes getConsentStatus and setConsentStatus public.
     */
    ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences().getString(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    void setConsentStatus(ConsentStatus consentStatus) {
        preferences().edit().putString(KEY_CONSENT_STATUS, consentStatus.name()).apply();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
