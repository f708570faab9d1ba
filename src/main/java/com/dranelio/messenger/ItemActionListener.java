/*
 * Handles a choice in a file's action sheet, using the adapter, list position, row view and entry
 * captured when the row was clicked. Index 0 shares the file, 1 opens or installs it, 2 deletes
 * it, and 3 builds share JSON before opening the hotspot.
 */
package com.dranelio.messenger;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.messenger.model.CategoryPayload;
import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;

class ItemActionListener implements AndouDialog.OnActionSheetItemClick {

    final CategoryPayload entry;
    final View view;
    final int position;
    final FileListAdapter adapter;

    ItemActionListener(FileListAdapter adapter, int position, View view, CategoryPayload entry) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.view= view;
        this.entry = entry;
    }

    @Override
        public void onItemClick(int index) {
                switch(index){
                    case 0:{
                        adapter.shareItem(position, view);
                        break;
                    }
                    case 1:{
                        // Install versus open is decided by the .apk file extension, not by which
                        // adapter the entry came from.
                        if(entry.filePath.endsWith(".apk")){
                            AppUtils.installApp(adapter.fragment.getActivity(), entry.filePath, "", null, false);
                        }else{
                            FileUtil.openFile(adapter.fragment.getActivity(), entry.filePath);
                        }
                        break;
                    }
                    case 2:{
                        // Deletes the file through the fragment, then removes the entry from the
                        // adapter's list. selectedCount is lowered if the entry was checked, so
                        // the count matches the remaining entries.
                        adapter.fragment.deleteMediaFile(entry.filePath);
                        adapter.items.remove(entry);
                        adapter.notifyDataSetChanged();
                        if(entry.selected)
                        {
                            adapter.stepSelectedCount(false);
                        }
                        break;
                    }
                    case 3:{
                        // getItemShareJson also stores the JSON in DranelioMainFragment.lastPath.
                        // The hotspot opens only when that JSON is non-empty; otherwise a toast
                        // says the item is unavailable.
                        String fileListJson = adapter.getItemShareJson(position);
                        Logger.error("sdcard_share", "filecateJson="+ fileListJson);
                        if(TextUtils.isEmpty(fileListJson)){
                            Toast.makeText(adapter.fragment.getActivity(), R.string.item_unavailable, Toast.LENGTH_SHORT).show();
                        }else{
                            ((ConnectMainActivity)adapter.fragment.getActivity()).openHotspot();
                        }
                        break;
                    }
                }
        }
    }
