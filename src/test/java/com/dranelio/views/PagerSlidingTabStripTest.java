package com.dranelio.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerSlidingTabStripTest {

	/** Three pages; only the first has an icon. */
	static class Pages extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "page " + position;
		}

		@Override
		public int getPageIconResId(int position) {
			return position == 0 ? R.drawable.qr_code : -1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = new View(container.getContext());
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Test
	public void tabsFollowThePagerAndMoveIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
		ViewPager pager = new ViewPager(activity);
		root.addView(strip);
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
		activity.setContentView(root);
		pager.setAdapter(new Pages());
		final List<Integer> selected = new ArrayList<Integer>();
		strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		strip.setViewPager(pager);
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);

		assertTrue(tabs.getChildAt(0) instanceof ImageButton);
		assertEquals("page 1", ((TextView) tabs.getChildAt(1)).getText());
		assertTrue(tabs.getChildAt(0).isSelected());

		pager.setCurrentItem(2);
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());

		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertEquals("[2, 1]", selected.toString());
	}
}
