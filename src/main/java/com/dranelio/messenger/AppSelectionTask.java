/*
 * Turns the current selection into a JSON string and passes it to the fragment. buildShareJson,
 * called from doInBackground, clears each selected flag as it appends that item to the array.
 * onPostExecute then records in selectedViews the thumbs still showing a check mark, before
 * sendResult hands the string to sendMessage and resets the marks, header toggles and count.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.view.View;

import com.dranelio.image.util.ImageThreadFactory;
import com.dranelio.messenger.model.AppPayload;

import org.json.JSONArray;

import java.util.Iterator;
import java.util.List;

class AppSelectionTask extends ImageThreadFactory {
    final AppFragment fragment;

    AppSelectionTask(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildShareJson((Integer[])params);
    }

    /**
     * The params are not read. An empty selection yields an empty string rather than "[]".
     */
    protected String buildShareJson(Integer ... params) {
        JSONArray jsonArray = new JSONArray();
        List items = fragment.items;
        int len = items.size();
        for (int i = 0; i < len; i++) {
            AppPayload item = (AppPayload)items.get(i);
            if (item.selected) {
                item.selected = false;
                item.addToArray(fragment.context, jsonArray);
            }
        }
        String jsonStr = "";
        if (jsonArray.length() != 0) {
            jsonStr = jsonArray.toString();
        }
        return jsonStr;
    }

    @Override
    protected void onPostExecute(Object result) {
        String str = (String) result;
        // An empty string skips the selectedViews step but is still passed to sendResult.
        if (str.length() != 0) {
            if (fragment.selectedViews.size() > 0) {
                fragment.selectedViews.clear();
            }
                Iterator j = fragment.adapter.viewHolders.iterator();
                while (j.hasNext()) {
                    AppViewHolder holder = (AppViewHolder)j.next();
                    // Check marks still show the old selection here, because buildShareJson
                    // cleared only the payload flags and not the views.
                    if (holder.checkMark.getVisibility() == View.VISIBLE) {
                        fragment.selectedViews.add(holder.thumb);
                    }
                }
            // Clears every section's select-all state.
            fragment.adapter.clearChecked();
        }
        sendResult(str);
    }
    protected void sendResult(String str) {

        this.fragment.sendMessage(str);
        Iterator k = this.fragment.adapter.viewHolders.iterator();
        while (k.hasNext()) {
            AppViewHolder holder = (AppViewHolder)k.next();
            holder.checkMark.setVisibility(View.GONE);
        }
        Iterator h = this.fragment.adapter.headerHolders.iterator();
        while (h.hasNext()) {
            HeaderViewHolder holder = (HeaderViewHolder)h.next();
            holder.toggleView.setBackgroundResource(R.drawable.unselected);
        }

        // Passing zero hides every header toggle and resets the count.
        this.fragment.adapter.setSectionCount(0);
    }
}
