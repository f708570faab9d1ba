/*
 * Callback for item actions, each with an anchor view, and for item choices.
 */
package com.dranelio.util2;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(String fid, int actionId, View anchor);

    void onItemChosen(String fid);
}
