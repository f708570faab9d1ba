/*
 * Parses the recommend response, a JSON array of app objects, into AppInfo entries in
 * fragment.apps and then redraws the list through refreshList.
 */
package com.dranelio.activity.ranking;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class RecommendResultListener implements RecommendListener {

    final RecommendFragment fragment;

    RecommendResultListener(RecommendFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        // An empty result, which RecommendTask returns on failure, leaves the current list and
        // view untouched.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray re = new JSONArray(result);
                // The list is cleared only after the array parses. A bad entry then stops the
                // loop, and the entries read before it are kept.
                fragment.apps.clear();
                for (int i = 0; i < re.length(); i++) {
                    JSONObject json = re.getJSONObject(i);
                    AppInfo info = new AppInfo();
                    info.name = json.getString("name");
                    info.category = json.getString("type");
                    info.apkPath = json.getString("apk_path");
                    info.link = json.getString("link");
                    info.iconPath = json.getString("icon_path");
                    // package is the only optional key; every other getString or getLong throws
                    // when its key is missing.
                    if (json.has("package")) {
                        info.packageName = json.getString("package");
                    }
                    info.size = json.getLong("size");
                    info.appCode = json.getString("app_code");
                    info.note = json.getString("note");
                    fragment.apps.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after a successful parse and after a parse error.
            fragment.refreshList();

        }
    }
}
