/*
 * Runnable posted by StatsLoader.run that calls updateUi on the handler's thread.
 */
package com.dranelio.setname;

class UpdateUiRunnable implements Runnable {
    final StatsLoader loader;

    UpdateUiRunnable(StatsLoader statsLoader) {
        loader = statsLoader;
    }

    @Override
    public void run() {
        loader.updateUi();
    }
}
