/*
 * Callback for the raw body of a recommend request; RecommendTask passes an empty string when the
 * request fails.
 */
package com.dranelio.activity.ranking;

public interface RecommendListener {

    void onResult(String res);
}
