/*
 * Shows scanned phone endpoints as floating buttons placed at random grid points inside this
 * layout, each popping in with an animation. Each entry in itemList pairs with the child view at
 * the same index, because items and views are appended and removed together. An endpoint whose MAC
 * is stored in the profile provider shows its saved bitmap instead of the default photo. Clickable
 * buttons report their index to the registered ClickListener.
 */
package com.dranelio.connectphone;

import com.dranelio.R;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dranelio.connectphone.errors.PhoneEndpoint;
import com.dranelio.provider.ProfileUris;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanResultItemView extends RelativeLayout {
	Context context;

	/** 已添加的设备项 */
	private List itemList;

	/**
	 * MAC keys are read once, at construction, skipping empty ones. Keys added to the provider
	 * later are not seen.
	 */
	private List knownMacs;

	int buttonWidth;

	/** 按钮的高 */
	int buttonHeight;

	/**
	 * Read by ItemClickListener; when null, a click only hides the other items.
	 */
	ClickListener clickListener;

	/** 按钮可活动X轴开始位置 */
	private int areaXFrom;

	/** 按钮可活动X轴结束位置 */
	private int areaXTo;

	/** 按钮可活动Y轴开始位置 */
	private int areaYFrom;

	/** 按钮可活动Y轴结束位置 */
	private int areaYTo;

	public ScanResultItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.itemList = Collections.synchronizedList(new ArrayList());
		buttonWidth = AppUtils.dpToPx(context, 60);
		buttonHeight = AppUtils.dpToPx(context, 60);

		loadKnownMacs();
	}

	private void bindItem(View v, PhoneEndpoint item, final int position) {
		bindItemView(v, item, position);
	}

	private void bindItemView(View v, PhoneEndpoint item, final int position) {
		if (v instanceof FloatWithTextButton) {
			FloatWithTextButton floatButton = (FloatWithTextButton) v;

			Logger.info("scan_result", "bssid is " + item.getBssid());

			// A known MAC uses its stored bitmap while that bitmap exists and is not recycled.
			// Otherwise, as for unknown MACs, the default drawable is used, with text size 13 and
			// white.
			if (knownMacs.contains(item.getBssid())) {
				Bitmap bitmap = AppPrefs.loadBitmapByKeyM(context,
						item.getBssid());
				if (bitmap != null && (!bitmap.isRecycled())) {
					floatButton.setResources(bitmap, item.getName(),
							13, Color.WHITE, item.getType());
				} else {
					floatButton.setResources(R.drawable.radar_photo_bg,
							item.getName(), 13, Color.WHITE, item.getType());
				}
			} else {
				floatButton.setResources(R.drawable.radar_photo_bg,
						item.getName(), 13, Color.WHITE, item.getType());
			}
		}
		// Non-clickable items get no listener here. Rebinding after a removal gives each clickable
		// item a new listener whose position matches the shifted list.
		if (item.isClickable()) {
			v.setOnClickListener(new ItemClickListener(this, position));
		}
	}

	/**
	 * 添加一个设备图标。
	 */
	private void addItemButton(int position) {
		// initialize the area
		areaXFrom = 0;
		// Before the first layout pass the size is 0, so every span is smaller than the item. The
		// picker then returns null and the button lands at the fallback point.
		areaXTo = getWidth();
		areaYFrom = 0;
		areaYTo = getHeight();

		FloatWithTextButton floatButton = new FloatWithTextButton(context);
		floatButton.setButtonMargin(AppUtils.dpToPx(context, 3),
				AppUtils.dpToPx(context, 3), AppUtils.dpToPx(context, 3), 0);
		floatButton.setButtonXY(buttonWidth, buttonWidth);

		Logger.info("random", "XFrom=" + floatButton.getWidth()
				+ ",XTo=" + areaXTo + ",areaYFrom=" + areaYFrom
				+ ",areaYTo=" + areaYTo);

		// 产生一个随机的位置
		int itemWidth = buttonWidth + AppUtils.dpToPx(context, 10);
		// The picker fits this enlarged box, 10 dp wider and 24 dp taller than the button, into
		// each cell rather than the bare button.
		int itemHeight = buttonHeight + AppUtils.dpToPx(context, 24);
		int[] pair = RandomPositionPicker.pickRandomPosition(areaXTo,
				areaYTo, itemWidth, itemHeight);

		if (pair == null) {
			pair = new int[] { 0, 1 };
		}

		int randomX = pair[0];
		int randomY = pair[1];

		Logger.info("random", "randomX=" + randomX + ",randomY="
				+ randomY);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.leftMargin = randomX;
		rlp.topMargin = randomY;
		rlp.width = itemWidth;
		rlp.height = itemHeight;

		// position must be valid in itemList; an out-of-range index throws before addView, and
		// refreshItem swallows it, so no view is added.
		bindItem(floatButton, (PhoneEndpoint) itemList.get(position), position);
		floatButton.setClickable(((PhoneEndpoint) itemList.get(position)).isClickable());

		addView(floatButton, rlp);

		Logger.info("random",
				"button x=" + floatButton.getFloatButton().getLeft());
		animateButtonIn(floatButton);
	}


	private void loadKnownMacs() {
		knownMacs = new ArrayList();

		Cursor cursor = context.getContentResolver().query(
				ProfileUris.CONTENT_URI, new String[] { "_key_m" },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String tmp = cursor.getString(0);
				Logger.info("scan_result", "mac is " + tmp);
				if (!TextUtils.isEmpty(tmp)) {
					knownMacs.add(tmp);
				}
			}

			cursor.close();
		}
	}

	public int getItemCount() {
		return getChildCount();
	}

	public PhoneEndpoint getItem(int position) {
		try {
			return (PhoneEndpoint) itemList.get(position);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Removal drops the child at position, then rebinds every remaining item so its click listener
	 * carries the new index; adding delegates to addItemButton. Index errors from either path are
	 * swallowed.
	 */
	public void refreshItem(int position, boolean remove) {
		try {
			if (remove) {
				removeViewAt(position);
				// rebind all remaining items
				for (int i = 0; i < itemList.size(); i++) {
					bindItem(getChildAt(i),
							(PhoneEndpoint) itemList.get(i), i);
				}
			} else {
				addItemButton(position);
			}
		} catch (IndexOutOfBoundsException e) {

		}
	}

	/**
	 * The container fades in while the button scales from 0 to 1 over 500 ms with overshoot.
	 * ItemRevealListener brings in the caption once this set ends.
	 */
	public void animateButtonIn(final FloatWithTextButton container) {
		final MyFloatButton floatButton = container.getFloatButton();
		final TextView textView = container.getTextView();
		final int top = container.getButtonTopMargin();

		container.setVisibility(View.VISIBLE);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(container, "alpha", 0f,
				1f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(floatButton, "scaleX",
				0f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(floatButton, "scaleY",
				0f, 1f);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(alpha, scaleX, scaleY);
		animatorSet.setInterpolator(new OvershootInterpolator());
		animatorSet.setDuration(500);
		animatorSet.addListener(new ItemRevealListener(this, floatButton, top,
				textView, container));
		floatButton.setVisibility(View.VISIBLE);
		animatorSet.start();
	}

	/**
	 * Expects an item not already listed. indexOf returns the first equal entry, so a duplicate
	 * would rebind the earlier entry onto the newly appended view.
	 */
	public void addItem(PhoneEndpoint item) {
		itemList.add(item);
		refreshItem(itemList.indexOf(item), false);
	}

	public View getItemView(int position) {
		return getChildAt(position);
	}

	public List getItems() {
		return itemList;
	}

	/**
	 * Unknown items are ignored; otherwise the list entry and the child at the same index are
	 * removed together.
	 */
	public void removeItem(PhoneEndpoint item) {
		int position = itemList.indexOf(item);
		if (position < 0) {
			return;
		}
		itemList.remove(item);
		refreshItem(position, true);
	}

	/**
	 * Emptying the picker's pool makes the next add generate positions for the current size.
	 */
	public void clearItems() {
		itemList.clear();
		removeAllViews();

		RandomPositionPicker.clearPool();
	}

	public void setClickListener(ClickListener listener) {
		this.clickListener = listener;
	}
}
