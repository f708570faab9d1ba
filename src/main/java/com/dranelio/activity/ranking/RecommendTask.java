/*
 * Fetches the recommend list over HTTP and hands the body to a RecommendListener. doInBackground
 * calls fetchRecommendJson. That method builds a URL from the current time, the language and
 * channel details from AppPrefs, and the catalog server base. onPostExecute passes the result
 * through deliverResult to the listener.
 */
package com.dranelio.activity.ranking;

import android.content.Context;
import android.os.AsyncTask;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.NetworkUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RecommendTask extends AsyncTask {

    RecommendListener listener;
    Context context;

    public RecommendTask(Context context, RecommendListener listener) {
        this.listener = listener;
        this.context = context;
    }


    /**
     * Returns the body only for status 200; any other status, or any exception, gives an empty
     * string.
     */
    protected String fetchRecommendJson(Integer... params) {
        String url = NetworkUtil.serverUrl("http://adm.appcatalog.example/mobile/recommend?random=" + System.currentTimeMillis()
                + "&lang=" + AppUtils.getLocaleString().substring(0, 2) + "&channel=" + AppPrefs.checkChannel(context)
                + "&t0=" + AppPrefs.getAppChannelTime(context) + "&channel1=" + AppPrefs.getCurrentChannel(context)
                + "&t1=" + AppPrefs.getCurrentChannelTime(context));

        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        String res = "";
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                res = EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager in finally releases the client on success and
            // on failure.
            httpClient.getConnectionManager().shutdown();
        }
        return res;
    }

    protected void deliverResult(String result) {
        listener.onResult(result);
        cancel(true);
        super.onPostExecute(result);
    }


    @Override
    protected Object doInBackground(Object[] params) {
        // Callers must pass an Integer array, as RecommendTaskStarter does; execute() with no
        // arguments would supply an Object[] and this cast would throw.
        return fetchRecommendJson((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
