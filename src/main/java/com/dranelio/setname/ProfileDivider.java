/*
 * A horizontally scrolling tab strip tied to a ViewPager: setViewPager, which needs a pager that
 * already has an adapter, installs a PageChangeForwarder on the pager and inflates one tab per
 * page into a horizontal LinearLayout. The forwarder writes currentPosition and positionOffset
 * back into this view, scrolls it through scrollToChild and triggers onDraw, which paints an
 * indicator bar along the bottom edge. Tapping a tab moves the pager to that page through
 * TabClickListener.
 */
package com.dranelio.setname;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dranelio.R;

public class ProfileDivider extends HorizontalScrollView {
	private static final int[] TEXT_ATTRS = new int[] {android.R.attr.textSize, android.R.attr.textColor};

	ViewPager viewPager;

	/**
	 * Outside listener that receives every pager event after the strip has handled it; set it
	 * through setOnPageChangeListener, because setViewPager takes the pager's own listener slot.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener;

	LinearLayout tabsContainer;

	private final PageChangeForwarder internalPageListener = new PageChangeForwarder(this);

	private int tabCount;

	/**
	 * Page index and scroll fraction last reported by the pager; onDraw reads both to place the
	 * indicator.
	 */
	int currentPosition = 0;
	
	float positionOffset = 0;

	private int indicatorColor = 0xff850707;

	/**
	 * Lead-in, in dp until the constructor converts it to pixels, that scrollToChild leaves to the
	 * left of any tab except the first.
	 */
	private int tabOffset = 52;

	private int indicatorHeight = 8;

	private int underlineHeight = 2;

	private int tabPadding = 24;

	private int dividerPadding = 1;

	private int lastScrollX = 0;

	private int tabTextResId = 0;

	private Paint rectPaint;

	private LinearLayout.LayoutParams tabLayoutParams;

	LayoutInflater inflater;

	public ProfileDivider(Context context) {
		this(context, null);
	}

	public ProfileDivider(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProfileDivider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Fill viewport stretches the tab row to at least the strip's width, and drawing is
		// enabled so that onDraw runs for this scroll view.
		setFillViewport(true);
		setWillNotDraw(false);

		inflater = LayoutInflater.from(context);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabsContainer.setLayoutParams(lp);
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The dp defaults become pixels first so that the XML values read below, which arrive
		// already in pixels, can replace them.
		tabOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);

		// get system attrs (android:textSize and android:textColor)
		TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
		a.recycle();

		// get custom attrs
		a = context.obtainStyledAttributes(attrs, R.styleable.ProfileDivider);
		// Attributes are read by raw index into R.styleable.ProfileDivider, so these indices must
		// follow that styleable's attribute order.
		indicatorColor = a.getColor(0, indicatorColor);
		indicatorHeight = a.getDimensionPixelSize(3, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(4, underlineHeight);
		tabPadding = a.getDimensionPixelSize(6, tabPadding);
		tabTextResId = a.getResourceId(8, tabTextResId);
		tabOffset = a.getDimensionPixelSize(7, tabOffset);
		a.recycle();

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		// Zero width with weight 1 shares the row equally among the tabs; this one instance is
		// passed to every addView.
		tabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
	}

	/**
	 * 添加默认Tab
	 */
	private void addDefaultTab(final int position) {
		View v = inflater.inflate(R.layout.profile_divider_layout, null);
		addTabView(position, v);
	}

	void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// Example: tab 2 with its left edge at 400 px, offset 0 and a tabOffset of 156 px gives
		// 244, while tab 0 with offset 0 scrolls to its own left edge. scrollTo runs only when the
		// target changes.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= tabOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	private void addTabView(int position, View cv) {
		cv.setFocusable(true);
		cv.setOnClickListener(new TabClickListener(this, position));
		cv.setPadding(tabPadding, 0, tabPadding, 0);
		tabsContainer.addView(cv, position, tabLayoutParams);
	}

	public void populateTabs() {
		tabsContainer.removeAllViews();
		tabCount = viewPager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addDefaultTab(i);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new TabsLayoutListener(this));
	}

	@Override
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		
		final int height = getHeight();
		
		// draw indicator line
		rectPaint.setColor(indicatorColor);
		
		View cp = tabsContainer.getChildAt(currentPosition);
		float lineLeft = cp.getLeft();
		float lineRight = cp.getRight();
		// Between pages the bar edges are blended linearly toward the next tab: current 0–100,
		// next 100–200 and offset 0.25 give a bar from 25 to 125.
		if(positionOffset > 0.f && currentPosition < tabCount - 1) {
			View np = tabsContainer.getChildAt(currentPosition + 1);
			float nl = np.getLeft();
			float nr = np.getRight();
			lineLeft = (positionOffset * nl + (1.f - positionOffset) * lineLeft);
			lineRight = (positionOffset * nr + (1.f - positionOffset) * lineRight);
		}
		canvas.drawRect( lineLeft , height - indicatorHeight, lineRight, height, rectPaint);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.setOnPageChangeListener(internalPageListener);
		populateTabs();
	}
}
