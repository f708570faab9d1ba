/*
 * Lookup table that maps each WifiApState constant, indexed by its ordinal, to a case number from
 * 1 to 5 for switch statements over that enum. Slots that are never assigned stay 0. Each
 * assignment sits in its own try block, so a NoSuchFieldError for one constant skips only that
 * entry.
 */
package com.dranelio.activity;

import com.dranelio.util2.WifiApState;

// maps WifiApState ordinals to switch case indexes
class WifiApStateMap {
    /**
     * The array is sized by values().length so every ordinal has a slot; for example,
     * WIFI_AP_STATE_ENABLED maps to 4 whatever its ordinal is.
     */
    static final int[] $SwitchMap$com$dranelio$util2$WifiApState = new int[WifiApState.values().length];

    static {
        try {
            $SwitchMap$com$dranelio$util2$WifiApState[WifiApState.WIFI_AP_STATE_DISABLING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dranelio$util2$WifiApState[WifiApState.WIFI_AP_STATE_DISABLED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dranelio$util2$WifiApState[WifiApState.WIFI_AP_STATE_ENABLING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dranelio$util2$WifiApState[WifiApState.WIFI_AP_STATE_ENABLED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$dranelio$util2$WifiApState[WifiApState.WIFI_AP_STATE_FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
