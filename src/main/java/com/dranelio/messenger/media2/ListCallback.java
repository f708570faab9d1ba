/*
 * Callback that receives one raw List in a single call.
 */
package com.dranelio.messenger.media2;

import java.util.List;

public interface ListCallback {
    void accept(List t);
}
