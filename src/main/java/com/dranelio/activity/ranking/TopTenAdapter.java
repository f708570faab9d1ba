/*
 * List adapter for the top-ten apps of TopTenFragment, using the same row layout and ViewHolder as
 * the recommend list. Rows show name and category. The button appears as a launch button only when
 * the package is installed and is hidden otherwise. A TopTenClickListener is attached in both
 * cases. Icons load from iconPath exactly as the server sent it.
 */
package com.dranelio.activity.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.circleProgress.DonutProgress;
import com.dranelio.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TopTenAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        AbsListView.RecyclerListener {

    private LayoutInflater inflater;
    private ArrayList holders;
    private List items;
    final TopTenFragment fragment;


    public TopTenAdapter(TopTenFragment fragment, Context context, List items) {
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
        // A row view is inflated only when the ListView has none to recycle; a reused view returns
        // its holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.recommend_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.thumbnail);

            holder.name = (TextView) view.findViewById(R.id.title);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            // ratingBar and progressWheel are never looked up here, so they stay null in these
            // holders.
            holder.button = (Button) view.findViewById(R.id.download);
            holder.progress = (DonutProgress) view.findViewById(R.id.donut_progress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Unlike the recommend list, the bound range is checked against this adapter's own items.
        if (position < items.size()) {
            AppInfo info = (AppInfo) getItem(position);
            holder.name.setText(info.name);
            holder.subtitle.setText(info.category);
            if (AppUtils.isPackageInstalled(fragment.activity, info.packageName)) {
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setText(R.string.launch);
            } else {
                // This list has no download option, so rows for packages that are not installed
                // show no button at all.
                holder.button.setVisibility(View.GONE);
            }
            holder.button.setOnClickListener(new TopTenClickListener(this, info));
            // No server base is prepended, so the loader gets iconPath exactly as the server sent
            // it.
            fragment.iconLoader.displayIcon(holder.icon, info.iconPath);
            // The holder is added on each bind; a recycled holder can appear several times, and
            // remove(Object) drops one occurrence.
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

}
