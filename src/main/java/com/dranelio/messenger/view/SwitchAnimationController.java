/*
 * Cannot be instantiated, because the private constructor throws; the class only holds a static
 * Handler created when the class loads.
 */
package com.dranelio.messenger.view;

import android.os.Handler;

public class SwitchAnimationController
{
    private static final Handler handler = new SwitchAnimationHandler();

    private SwitchAnimationController()
    {
        throw new UnsupportedOperationException();
    }

}
