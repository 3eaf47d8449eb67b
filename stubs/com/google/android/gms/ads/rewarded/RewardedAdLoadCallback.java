// Stand-in for com.google.android.gms.ads.rewarded.RewardedAdLoadCallback (play-services-ads as served
// lacks this code's API): told on the main looper that a RewardedAd has loaded.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
