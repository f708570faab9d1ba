/*
 * Runnable that dismisses the owning ConnectCheckRunnable's fragment reveal view, passing a
 * ReturnAnimEndListener built around this runnable.
 */
package com.dranelio.activity.weline;

class DismissRunnable implements Runnable
{

    public void run()
    {
        owner.fragment.revealView.dismiss(new ReturnAnimEndListener(this));
    }

    final ConnectCheckRunnable owner;

    DismissRunnable(ConnectCheckRunnable connectcheckrunnable)
    {
        super();
        owner = connectcheckrunnable;
    }
}
