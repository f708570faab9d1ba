/*
 * Forwards a drawable's callbacks to the guide activity: an invalidation sets the drawable again
 * as the pager's background, and animation frames are posted to or removed from the activity's
 * handler.
 */
package com.dranelio.messenger;

import android.graphics.drawable.Drawable;

class GuideDrawableCallback implements Drawable.Callback
{
    final GuideActivity activity;

    GuideDrawableCallback(GuideActivity activity)
    {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void invalidateDrawable(Drawable who)
    {
        this.activity.pager.setBackgroundDrawable(who);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when)
    {
        // The drawable passes an uptime-based time, which is what postAtTime expects.
        this.activity.handler.postAtTime(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what)
    {
        this.activity.handler.removeCallbacks(what);
    }
}
