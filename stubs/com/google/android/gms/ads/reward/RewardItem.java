// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.reward.RewardItem (not
// served here): the reward of a rewarded video. This project's callers use it as a type only.
package com.google.android.gms.ads.reward;

public class RewardItem {

    RewardItem() {
    }
}
