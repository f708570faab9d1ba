/*
 * Pager adapter over a fixed list of prebuilt views. Each page's object is the view itself, added
 * to the pager when created and removed when destroyed, and no page state is saved or restored.
 */
package com.dranelio.messenger;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPageAdapter
        extends PagerAdapter {
    private List<View> views;

    public ViewPageAdapter(List<View> paramList) {
        this.views = paramList;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(View paramView, int paramInt) {
        ((ViewPager) paramView).addView(this.views.get(paramInt), 0);
        // Returning the view itself as the page key lets isViewFromObject match by a plain
        // identity check.
        return this.views.get(paramInt);
    }

    @Override
    public void restoreState(Parcelable paramParcelable, ClassLoader paramClassLoader) {
    }

    @Override
    public void startUpdate(View paramView) {
    }

    @Override
    public void destroyItem(View paramView, int paramInt, Object paramObject) {
        ((ViewPager) paramView).removeView(this.views.get(paramInt));
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        return paramView == paramObject;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        if (this.views != null) {
            return this.views.size();
        }
        return 0;
    }

    @Override
    public void finishUpdate(View paramView) {
    }

}
