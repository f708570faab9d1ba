package com.dranelio.messenger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.R;

/**
 * The path bar of the storage page: one tappable part per folder of the shown path. A part's tag
 * is the path up to it, handed to the selection listener when tapped.
 */
public class PathGallery extends LinearLayout {

	PathSelectionListener selectionListener;
	private final HorizontalScrollView scrollView;
	private final LinearLayout parts;

	public PathGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		parts = new LinearLayout(context);
		parts.setGravity(Gravity.CENTER_VERTICAL);
		scrollView.addView(parts);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPathItemClickListener(PathSelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * Shows displayPath ("label/folder/folder") as its parts and scrolls to the last one.
	 */
	public void setPath(String displayPath) {
		parts.removeAllViews();
		String path = "";
		for (String name : displayPath.split("/")) {
			if (name.length() == 0) {
				continue;
			}
			path = path.length() == 0 ? name : path + "/" + name;
			TextView part = new TextView(getContext());
			part.setText(parts.getChildCount() == 0 ? name : " › " + name);
			part.setTextColor(getResources().getColor(R.color.text_title));
			part.setPadding(8, 16, 8, 16);
			part.setTag(path);
			part.setOnClickListener(new PathClickListener(this));
			parts.addView(part);
		}
		post(new PathScrollRunnable(this, scrollView));
	}
}
