// Stand-in for the Google consent SDK's com.google.ads.consent.ConsentForm (not served here): a
// plain dialog listing the options the caller enabled. The choice is kept by the
// ConsentInformation stand-in and reported to the listener. Only the members this project's
// callers use (GdprHelper).
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption;
    private final boolean nonPersonalizedAdsOption;
    private final boolean adFreeOption;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.personalizedAdsOption = builder.personalizedAdsOption;
        this.nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
        this.adFreeOption = builder.adFreeOption;
    }

    /**
     * Nothing to download: reports the form as loaded, posted to the main looper.
     */
    public void load() {
        // Nothing is fetched, so onConsentFormError is never called here, unlike the SDK, whose
        // load fetches the form over the network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormLoaded();
            }
        });
    }

    /**
     * Shows the dialog. Picking an option closes it; personalized or non-personalized ads are kept
     * as the consent status, the ad-free option keeps the status as it was and reports that the
     * user prefers no ads.
     */
    public void show() {
        final List<ConsentStatus> choices = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (personalizedAdsOption) {
            choices.add(ConsentStatus.PERSONALIZED);
            labels.add("Yes, show me ads that suit me");
        }
        if (nonPersonalizedAdsOption) {
            choices.add(ConsentStatus.NON_PERSONALIZED);
            labels.add("No, show me ads that suit me less");
        }
        if (adFreeOption) {
            // null stands for the ad-free option
            choices.add(null);
            labels.add("Pay for the ad-free version");
        }
        // Shows without checking that load() ran first, unlike the SDK, which reports an error for
        // a form that is not loaded.
        new AlertDialog.Builder(context)
                .setTitle("Ads and your data")
                .setCancelable(false)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                        ConsentStatus choice = choices.get(which);
                        if (choice != null) {
                            consentInformation.setConsentStatus(choice);
                        }
                        listener.onConsentFormClosed(consentInformation.getConsentStatus(), Boolean.valueOf(choice == null));
                    }
                })
                .show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormOpened();
            }
        });
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;
        private boolean adFreeOption;

        /**
         * The privacy policy URL is ignored here; the SDK's form shows a link to it.
         */
        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalizedAdsOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            this.adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
