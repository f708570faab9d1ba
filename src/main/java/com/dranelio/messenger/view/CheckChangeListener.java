/*
 * Keeps a payload's selected flag and the adapter's selected count in step with one list checkbox.
 */
package com.dranelio.messenger.view;

import android.widget.CompoundButton;

import com.dranelio.messenger.model.GenericPayload;

class CheckChangeListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final FileBrowserAdapter adapter;
    final GenericPayload item;

    CheckChangeListener(FileBrowserAdapter adapter, GenericPayload payload)
    {
        this.adapter = adapter;
        item = payload;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Returns early when the flag already matches, so rebinding in getView, or unchecking
        // after the flag was cleared, leaves the count unchanged.
        if (item.selected == isChecked)
            return;
        item.selected = isChecked;
        adapter.changeSelection(isChecked);
    }
}
