/*
 * Volley response listener for the click record request; it drops the reply and does not keep its
 * AppAd argument.
 */
package com.dorlelor.adsdk.click;

import com.android.volley.Response;

final class NoOpResponseListener implements Response.Listener {

    NoOpResponseListener(AppAd ad) {
    }

    @Override
    public final void onResponse(Object response) {
        // NoOp
    }
}
