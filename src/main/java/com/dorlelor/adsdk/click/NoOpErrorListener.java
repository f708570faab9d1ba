/*
 * Volley error listener for the click record request; it ignores every error and does not keep its
 * AppAd argument.
 */
package com.dorlelor.adsdk.click;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NoOpErrorListener implements Response.ErrorListener {

    NoOpErrorListener(AppAd ad) {
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // NoOp
    }
}
