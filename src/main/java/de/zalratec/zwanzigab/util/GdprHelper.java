/*
 * Runs the ad consent flow of Google's Consent SDK. initialise asks for the current consent
 * status. When that status is unknown, or the user has asked to change it, a consent form is
 * built, loaded asynchronously and shown once loading finishes. Closing the form with the ad-free
 * choice opens the premium activation screen, and resetConsent clears the stored consent state.
 */
package de.zalratec.zwanzigab.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;

import java.net.MalformedURLException;
import java.net.URL;

public class GdprHelper {
    private static final String PUBLISHER_ID = "pub-0000000000000000";

    private final Context context;
    private ConsentForm consentForm;

    /**
     * Set by the constructor; when true, the form is shown even if a consent status is already
     * known.
     */
    boolean userWantToChange = false;



    public GdprHelper(Context context, boolean userWantToChange) {
        this.context = context;
        this.userWantToChange = userWantToChange;
    }

    public void initialise() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = { PUBLISHER_ID };
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                if (consentStatus == ConsentStatus.UNKNOWN || userWantToChange) {

                    displayConsentForm();

                }
            }

            // When the update fails, no form is shown and nothing is reported.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) { }
        });
    }


    public void resetConsent() {
        ConsentInformation.getInstance(context).reset();
    }


    private void displayConsentForm() {

        // The form is kept in a field because the load listener needs it to call show after the
        // asynchronous load finishes.
        consentForm = new ConsentForm.Builder(context, getPrivacyUrl())
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Any exception from show is logged, and the flow ends without a form on
                        // screen.
                        try {
                            consentForm.show();
                        } catch (Exception e) {
                            Log.d(Constant.DEBUG_TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        // Only the ad-free choice leads anywhere; choosing personalized or
                        // non-personalized ads just closes the form.
                        if (userPrefersAdFree) {
                            redirectToPaidVersion();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) { }
                }).withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        consentForm.load();
    }

    private URL getPrivacyUrl() {

        // Stays null when the privacy URL resource is not a valid URL, and that null is passed
        // straight to the form builder.
        URL url = null;

        try {
            url = new URL(context.getString(R.string.fest_privacy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return url;
    }


    private void redirectToPaidVersion(){
        Intent premiumActivation = new Intent(context, PremiumActivation.class);
        premiumActivation.putExtra("featureIntent", "overview");
        context.startActivity(premiumActivation);

    }
}
