// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.reward.RewardedVideoAd (not
// served here). There is no ad server: a load finds nothing to show, unless a test's own call to
// serveVideos gave the instance created last a video. A video that is shown runs through and
// reports its reward and then its close. Events go to the listener later, posted to the main
// looper. Only the members this project's callers use (Game).
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    /**
     * The error code of a request that found no ad.
     */
    private static final int ERROR_CODE_NO_FILL = 3;

    /**
     * The instance created last, the one serveVideos acts on.
     */
    private static RewardedVideoAd current;

    private RewardedVideoAdListener listener;
    private boolean hasVideo;

    public RewardedVideoAd() {
        current = this;
    }

    /**
     * For tests only: loads of the instance created last find a video.
     */
    public static void serveVideos() {
        current.hasVideo = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad unit id and the request are ignored; whether a video loads depends only on
     * serveVideos.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        post(new Runnable() {
            @Override
            public void run() {
                if (hasVideo) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        // Runs every event without checking that a video loaded, unlike the SDK, which shows
        // nothing while no ad is loaded.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoStarted();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewarded(new RewardItem());
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    /**
     * After this no more events are reported.
     */
    public void destroy(Context context) {
        listener = null;
    }

    /**
     * The listener is read when the event runs.
     */
    private void post(final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    event.run();
                }
            }
        });
    }
}
