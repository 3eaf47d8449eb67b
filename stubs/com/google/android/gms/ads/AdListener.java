// Stand-in for com.google.android.gms.ads.AdListener (play-services-ads as served lacks this code's API):
// the callbacks of an InterstitialAd, called on the main looper.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
