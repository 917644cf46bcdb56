// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdView (not served here): a
// plain, empty FrameLayout that layouts can inflate. There is no ad server, so a banner loads
// nothing to show. Only the members this project's callers use (Scoreboard).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing and reports no event, unlike the SDK's banner.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
