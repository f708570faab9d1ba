/*
 * Handles a tap on a recommended app's button. If the item is in state 4 or its package is
 * installed, the app is launched. If a saved APK for it sits inside the app directory, that file
 * is installed. Otherwise the listener picks a download URL, sets the item to state 1, posts
 * message 1048576 with the row holder to the fragment handler, and starts a thread that runs
 * InstallRunnable.
 */
package com.dranelio.activity.ranking;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dranelio.DranelioApplication;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.NetworkUtil;

import java.io.File;
import java.io.IOException;

class AppClickListener implements View.OnClickListener {

    /**
     * The tapped item, its row views and the owning adapter; the adapter also holds the shared
     * downloadUrl that InstallRunnable reads.
     */
    final AppInfo app;
    final ViewHolder holder;
    final RecommendAdapter adapter;

    AppClickListener(RecommendAdapter adapter, AppInfo info, ViewHolder holder) {
        this.adapter = adapter;
        this.app = info;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (app.downloadState == 4 || AppUtils.isPackageInstalled(adapter.fragment.activity, app.getPackageName())
                ) { //start APP
            Analytics.onEvent(adapter.fragment.getActivity(), "clickXenderAdStartApp");
            adapter.fragment.launchApp(adapter.fragment.activity, app.getPackageName());
        } else {
            //download or install
            File appDir = new File(DranelioApplication.getInstance().appDir + "/");
            File appFile = new File(DranelioApplication.getInstance().appDir + "/" + app.name + ".apk");
            // The canonical-path check stops a name with path segments such as ../ from resolving
            // outside appDir, and only an existing file inside it is installed.
            if (isInsideDir(appDir, appFile) && appFile.exists()) {
                AppUtils.installApp(adapter.fragment.activity, appFile.getAbsolutePath(), app.packageName, adapter.fragment.handler, true);
            } else {
                //download
                if (!TextUtils.isEmpty(app.link)) {
                    // A non-empty link wins over apkPath; with neither set, the click returns
                    // without changing any state.
                    adapter.downloadUrl = app.link;
                } else if (!TextUtils.isEmpty(app.apkPath)) {
                    // Full http(s) paths are used as they are; relative ones are encoded and
                    // appended to the catalog server base.
                    adapter.downloadUrl = app.apkPath.startsWith("http") ? app.apkPath : NetworkUtil.serverUrl("http://adm.appcatalog.example/" + RankingMainFragment.encodeUrlPath(app.apkPath));
                } else {
                    return;
                }
                // The state is set before the message is posted, so a later redraw in
                // RecommendAdapter.getView keeps showing progress instead of the button.
                app.downloadState = 1;
                Message msg = new Message();
                msg.what = 1048576;
                msg.obj = holder;
                adapter.fragment.handler.sendMessage(msg);
                // InstallRunnable copies adapter.downloadUrl in its constructor, on this thread,
                // so a later tap that overwrites the shared field cannot change this download.
                final Thread thread = new Thread(new InstallRunnable(this));
                thread.start();
            }
        }
    }

    /**
     * A trailing separator is added so that a sibling such as /apps-old does not count as inside
     * /apps; any IOException while resolving paths gives false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }
}
