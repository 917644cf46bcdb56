// Stand-in for the Google consent SDK's com.google.ads.consent.ConsentFormListener (not served
// here): the events of the consent form, each empty unless overridden (GdprHelper overrides all).
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
