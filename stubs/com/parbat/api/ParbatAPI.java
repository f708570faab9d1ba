// Stand-in for the Parbat ad SDK's entry point: serves no ads; every ad list comes back empty.
package com.parbat.api;

import android.content.Context;

import com.parbat.entity.AdData;
import com.parbat.interfaces.IAdDataBack;

import java.util.ArrayList;

public class ParbatAPI {

    public static ParbatAPI getInstance(Context context, String appId, String appKey) {
        return new ParbatAPI();
    }

    /** No fill: the callback gets an empty list. */
    public void getAdDataList(Context context, IAdDataBack callback) {
        callback.onDataBack(new ArrayList<AdData>());
    }

    /** There is no ad to open. */
    public void clickAd(Context context, AdData adData) {
    }
}
