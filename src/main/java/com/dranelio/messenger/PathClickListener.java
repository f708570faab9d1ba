/*
 * Forwards the clicked view's tag, read as a path, to the gallery's selection listener; clicks
 * with no listener or an empty or null tag are ignored.
 */
package com.dranelio.messenger;

import android.text.TextUtils;
import android.view.View;

class PathClickListener implements View.OnClickListener {

    final PathGallery	gallery;

    PathClickListener(PathGallery pathGallery)
    {
        this.gallery = pathGallery;
    }

    @Override
    public void onClick(View v) {
        String path = (String) v.getTag();
        if ((this.gallery.selectionListener != null) && (!TextUtils.isEmpty(path))) {
            this.gallery.selectionListener.onPathSelected(path);
        }
    }
}
