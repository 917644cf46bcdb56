// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdListener (not served
// here): the events of an ad, each empty unless overridden. Only the methods this project's
// callers override (Scoreboard).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
