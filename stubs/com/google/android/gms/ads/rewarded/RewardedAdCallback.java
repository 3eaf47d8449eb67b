// Stand-in for com.google.android.gms.ads.rewarded.RewardedAdCallback (play-services-ads as served lacks
// this code's API): the callbacks of RewardedAd.show, called on the main looper.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
