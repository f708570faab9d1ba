/*
 * Confirm handler for the storage-location dialog, which applies the chosen base path to
 * DranelioApplication. On Lollipop or later, after the path list changed, the path comes from the
 * saved document tree URI. Otherwise it is the entry of activity.paths at selection[0], the index
 * StoragePathListCallback writes.
 */
package com.dranelio.messenger;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.FileUtils2;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.io.File;

class StoragePathCallback extends MaterialDialog.ButtonCallback{

    final SettingsActivity activity;
    final int[] selection;
    
    StoragePathCallback(SettingsActivity settingsActivity,int[] selections){
        super();
        activity=settingsActivity;
        this.selection=selections;
    }
    
	@Override
	public void onPositive(MaterialDialog dialog)
    {
		super.onPositive(dialog);
	    DranelioApplication dranelioApp = DranelioApplication.getInstance();
        
        // Only a non-empty tree URI that maps to a non-empty path is applied. The storage flag is
        // then set, and the path goes to both setExternalBase and applyStoragePath.
        if (FileUtils2.isLollipopOrLater() && activity.pathsChanged)
        {
            String tree = AppPrefs.getTreeUri(this.activity);
            if (!TextUtils.isEmpty(tree)){
                Uri uri;
                String path;
                if((uri=Uri.parse(tree)) != null){
                    path = FileUtils2.getPathFromTreeUri(uri);
                    if(!TextUtils.isEmpty(path)){
                        AppPrefs.setStorageFlag(activity, true);
                        DranelioApplication.getInstance().setExternalBase(path);
                        dranelioApp.applyStoragePath(path);
                    }
                }
            }
        }else{
            // When the chosen path can't be written, the first other path in the list is applied
            // instead and a toast reports it. For example, with paths A and B and A read-only, B
            // is used.
            if (!new File(activity.paths[this.selection[0]]).canWrite()){
                for(String tempPath:activity.paths){
                    if(!tempPath.equals(activity.paths[this.selection[0]])){
                        dranelioApp.applyStoragePath(tempPath);
                        break;
                    }
                }
                Toast.makeText(activity, R.string.storage_not_writable, Toast.LENGTH_SHORT).show();
            }else{
                dranelioApp.applyStoragePath(activity.paths[this.selection[0]]);
            }
        }
    }
}
