// Stand-in for the native-ad SDK's click listener: told when an ad's store page was opened, or when the click failed.
package com.dorlelor.adsdk;

public interface AdHost {
    void onAdClicked();

    void onAdClickFailed();
}
