package com.dranelio.messenger.view;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a row's child views. It is stored as the row's tag and reused when the row is recycled.
 */
public final class SharedFileBrowser$ViewHolder {

        public ImageView thumbView;

        public ImageView badgeView;

        public TextView nameText;

        public TextView detailText;

        public CheckBox checkBox;

        public LinearLayout container;
        final SharedFileBrowser browser;

        public SharedFileBrowser$ViewHolder(SharedFileBrowser fileBrowser) {
            this.browser = fileBrowser;
        }
}
