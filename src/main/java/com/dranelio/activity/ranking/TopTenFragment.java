/*
 * Tab fragment that shows a top-ten app list fetched from a ranking server. onCreate inflates and
 * keeps the root view, wires pull-to-refresh and a retry button, creates the adapter and starts a
 * TopTenLoadTask. That task calls fetchTopApps in the background and refreshList when done, which
 * shows the items and switches between the loading, empty and list views. onCreateView returns the
 * same root view each time. onResume empties the list when there is no network or the connection
 * state is not normal.
 */
package com.dranelio.activity.ranking;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.network.WifiUtil;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.view.AppsIconLoader;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopTenFragment extends StatisticsFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = TopTenFragment.class.getSimpleName();

    LinearLayout listContainer;
    LinearLayout loadingView;

    ConnectMainActivity activity;

    /**
     * Page index taken from the arguments set by newInstance; it stays -1 until onCreate reads it.
     */
    public int position = -1;
    private View rootView;

    /**
     * Set by onRefresh and cleared by RefreshRunnable, so a second pull during the 3 s delay is
     * ignored.
     */
    boolean refreshing = false;

    private ListView listView;
    private LinearLayout emptyView;
    private TopTenAdapter adapter;
    SwipeRefreshLayout swipeRefresh;

    private Button retryButton;
    /**
     * TopTenAdapter holds this same list object, and TopTenLoadTask clears and refills it in
     * place, so the field must not be reassigned.
     */
    List items = new ArrayList();

    AppsIconLoader iconLoader;
    /**
     * Created together with the fragment object, so the handler binds to the Looper of the thread
     * that constructs the fragment.
     */
    Handler handler = new TopTenHandler(this);

    /**
     * The position travels in the arguments Bundle, so it survives the system recreating the
     * fragment.
     */
    public static TopTenFragment newInstance(int position) {
        TopTenFragment fragment = new TopTenFragment();
        Bundle args = new Bundle();
        args.putInt("my_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches between the list container and the loading view so that exactly one of them is
     * visible after each call.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            listContainer.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each load. It creates and wires the adapter if none exists yet, and otherwise
     * only notifies it. An empty list, e.g. after a failed fetch, hides the swipe layout and shows
     * the empty view.
     */
    final void refreshList() {
        setLoadingVisible(false);
        if (adapter == null) {
            adapter = new TopTenAdapter(this, activity, items);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
            listView.setRecyclerListener(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (items.size() == 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads through RefreshRunnable after 3000 ms, and only when no refresh is already
        // pending.
        if (!refreshing) {
            refreshing = true;
            // new Handler() binds to the calling thread's Looper, so RefreshRunnable runs on the
            // thread that delivered the refresh.
            new Handler().postDelayed(new RefreshRunnable(this), 3000);
        }
    }

    /**
     * A package with no launch intent makes startActivity throw; that and any other failure are
     * logged, not passed to the caller.
     */
    public void startApp(Context context, String packageUrl) {
        try {
            startActivity(context.getPackageManager().getLaunchIntentForPackage(packageUrl));
        } catch (Exception e) {
            Logger.error(TAG, "startAPP Exception=" + e);
        }
    }

    /**
     * Blocking network call, so it must not run on the main thread; TopTenLoadTask calls it from
     * doInBackground. It always returns a new list, which is empty after a non-200 status, a
     * network failure or an unparsable body.
     */
    public List fetchTopApps() {
        // The current time is added to the query so that each request URL differs.
        String url = NetworkUtil.serverUrl("http://top.appranking.example/top10/?random=" + System.currentTimeMillis());
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        List list = new ArrayList();
        list.clear();
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                String resString = EntityUtils.toString(response.getEntity(), "UTF-8");
                JSONArray array = new JSONArray(resString);
                if (array != null) {
                    AppInfo appInfo;
                    JSONObject object;
                    for (int i = 0; i < array.length(); i++) {
                        // A missing key makes getString throw, which ends the loop; the entries
                        // parsed before it are still returned.
                        object = array.getJSONObject(i);
                        appInfo = new AppInfo();
                        appInfo.name = object.getString("an");
                        appInfo.category = object.getString("category");
                        appInfo.apkPath = object.getString("apk_url");
                        appInfo.iconPath = object.getString("img"); //icon url
                        appInfo.packageName = object.getString("pkg");
                        list.add(appInfo);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "getTopAppData Exception=" + e);
        } finally {
            // The connection manager is shut down on every path, success or failure.
            httpClient.getConnectionManager().shutdown();
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a ConnectMainActivity, or this cast throws.
        activity = (ConnectMainActivity) getActivity();
        position = getArguments().getInt("my_position");

        // The root view is built once, here rather than in onCreateView, and sized against the
        // pager without being attached, so it can be reused each time the view is recreated.
        rootView = activity.getLayoutInflater().inflate(R.layout.statistics_top_ten_apps_list,
                (ViewGroup) activity.findViewById(R.id.pager), false);
        listContainer = (LinearLayout) rootView.findViewById(R.id.appsListContainer);
        loadingView = (LinearLayout) rootView.findViewById(R.id.view_apps_loading);
        setLoadingVisible(true);
        listView = (ListView) rootView.findViewById(R.id.appsList);
        emptyView = (LinearLayout) rootView.findViewById(R.id.view_apps_empty);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.blue);

        retryButton = (Button) rootView.findViewById(R.id.btn_refresh_try_again_when_error);

        // Guarded so that a loader which already exists is not replaced.
        if (iconLoader == null) {
            iconLoader = new AppsIconLoader(activity, R.drawable.applications);
        }
        retryButton.setOnClickListener(new RefreshClickListener(this));
        // With the adapter created here, refreshList only has to notify it after each load.
        if (adapter == null) {
            adapter = new TopTenAdapter(this, activity, items);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
            listView.setRecyclerListener(adapter);
        }
        // The first load starts as soon as the fragment is created, while the loading view is
        // shown.
        new TopTenLoadTask(this).execute(new Integer[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The cached root may still sit in an old container; clearing that parent's children lets
        // the view be attached again without an already-has-a-parent error.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The icon loader created in onCreate is released here, when the fragment is destroyed.
        iconLoader.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("TopTenFragment");
        // Icon loading pauses with the page and resumes in onResume.
        iconLoader.pauseLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("TopTenFragment");
        iconLoader.resumeLoading();

        boolean flag = WifiUtil.isNetworkAvailable(activity);
        DialogState state = ConnectionStateHolder.state;
        // Without a network, or when ConnectionStateHolder.state is not STATE_NORMAL, the list is
        // cleared and the empty view shown; otherwise the current items stay.
        if (!flag || state != DialogState.STATE_NORMAL) {
            items.clear();
            refreshList();
        }
    }
}
