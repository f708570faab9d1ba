/*
 * Builds a bottom-anchored action sheet in a Dialog. addText and addIconItems append rows and
 * separators to an items layout, and each returns this so calls can be chained. show then runs
 * build, which places the items at the top of the content layout, anchors the window at the bottom
 * and sets the content. The dialog is then shown unless the activity is finishing.
 */
package com.dranelio.messenger.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.R;

public class AndouDialog {

	Dialog dialog;
	private LinearLayout contentLayout;
	private Activity activity;
	private LayoutInflater inflater;
	private LinearLayout itemsLayout;
	private boolean cancelable = true;

	public AndouDialog(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		contentLayout =  (LinearLayout) inflater.inflate(R.layout.content_main, null);
		itemsLayout = (LinearLayout) inflater.inflate(R.layout.content_items, null);


		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);		
	}

	public AndouDialog build() {

		// An empty items layout is left out, so a sheet with no rows shows only the content
		// layout.
		if (itemsLayout.getChildCount() > 0) {
			contentLayout.addView(itemsLayout, 0);
		}
		// A minimum width far beyond any screen makes the sheet take as much width as the window
		// allows.
		contentLayout.setMinimumWidth(10000);
		Window window = dialog.getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);		

		dialog.setContentView(contentLayout);

		return this;
	}

	public AndouDialog addText(int textResId) {
		return addText(activity.getString(textResId));

	}
	public AndouDialog addText(String text) {

		// Empty or null text adds a horizontal separator instead of a text row, so addText("") can
		// be used to split groups.
		if (TextUtils.isEmpty(text)) {
			View separtor = inflater.inflate(R.layout.item_horizontal_separtor, null);
			itemsLayout.addView(separtor);

		} else {
			LinearLayout itemLayout =  (LinearLayout) inflater.inflate(R.layout.item_text_layout, null);
			TextView txtText = (TextView) itemLayout.findViewById(R.id.txtText);
			txtText.setText(text);
			itemsLayout.addView(itemLayout);
		}

		return this;
	}

	/**
	 * Resolves each string resource id and then delegates. textRes needs at least as many entries
	 * as logoRes, because addIconItems indexes the text by the icon loop.
	 */
	public AndouDialog addActionItems(int[] logoRes, int[] textRes, OnActionSheetItemClick click) {		
		String[]text = new String[textRes.length];
		for(int i=0; i<textRes.length; i++) {
			text[i] = activity.getString(textRes[i]);
		}

		return addIconItems(logoRes, text, click);
	}

	public AndouDialog addIconItems(int[] logoRes, String[] textRes, OnActionSheetItemClick click) {

		// Index i restarts at 0 on every call, so the position passed to onItemClick is relative
		// to this group: the first row of a second group also reports 0.
		for(int i=0; i<logoRes.length; i++) {
			LinearLayout itemLayout =  (LinearLayout) inflater.inflate(R.layout.action_sheet_item, null);
			ImageView imgImage = (ImageView) itemLayout.findViewById(R.id.imgImage);
			TextView txtText = (TextView) itemLayout.findViewById(R.id.txtItemText);

			imgImage.setImageResource(logoRes[i]);
			txtText.setText(textRes[i]);

			itemLayout.setOnClickListener(new ActionSheetClickListener(this, click, i));
			itemsLayout.addView(itemLayout);
		}

		// Every group of icon rows ends with a separator.
		View separtor = inflater.inflate(R.layout.item_horizontal_separtor, null);
		itemsLayout.addView(separtor);

		return this;
	}
	
	public void show() {
		build();
		// The dialog is not shown once the activity is finishing, although build has already run.
		if (!this.activity.isFinishing()) {
			dialog.show();
		}
	}

	public interface OnActionSheetItemClick {
		public void onItemClick(int position);
	}

	public interface OnActionSheetButtonClick  {
	}

	public interface OnActionSheetEditFinished{
	}

	public interface OnActionSheetSingleChoiseClick {
	}
}
