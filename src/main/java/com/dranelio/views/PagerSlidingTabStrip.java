package com.dranelio.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.R;

/**
 * One tab per page of a ViewPager, under which a bar slides along with the pages. A tap on a tab
 * shows its page. A pager adapter that is an IconTabProvider shows an icon on the tabs it gives
 * one for (an id other than -1) and the page title on the others.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public interface IconTabProvider {
		int getPageIconResId(int position);
	}

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private final int indicatorHeight;
	private final int indicatorColor;
	private final ColorStateList textColors;
	private Context context;
	ViewPager pager;
	ViewPager.OnPageChangeListener delegatePageListener;
	int currentPosition;
	float currentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		indicatorColor = getResources().getColor(R.color.accent);
		textColors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { indicatorColor, 0xFF757575 });
	}

	/**
	 * The context the tab views are made in.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * Makes the tabs from the pager's adapter (set it first) and follows the pager from now on.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new PageListener());
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			int icon = adapter instanceof IconTabProvider ? ((IconTabProvider) adapter).getPageIconResId(i) : -1;
			View tab;
			if (icon != -1) {
				ImageButton button = new ImageButton(context);
				button.setImageResource(icon);
				button.setBackgroundColor(0);
				tab = button;
			} else {
				TextView text = new TextView(context);
				text.setText(adapter.getPageTitle(i));
				text.setGravity(Gravity.CENTER);
				text.setSingleLine();
				text.setTextColor(textColors);
				tab = text;
			}
			tab.setPadding(padding, 0, padding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		currentPosition = pager.getCurrentItem();
		selectTab(currentPosition);
	}

	void selectTab(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			tabsContainer.getChildAt(i).setSelected(i == position);
		}
	}

	/**
	 * Scrolls so that the tab at position, moved on by offset pixels, stands in the middle.
	 */
	void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a given height the tabs are 48dp high.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// Between two pages the bar lies between their tabs.
		if (currentPositionOffset > 0f && next != null) {
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position);
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
