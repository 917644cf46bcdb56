package de.zalratec.zwanzigab.util;

import com.google.android.gms.ads.AdRequest;

/**
 * Helper that configures the app-wide test devices for ad serving.
 */
public class AdHelper {

    /**
     * @return an {@link AdRequest} pre-populated with the project's known test devices.
     */
    public static AdRequest getAdRequestWithTestDevices() {

        // The listed devices get test ads from requests built here. All other devices get normal
        // ads.
        return new AdRequest.Builder()
                .addTestDevice("01E65FA7A85F62D83D6626DCF01517BF")
                .addTestDevice("C21FE3D5C95AC112B96CBFB72305E4D3")
                .addTestDevice("B0F5C101428C0D3F3659CC80825FAAC4")
                .addTestDevice("49167A182E6512BE14A2C9C1B4D8A52E")
                .build();
    }
}
