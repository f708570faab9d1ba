/*
 * Fragment showing a pull-to-refresh list of recommended apps; it also downloads a chosen app's
 * APK into the app directory and hands it to the installer. onCreate starts loading through
 * RecommendTaskStarter, with a RecommendResultListener, and refreshList then shows either the list
 * or the error view. Download progress and results reach the RecommendHandler as messages carrying
 * the row's ViewHolder, and each finished attempt starts a PostAppCodeTask thread. The local file
 * recommend_app.txt maps app codes to package names, with one JSON object per line.
 */
package com.dranelio.activity.ranking;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.network.WifiUtil;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.view.AppsIconLoader;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendFragment extends StatisticsFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = RecommendFragment.class.getSimpleName();

    ListView listView;
    private RecommendAdapter adapter;
    ConnectMainActivity activity;
    private View rootView;
    LinearLayout emptyView;
    private Button mRetryButton;
    LinearLayout listContainer;
    LinearLayout progressContainer;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Page index read from the "my_position" argument in onCreate; stays -1 until then.
     */
    public int position = -1;
    AppsIconLoader iconLoader;
    /**
     * onRefresh sets this, so further swipes are ignored while it stays true.
     */
    boolean loading = false;
    Handler handler = null;
    /**
     * Shared with the adapter, which is given this same list; refreshList shows the error view
     * whenever it is empty.
     */
    List<AppInfo> apps = new ArrayList<>();

    /**
     * Created in the constructor, so downloadApk can post to it as soon as the fragment exists.
     */
    public RecommendFragment() {
        handler = new RecommendHandler(RecommendFragment.this);
    }

    public static RecommendFragment newInstance(int position) {
        RecommendFragment f = new RecommendFragment();
        Bundle b = new Bundle();
        b.putInt("my_position", position);
        f.setArguments(b);
        return f;
    }

    /**
     * true shows the progress container and hides the list; false does the opposite.
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            listContainer.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * MODE_APPEND adds one line per call, so repeated codes pile up and findPackageByCode returns
     * the first match. Any exception is swallowed, so a failed write is silent.
     */
    private void saveRecommendApp(String appInfo) {
        try {
            FileOutputStream out = activity.openFileOutput("recommend_app.txt", Context.MODE_APPEND);
            out.write(appInfo.getBytes());
            out.write('\n');
            out.close();
        } catch (Exception e) {
        }

    }

    /**
     * Reads the file line by line, parses each line as JSON and returns appPkg from the first line
     * whose appCode matches, ignoring case. For example, the line {appCode:A1,appPkg:com.x}
     * matches "a1" and returns "com.x". The method returns null when there is no match or the file
     * is missing; a line that fails to parse also ends the scan with null.
     */
    final String findPackageByCode(String appCode) {
        try {
            FileInputStream in = activity.openFileInput("recommend_app.txt");

            InputStreamReader inputReader = new InputStreamReader(in);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = bufReader.readLine();
            while (line != null) {
                JSONObject obj = new JSONObject(line);
                String code = obj.getString("appCode");
                String pkg = obj.getString("appPkg");
                if (code.equalsIgnoreCase(appCode)) {
                    return pkg;
                }

                line = bufReader.readLine();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * The adapter is made on the first call and also serves as the list's scroll and recycler
     * listener; later calls only notify it of changes.
     */
    final void refreshList() {
        setLoadingState(false);
        if (adapter == null) {
            adapter = new RecommendAdapter(RecommendFragment.this, activity, apps);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);
            listView.setRecyclerListener(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // An empty list hides the swipe container and shows the error view with its retry button.
        if (apps.size() == 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the package name from an APK file without installing it, and returns null when the
     * archive cannot be parsed.
     */
    public String getPackageNameFromApk(Context ctx, String path) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.packageName;
        }
        return null;
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            // The refresh itself runs 3000 ms later in RecommendRefreshTask, on the looper of the
            // thread that called onRefresh.
            new Handler().postDelayed(new RecommendRefreshTask(this), 3000);
        }
    }

    /**
     * Does blocking network and file I/O, so it must run off the main thread. Any earlier file
     * with the same name is replaced; the file name is the last path part of app.name plus ".apk".
     */
    protected void downloadApk(ViewHolder holder, AppInfo app, String urlApk) {
        // 本地存储路径
        File apk = new File(DranelioApplication.getInstance().appDir + File.separator + new File(app.name).getName() + ".apk");

        try {
            if (apk.exists()) {
                apk.delete();
            }
            apk.createNewFile();
            URL url = new URL(urlApk);
            HttpURLConnection conn =
                    (HttpURLConnection) url.openConnection();

            InputStream in = null;
            byte buffer[] = new byte[4096];
            int size = 0;
            conn.connect();
            // An HTTP status of 400 or above sets downloadState to 0 and posts code 1048579; the
            // empty file is then deleted by the size check in finally.
            if (conn.getResponseCode() >= 400) {
                app.downloadState = 0;
                Message message = new Message();
                message.what = 1048579;
                message.obj = holder;
                handler.sendMessage(message);
                Toast.makeText(getActivity(), R.string.app_not_exist, Toast.LENGTH_SHORT).show();
            } else {
                in = conn.getInputStream();
                if (in != null) {
                    long tm = System.currentTimeMillis();
                    RandomAccessFile raf = new RandomAccessFile(apk, "rw");
                    // The file was just created empty, so cnt starts at 0 and counts only the
                    // bytes of this download.
                    long cnt = raf.length();
                    while ((size = in.read(buffer)) != -1) {
                        raf.write(buffer, 0, size);
                        cnt += size;
                        long deltaTime = System.currentTimeMillis() - tm;
                        // Progress is posted at most once every 200 ms, not after every buffer.
                        if (deltaTime >= 200) {
                            tm = System.currentTimeMillis();
                            Message message = new Message();
                            message.what = 1048577;
                            message.obj = holder;
                            // Percent done in whole numbers: for example, 2,500,000 bytes of a
                            // 10,000,000-byte app gives 25.
                            message.arg1 = (int) (100 * cnt / app.size);
                            handler.sendMessage(message);
                        }
                    }
                    raf.close();
                } else {
                    Message message = new Message();
                    app.downloadState = 2;
                    message.what = 1048579;
                    message.obj = holder;
                    handler.sendMessage(message);
                }
            }
            conn.disconnect();
            if (in != null)
                in.close();
        } catch (Exception e) {
            // Any failure sets downloadState to 2, posts code 1048579 and deletes the partial
            // file, so the size check in finally then finds nothing to install.
            Message message = new Message();
            app.downloadState = 2;
            message.what = 1048579;
            message.obj = holder;
            handler.sendMessage(message);
            apk.delete();
            Logger.error(TAG, "e=" + e);
        } finally {
            File tmpFile = new File(apk.getAbsolutePath());
            // A file larger than 1024 bytes counts as a finished download and is installed;
            // anything smaller, or no file at all, is deleted.
            if (tmpFile.exists() && tmpFile.length() > 1024) {

                // When the package name is unknown, it is read from the APK and appended to
                // recommend_app.txt, so findPackageByCode can resolve this app code later.
                if (TextUtils.isEmpty(app.packageName)) {
                    String pkgName = getPackageNameFromApk(activity, tmpFile.getAbsolutePath());
                    app.setPackageName(pkgName);
                    saveRecommendApp("{appCode:" + app.appCode + ",appPkg:" + pkgName + "}");
                }
                app.downloadState = 2;
                Message message = new Message();
                message.what = 1048578;
                message.obj = holder;
                handler.sendMessage(message);
                AppUtils.installApp(activity, apk.getAbsolutePath(), app.packageName, handler, true);
            } else {
                tmpFile.delete();
            }
            // Runs after every attempt, whether it succeeded or failed.
            queueDownload(app.appCode);
        }


    }

    /**
     * Each call starts a new thread running PostAppCodeTask with this fragment and the given code.
     */
    public void queueDownload(String appCode) {
        Thread task = new Thread(new PostAppCodeTask(this, appCode));
        task.start();
    }

    public void loadRecommendList() {

        // Results come back through RecommendResultListener, which holds this fragment.
        RecommendTaskStarter.start(getActivity(), new RecommendResultListener(this));
    }


    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public void launchApp(Context context, String packageName) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(TAG, "startAPP Exception=" + e);
        }
    }

    /**
     * Builds the view tree once, inflating it with the pager for layout parameters without
     * attaching it, and shows the progress view before the first load starts. The icon loader is
     * created only if none exists yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ConnectMainActivity) getActivity();
        position = getArguments().getInt("my_position");
        rootView = activity.getLayoutInflater().inflate(R.layout.fragment_recommend, (ViewGroup) activity.findViewById(R.id.stats_view_pager), false);
        listContainer = (LinearLayout) rootView.findViewById(R.id.listOfApp);
        progressContainer = (LinearLayout) rootView.findViewById(R.id.progressContainer);
        setLoadingState(true);

        listView = (ListView) rootView.findViewById(R.id.recommend_listview);
        emptyView = (LinearLayout) rootView.findViewById(R.id.internetError);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.accent);

        mRetryButton = (Button) rootView.findViewById(R.id.try_again);

        if (iconLoader == null) {
            iconLoader = new AppsIconLoader(activity, R.drawable.default_icon);
        }

        mRetryButton.setOnClickListener(new RecommendClickListener(this));

        loadRecommendList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused, so any earlier parent loses all of its children before the view is
        // returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the icon loader's resources together with the fragment.
        iconLoader.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("RecommendFragment");
        // Icon loading pauses while the page is hidden and resumes in onResume.
        iconLoader.pauseLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("RecommendFragment");
        Analytics.onEvent(getActivity(), "accessRecommendUi");
        iconLoader.resumeLoading();
        // With no network, or with a connection dialog not in STATE_NORMAL, the list is emptied so
        // refreshList shows the error view.
        if (!WifiUtil.isNetworkAvailable(activity) || ConnectionStateHolder.state != DialogState.STATE_NORMAL) {
            apps.clear();
            refreshList();
        }
    }
}
