/*
 * Holds one HistoryManager, created when this class is initialized and shared through a static
 * field.
 */
package com.dranelio.messenger;

class SharedInstanceHolder {
  static HistoryManager instance = new HistoryManager();
}
