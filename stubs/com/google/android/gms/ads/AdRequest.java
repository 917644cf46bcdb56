// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdRequest (not served
// here). There is no ad server, so a request carries nothing. Only the members this project's
// callers use (AdHelper).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            // Ignores the device id; a request here carries nothing.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
