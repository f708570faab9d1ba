/*
 * Sits between the ViewPager and ProfileDivider: it feeds the page position and scroll fraction
 * into the divider so the tab strip scrolls and its indicator follows. It then passes every event
 * on to the divider's optional pageChangeListener.
 */
package com.dranelio.setname;

import android.support.v4.view.ViewPager;

/**
 * ViewPager监听器
 */
class PageChangeForwarder implements ViewPager.OnPageChangeListener {
	final ProfileDivider divider;
	PageChangeForwarder(ProfileDivider divider) {
		this.divider = divider;
	}

	/**
	 * 在滚动状态改变时调用此方法，参数arg0为滚动状态
	 * @param arg0	0	什么都没做。
	 * 				1	开始滚动。
	 * 				2	手指松后自动滚动。
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (arg0 == 0) {
			// When scrolling settles, the strip snaps to the current page with no partial offset.
			divider.scrollToChild(divider.viewPager.getCurrentItem(), 0);
		}
		if (divider.pageChangeListener != null) {
			divider.pageChangeListener.onPageScrollStateChanged(arg0);
		}
	}

	/**
	 * 当前页面被滚动时调用此方法，参数arg0为当前页面，即最左边页面；
	 * 参数arg1为页面偏移的百分比；参数arg2为页面偏移的像素数
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		divider.currentPosition = arg0;
		divider.positionOffset = arg1;
		// The pixel offset is the fraction times the current tab's width: 0.5 over a 200 px tab
		// scrolls 100 px past that tab's left edge.
		divider.scrollToChild(arg0, (int) (arg1 * divider.tabsContainer.getChildAt(arg0).getWidth()));
		divider.invalidate();

		if (divider.pageChangeListener != null) {
			divider.pageChangeListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	/**
	 *  当前页面切换时被调用此方法
	 */
	@Override
	public void onPageSelected(int page) {
		if (divider.pageChangeListener != null) {
			divider.pageChangeListener.onPageSelected(page);
		}
	}
}
