/*
 * Holds the single shared TransferList, created when this holder class first loads.
 */
package com.dranelio.messenger.download;

class InstanceHolder {
    static TransferList instance = new TransferList();
}
