// Stand-in for com.google.android.gms.ads.AdSize (play-services-ads as served lacks this code's API): a
// banner size in dp; the anchored banner is as wide as asked and 50, 60 or 90 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = width < 468 ? 50 : width < 728 ? 60 : 90;
        return new AdSize(width, height);
    }

    public int getHeightInPixels(Context context) {
        return toPixels(context, heightDp);
    }

    static int toPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
