// Stand-in for the Google consent SDK's com.google.ads.consent.ConsentStatus (not served here):
// the user's choice about ads. GdprHelper compares with UNKNOWN; the consent form stand-in records
// the other two.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
