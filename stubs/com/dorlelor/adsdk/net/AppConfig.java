// Stand-in for the native-ad SDK's remote settings: with no ad server, no click timeout is configured (0).
package com.dorlelor.adsdk.net;

public class AppConfig {

    public static long getTimeoutConfig() {
        return 0L;
    }
}
