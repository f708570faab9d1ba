// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty frame that serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served: the view stays empty. */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
        removeAllViews();
    }
}
