// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.InterstitialAd (not served
// here). There is no ad server: a load finds nothing to show. Events go to the listener later,
// posted to the main looper. Only the members this project's callers use (Scoreboard).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /**
     * The error code of a request that found no ad.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        post(new Runnable() {
            @Override
            public void run() {
                // Every load fails with no fill here; the SDK may load an ad.
                adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    /**
     * An interstitial that is shown opens and is closed.
     */
    public void show() {
        // Reports opened and closed though no ad loaded; the SDK's show does nothing while no ad
        // is loaded.
        post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdClosed();
            }
        });
    }

    /**
     * The listener is read when the event runs, so one set right after the call still gets it.
     */
    private void post(final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    event.run();
                }
            }
        });
    }
}
