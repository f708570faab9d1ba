/*
 * Calls owner.scanPhotos while running can be swapped from true to false, so sets made during a
 * scan collapse into one more pass.
 */
package com.dranelio.activity.weline.service;

import java.util.concurrent.atomic.AtomicBoolean;

class DrainWorkerC implements Runnable {
  final MediaScanner owner;
  AtomicBoolean running;

  DrainWorkerC(MediaScanner scanner) {
    owner = scanner;
    running = new AtomicBoolean(false);
  }

  @Override
  public void run() {
    while (running.compareAndSet(true, false)) {
      owner.scanPhotos();
    }
  }
}
