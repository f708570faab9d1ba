/*
 * Keeps a CategoryPayload's selected flag in step with its row checkbox, and tells the
 * FileListAdapter to raise or lower its selected count.
 */
package com.dranelio.messenger;

import android.widget.CompoundButton;

import com.dranelio.messenger.model.CategoryPayload;

class EntryCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener {

    final CategoryPayload entry;
    final FileListAdapter adapter;

    EntryCheckListener(FileListAdapter adapter, CategoryPayload entry) {
        super();
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkbox, boolean flag) {
        // Returning on an unchanged state stops programmatic setChecked calls, such as the one in
        // getView, from counting the same entry twice.
        if(entry.selected == flag){
            return;
        }else{
            entry.selected = flag;
            adapter.stepSelectedCount(flag);
        }
    }
}
