// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (play-services-ads as served lacks this
// code's API): the reward handed to onUserEarnedReward; the app reads nothing from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
