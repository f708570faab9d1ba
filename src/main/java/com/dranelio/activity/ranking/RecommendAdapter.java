/*
 * List adapter for the recommended apps of RecommendFragment. getView fills each row from an
 * AppInfo. It resolves a package name and then shows either a launch button or a layout chosen by
 * downloadState (donut, install button or wheel). It attaches the matching click listener and
 * loads the icon. Each recycled row keeps its ViewHolder in the view tag. holders tracks bound
 * rows and drops them when the ListView scraps a view.
 */
package com.dranelio.activity.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.circleProgress.DonutProgress;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        AbsListView.RecyclerListener {

    private LayoutInflater inflater;
    /**
     * Holders handed out by getView; onMovedToScrapHeap removes them, keyed by the view tag.
     */
    private ArrayList holders;
    private List items;
    final RecommendFragment fragment;

    public RecommendAdapter(RecommendFragment fragment, Context context, List items) {
        this.fragment = fragment;
        this.items = items;
        inflater = LayoutInflater.from(context);
        holders = new ArrayList();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view is inflated and looked up only when none is recycled; a reused view gives its
        // holder back through getTag.
        if (view == null) {
            view = inflater.inflate(R.layout.recommend_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.thumbnail);

            holder.name = (TextView) view.findViewById(R.id.title);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            holder.button = (Button) view.findViewById(R.id.download);
            holder.progress = (DonutProgress) view.findViewById(R.id.donut_progress);
            holder.progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only positions below fragment.apps.size() are bound; any other row view is returned as
        // it is.
        if (position < fragment.apps.size()) {
            AppInfo info = (AppInfo) getItem(position);
            holder.name.setText(info.name);
            holder.subtitle.setText(info.note);
            String packageName;
            // Server entries may lack a package. The app code is then mapped through the fragment,
            // e.g. an entry with empty packageName and appCode X uses findPackageByCode(X).
            if (TextUtils.isEmpty(info.packageName)) {
                packageName = fragment.findPackageByCode(info.appCode);
            } else {
                packageName = info.packageName;
            }
            //if the application has install , set click to start it.
            if (!TextUtils.isEmpty(packageName) && AppUtils.isPackageInstalled(fragment.activity, packageName)) {
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setText(R.string.launch);
                holder.progress.setVisibility(View.GONE);
                holder.progressWheel.setVisibility(View.GONE);
                holder.button.setOnClickListener(new InstallClickListener(this, packageName));
            } else {
                // States 1 to 4 choose which of button, donut and wheel is visible, and each logs
                // an analytics event on every redraw. Any other value, such as the initial 0,
                // leaves visibility as the recycled view had it.
                switch (info.downloadState) {
                    case 1:
                        Analytics.onEvent(fragment.getActivity(), "clickXenderAdDownloading");
                        holder.button.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.progressWheel.setVisibility(View.GONE);
                        break;
                    case 2:
                        Analytics.onEvent(fragment.getActivity(), "clickXenderAdDownloaded");
                        holder.button.setVisibility(View.VISIBLE);
                        holder.button.setText(R.string.install);
                        holder.progress.setVisibility(View.GONE);
                        holder.progressWheel.setVisibility(View.GONE);
                        break;
                    case 3:
                        Analytics.onEvent(fragment.getActivity(), "clickXenderAdInstalling");
                        holder.button.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.GONE);
                        holder.progressWheel.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        Analytics.onEvent(fragment.getActivity(), "clickXenderAdInstalled");
                        holder.button.setVisibility(View.VISIBLE);
                        holder.button.setText(R.string.launch);
                        holder.progress.setVisibility(View.GONE);
                        holder.progressWheel.setVisibility(View.GONE);
                        break;
                }
                // The listener is attached even while the button is hidden, so it works once a
                // handler message shows the button again.
                holder.button.setOnClickListener(new AppClickListener(this, info, holder));
            }
            String path = null;
            // With no icon path the bundled drawable is shown; absolute http(s) paths load
            // directly and relative ones are resolved against the catalog server base.
            if (TextUtils.isEmpty(info.iconPath)) {
                holder.icon.setImageResource(R.drawable.applications);
            } else {
                if (info.iconPath.startsWith("http")) {
                    path = info.iconPath;
                } else {
                    path = NetworkUtil.serverUrl("http://adm.appcatalog.example/" + info.iconPath);
                }
                fragment.iconLoader.displayIcon(holder.icon, path);
            }
            // The holder is added on each bind, so a recycled holder can appear several times, and
            // remove(Object) drops only the first occurrence.
            holders.add(holder);
        }
        return view;
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        holders.remove(view.getTag());
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Written by AppClickListener just before it starts a download thread, and copied by
     * InstallRunnable; empty until the first download.
     */
    String downloadUrl = "";
}
