/*
 * Runs the owner's sendPendingItems with a captured Context whenever this Runnable is executed or
 * posted.
 */
package com.dranelio.messenger;

import android.content.Context;

class ContextRunnable implements Runnable {
  final HistoryManager owner;
  final Context context;

  ContextRunnable(HistoryManager owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public void run() {
    owner.sendPendingItems(context);
  }
}
