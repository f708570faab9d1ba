/*
 * Runnable that loads the sound player's sounds, using the splash activity as context, on whatever
 * thread runs it.
 */
package com.dranelio.messenger;

import com.dranelio.util2.SoundPlayer;

class AppInitRunnable implements Runnable {
    final SplashActivity activity;

    AppInitRunnable(SplashActivity paramSplashActivity) {
        this.activity = paramSplashActivity;
    }

    @Override
    public void run() {

        SoundPlayer.getInstance().loadSounds(this.activity);

    }
}
