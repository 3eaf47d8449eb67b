// Stand-in for com.google.android.gms.ads.AdView (play-services-ads as served lacks this code's API): a
// banner that shows nothing; once given an AdSize it takes that size (as far as its parent allows).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = adSize == null ? 0 : AdSize.toPixels(getContext(), adSize.widthDp);
        int height = adSize == null ? 0 : AdSize.toPixels(getContext(), adSize.heightDp);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
