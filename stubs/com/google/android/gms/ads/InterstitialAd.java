// Stand-in for com.google.android.gms.ads.InterstitialAd (play-services-ads as served lacks this code's
// API): loadAd posts the load, and the ad becomes loaded when that completes on the main looper (with
// onAdLoaded); show() closes it at once (onAdClosed on the main looper), so each ad-gated path of the
// app runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        post(true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless loaded; an ad is shown once. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        post(false);
    }

    private void post(final boolean loadedEvent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadedEvent) loaded = true;
                AdListener l = listener;
                if (l == null) return;
                if (loadedEvent) l.onAdLoaded(); else l.onAdClosed();
            }
        });
    }
}
