package com.dranelio.util2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

class ModeFetchTask extends AsyncTask<Integer, Object, String> {

    Context context;

    public ModeFetchTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Integer... params) {
        return requestMode(params);
    }

    protected String requestMode(Integer... params) {
        String result;
        try {
            result = UpdateClient.postJson("http://u.update-service.example/adc/v1", UpdateClient.buildStatsJson(context));
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        applyMode(result);
    }

    protected void applyMode(String jsonResult) {
        if (!TextUtils.isEmpty(jsonResult) && AppPrefs.isNeedExternalAd(context)) {
            try {
                Map reply = (Map) JSON.parse(jsonResult);
                int mode;

                mode = Integer.valueOf(reply.get("mode").toString());
                if (mode < 1 || mode > 4) {
                    mode = 2;
                }
                AppPrefs.setAdMode(context, mode);
            } catch (Exception ex) {
                // ignore
            }

            this.cancel(true);

            super.onPostExecute(jsonResult);
        }
    }

}
