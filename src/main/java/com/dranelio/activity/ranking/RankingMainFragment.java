/*
 * Fragment hosting a two-tab pager: a top-ten page at position 0 and a recommend page at position
 * 1, with tab titles read from the stats_sections array. It builds its whole view tree once in
 * onCreate and returns that same root view from every onCreateView call. It also offers a static
 * helper that URL-encodes a path one segment at a time.
 */
package com.dranelio.activity.ranking;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranelio.R;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.views.PagerSlidingTabStrip;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class RankingMainFragment extends StatisticsFragment {

    public ViewPager viewPager;
    ArrayList fragments;
    public PagerSlidingTabStrip tabStrip;
    RankingPagerAdapter adapter;
    private TopTenFragment topTenFragment;
    private RecommendFragment recommendFragment;
    String[] tabTitles = null;
    private Activity activity;
    private View rootView;

    /**
     * Splits on slash and space and keeps the delimiters as tokens, so slashes stay literal and
     * spaces become %20. Every other piece is form-encoded as UTF-8; for example, "a b/c+d" gives
     * "a%20b/c%2Bd". An empty input returns "", and a piece whose encoding fails is dropped.
     */
    public static String encodeUrlPath(String strPath) {
        String str = "";
        StringTokenizer st = new StringTokenizer(strPath, "/ ", true);
        while (st.hasMoreTokens()) {
            String strTemp = st.nextToken();
            if ("/".equals(strTemp))
                str = str + "/";
            else if (" ".equals(strTemp))
                str = str + "%20";
            else
                try {
                    str = str + URLEncoder.encode(strTemp, "UTF-8");
                } catch (UnsupportedEncodingException ueex) {
                }
        }
        return str;
    }


    /**
     * Must run after onCreate has set rootView and activity. The fragments list order matches the
     * page positions 0 and 1, and the adapter uses the child fragment manager, so the pages are
     * nested inside this fragment.
     */
    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.stats_view_pager);
        // With only two pages, a limit of 1 keeps both pages alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.stats_pager_indicator);
        tabStrip.setContext(activity);
        topTenFragment = TopTenFragment.newInstance(0);
        recommendFragment = RecommendFragment.newInstance(1);
        fragments = new ArrayList();
        fragments.add(topTenFragment);
        fragments.add(recommendFragment);
        adapter = new RankingPagerAdapter(this, this.getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.stats_sections);
        activity = getActivity();
        // Inflated with connect_container for layout parameters but not attached, so onCreateView
        // can return it to the framework.
        rootView = activity.getLayoutInflater().inflate(R.layout.fragment_ranking, (ViewGroup) activity.findViewById(R.id.connect_container), false);

        int statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        // Top padding equal to the status bar height keeps the tabs below the status bar.
        rootView.findViewById(R.id.stats_parent).setPadding(0, statusBarHeight, 0, 0);

        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused, so detach it from any previous parent first
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // removeAllViewsInLayout clears every child of the old parent, not just rootView.
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }
}
