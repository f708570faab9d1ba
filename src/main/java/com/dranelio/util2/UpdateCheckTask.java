package com.dranelio.util2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dranelio.R;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.io.File;
import java.util.Map;

class UpdateCheckTask extends AsyncTask<Integer, Object, String> {

    Context context;

    public UpdateCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Integer... params) {
        return checkForUpdate(params);
    }

    private boolean isUpdateNeeded(String serverMD5) {
        String cacheContent = FileUtil.readCacheText(context, "apkUpdate");
        if (!TextUtils.isEmpty(cacheContent)) {
            Map cacheMap = (Map) JSON.parse(cacheContent);
            if (!serverMD5.equals(cacheMap.get("md5").toString())) {
                return true;
            }
        } else {
            return true; //in this case cache content is empty so update is needed
        }
        return false;

    }

    protected String checkForUpdate(Integer... params) {
        String result = "";
        String serverUpdateMD5;
        try {

            String HotspotUpdateResult = UpdateClient.postJson("http://u.update-service.example/c", UpdateClient.buildStatsJson(context));

            if (!TextUtils.isEmpty(HotspotUpdateResult)) {

                Map reply = (Map) JSON.parse(HotspotUpdateResult);
                serverUpdateMD5 = reply.get("md5").toString();
                UpdateClient.updateHint = reply.get("hint").toString();
                String serverUpdateUrl = reply.get("url").toString();

                if (TextUtils.isEmpty(serverUpdateUrl)){
                    return result;
                }

                String filePath = StoragePaths.getTempDir(context) + File.separator + "update.apk";
                result = filePath;

                if (isUpdateNeeded(serverUpdateMD5)) {
                    FileUtil.writeCacheString(context, HotspotUpdateResult, "apkUpdate");
                    filePath = UpdateClient.downloadFile(serverUpdateUrl, filePath, false, serverUpdateMD5);
                    result = filePath;
                } else {
                    boolean isDownloaded = FileUtil.checkMd5(new File(filePath), serverUpdateMD5);
                    if(!isDownloaded){
                        filePath = UpdateClient.downloadFile(serverUpdateUrl, filePath, true, serverUpdateMD5);
                        result = filePath;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        showUpdateDialog(result);
    }



    protected void showUpdateDialog(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {

            try {
                new MaterialDialog.Builder(context)

                        .content(UpdateClient.updateHint)
                        .positiveText(R.string.update_button_yes)
                        .positiveColorRes(R.color.ms_orange)
                        .negativeText(R.string.update_button_no)
                        .negativeColorRes(R.color.mds__black)
                        .callback(new UpdateDialogCallback(this, filePath))
                        .cancelable(false)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.cancel(true);

            super.onPostExecute(filePath);
        }
    }
}
