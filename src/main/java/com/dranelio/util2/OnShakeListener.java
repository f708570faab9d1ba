/*
 * Callback that ShakeDetector invokes each time it recognizes a shake.
 */
package com.dranelio.util2;

public interface OnShakeListener {
    public void onShake();
}
