// Stand-in for the native-ad SDK's ad manager: there is no ad server here, so a load reports no fill.
package com.dorlelor.adsdk;

import android.content.Context;

public class AdManager {
    private final b_2 adListener;

    public AdManager(Context context, b_2 adListener) {
        this.adListener = adListener;
    }

    /** No ads are served: the listener hears that the load failed. */
    public void loadAds() {
        adListener.a();
    }

    /** Listener for clicks on the manager's ads; with no ads it is never called, so it is not kept. */
    public void setListener(AdHost clickListener) {
    }
}
