/*
 * Horizontal paging container whose children sit side by side, each measured at the layout's exact
 * size, and whose scroll position is mirrored to remote peers. A drag moves the content within
 * bounds. While no finish has been requested, each change in the shown percentage is sent as a
 * percent query to every address given to setIp, through one worker thread so requests go out in
 * order. On release it snaps to the nearest page with a Scroller animation that computeScroll
 * advances. It also queues an end query per peer, and EndPercentTask broadcasts a finish when the
 * page is 0.
 */
package com.dranelio.messenger.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.dranelio.util2.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageScrollLayout extends ViewGroup {
	private VelocityTracker velocityTracker;
	// 0: at rest, 1: scrolling
	private int touchState = 0;
	/**
	 * X of the last handled touch; move deltas are measured from it, and it is updated on every
	 * move.
	 */
	private float lastTouchX;
	private int currentScreen;
	/**
	 * The constructor copies this into currentScreen, so the layout starts on the second child.
	 */
	private int initialScreen = 1;
	/**
	 * Pixels a move must exceed before interception starts a drag.
	 */
	private int touchSlop;
	private Scroller scroller;
	private ScreenChangeListener scrollCallback;
	private String ip;
	/**
	 * Peer addresses from setIp split on commas; null until setIp runs, so setIp must come before
	 * any move or release.
	 */
	String ips[] = null;
    /**
     * Last percentage sent to peers; it is compared with each new value so that only changes are
     * sent.
     */
    int percent = 0;
    /**
     * Set once a release leaves the layout on page 0; after that no more percent updates are sent.
     */
    boolean finishRequested = false;
    /**
     * One worker thread, so peer requests run one at a time in submission order; release() shuts
     * it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Kept so EndPercentTask can send its broadcast.
	 */
	Context context;

	public ImageScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
        this.context = context;
		currentScreen = initialScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Rounds the offset to the nearest page: with width 1080 and scrollX 600, (600 + 540) / 1080 =
	 * 1.
	 */
	public void snapToNearestScreen() {
		final int width = getWidth();
		final int screenWidth = width;
		final int whichScreen = (getScrollX() + (screenWidth / 2)) / width;
		snapToScreen(whichScreen);

	}

	/**
	 * Clamps the target to a child index and, only if not already there, animates to it at 2 ms
	 * per pixel, records the page and notifies the listener. No callback fires when no scroll is
	 * needed.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * getWidth())) {
			final int delta = whichScreen * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			currentScreen = whichScreen;
			invalidate();
			if (scrollCallback != null) {
				scrollCallback.onScreenChanged(currentScreen);
			}
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

    public void release() {
        executor.shutdown();
    }

	/**
	 * Called while drawing; moves to the Scroller's current offset and keeps requesting redraws
	 * until the animation ends.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Takes the gesture from the children once a horizontal move exceeds touchSlop, and returns
	 * true while touchState is 1.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Logger.info("ImageScrollLayout","onInterceptTouchEvent-slop:" + touchSlop);
		float x;
		int xDiff;
		boolean flag = true;
		final int action = ev.getAction();
		// Already dragging, so keep intercepting without re-measuring distance.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != 0)) {
			return true;
		}
		x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			// A DOWN during an unfinished snap counts as a drag at once, so the children never see
			// it.
			touchState = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			xDiff = (int) Math.abs(lastTouchX - x);
			if (xDiff > touchSlop) {
				touchState = 1;
			}
			break;
		}

		if (touchState == 0) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Places visible children left to right at their measured widths; GONE children take no space,
	 * so later children move left.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/**
	 * Throws unless both specs are EXACTLY. Every child gets the same specs, then the offset is
	 * reset to the current page, e.g. page 1 at width 1080 scrolls to 1080.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int i = 0;
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}

		int mode2 = MeasureSpec.getMode(heightMeasureSpec);
		if (mode2 != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		final int child = getChildCount();
		while (i < child) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			i++;
		}

		scrollTo(currentScreen * w, 0);
	}

	/**
	 * Runs the drag once intercepted or when no child consumes the event; always returns true to
	 * keep receiving the gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i = 0;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Logger.info("ImageScrollLayout", "event down!");
			// A DOWN during a snap stops the animation where it is, so the finger picks up the
			// content mid-flight.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// move way of finger
			int delaX = (int) (lastTouchX - x);
			Logger.info("ImageScrollLayout", "deltaX = " + delaX);
			lastTouchX = x;
			Logger.info("ImageScrollLayout", "x = " + x);
			// A finger moving right gives a negative delta and scrolls left, clamped so the offset
			// never goes below 0.
			if (delaX < 0) {
				Logger.info("ImageScrollLayout",
						"getScrollX = " + getScrollX());
				if (getScrollX() > 0) {
					scrollBy(Math.max(-getScrollX(), delaX), 0);
				}
			} else if (delaX > 0) {
				// A finger moving left scrolls right, but only up to the last child's right edge.
				final int availableToScroll = getChildAt(getChildCount() - 1)
						.getRight() - getScrollX() - getWidth();
				Logger.info("ImageScrollLayout", "availableToScroll = "
						+ availableToScroll);
				if (availableToScroll > 0) {
					scrollBy(Math.min(availableToScroll, delaX), 0);
				}
			}
            // Progress toward page 0: 0 at scrollX = width, 100 at scrollX 0. For example, width
            // 1080 and scrollX 540 give 100 - 54000/1080 = 50.
            int curPercent = 100 - Math.abs(getScrollX()) * 100 / getWidth();
			Logger.info("ImageScrollLayout", "percent = " + curPercent);
			// The same new value is sent to every peer, and only while no finish has been
			// requested.
			if (percent != curPercent && !finishRequested) {
				for (; i < ips.length; i++) {
					String url = "http://" + ips[i]
							+ ":6789/waiter/imageinfo";
					percent = curPercent;
					url += "?percent=" + curPercent;
                    executor.execute(new PercentUpdateTask(this, url));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			Logger.info("ImageScrollLayout", "event : up");
			final VelocityTracker velocity = velocityTracker;
			velocity.computeCurrentVelocity(1000);
			// Snap first, so currentScreen already holds the final page when the EndPercentTasks
			// queued below check it.
			snapToNearestScreen();
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchState = 0;

			// Reset so that any nonzero value on the next drag is sent again.
			percent = 0;
			for (; i < ips.length; i++) {
				String url = "http://" + ips[i]
						+ ":6789/waiter/imageinfo";
				url += "?percent=end";
                executor.execute(new EndPercentTask(this, url));
				Logger.info("ImageScrollLayout", "percent = end");
			}
			// Landing on page 0 stops further percent updates; the EndPercentTasks queued above
			// broadcast the finish.
			if(getCurrentScreen() ==0){
				finishRequested = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = 0;
			break;
		}
		return true;
	}

	public void setIp(String ip) {
		this.ip = ip;
        ips = ip.split(",");
	}

	public void setScrollToScreenCallback(ScreenChangeListener listener) {
		scrollCallback = listener;
	}

	/*
	 * 用于本类之外设置currentScreen
	 */
	public void setToScreen(int whichScreen) {
		// Clamps like snapToScreen but jumps without animation and never calls the listener.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}

}
