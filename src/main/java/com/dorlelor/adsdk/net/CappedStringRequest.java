/*
 * StringRequest that decodes the body with the platform default charset and turns off caching for
 * large bodies.
 */
package com.dorlelor.adsdk.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

public class CappedStringRequest extends StringRequest {

    public CappedStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Volley's dispatcher checks shouldCache after parsing, so a body over 10000 bytes is
        // still returned but is not stored in the cache.
        if (response.data.length > 10000) {
            setShouldCache(false);
        }
        String parsed = new String(response.data);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
