package com.dranelio.messenger.view;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler SwitchAnimationController keeps for its animation steps; it runs them on the main
 * thread.
 */
class SwitchAnimationHandler extends Handler
{
    SwitchAnimationHandler()
    {
        super(Looper.getMainLooper());
    }
}
