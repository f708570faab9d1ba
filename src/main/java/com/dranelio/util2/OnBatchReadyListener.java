/*
 * Callback receiving a list of files together with its batch number.
 */
package com.dranelio.util2;

import java.util.List;

public interface OnBatchReadyListener {
    public void onBatchReady(List files, int batchNum);
}
