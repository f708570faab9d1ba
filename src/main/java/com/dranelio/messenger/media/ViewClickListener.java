/*
 * Receives header title clicks that HeaderClickListener forwards when the grid adapter is
 * clickable.
 */
package com.dranelio.messenger.media;

import android.view.View;

public abstract interface ViewClickListener
{
    public abstract void onViewClicked(View view);
}
