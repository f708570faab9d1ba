/*
 * Shows one pager page; the image at index resId is loaded through the hosting
 * ImageDetailActivity's worker once the activity exists. Every touch goes to a GestureDetector.
 * Single taps reach the ImageTapListener, and a fast upward, mostly vertical fling while connected
 * slides the image off the top, with FlingDismissListener handling the animation's end.
 * getImageInfoJson describes the file at a position, and recycle releases the image when the pager
 * drops the page.
 */
package com.dranelio.image.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dranelio.R;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.image.util.ImageWorker2;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDetailFragment extends StatisticsFragment implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	/**
	 * Page index from the arguments, or -1 when none were given.
	 */
	int resId;
	private ImageView imageView;
	private ProgressBar progressBar;
	private ImageWorker2 imageController;
	private ImageTapListener tapListener;
	/**
	 * Static, so every page shares the metrics most recently set in onCreate.
	 */
	static DisplayMetrics screenMetrics;

	GestureDetector gestureDetector = new GestureDetector(this);

	public static ImageDetailFragment newInstance(ImageTapListener listener,
			int index) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		fragment.tapListener = listener;
		Bundle extra = new Bundle();
		extra.putInt("resId", index);
		fragment.setArguments(extra);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The image is loaded only under an ImageDetailActivity; the listeners below are attached
		// either way.
		if (ImageDetailActivity.class.isInstance(getActivity())) {
			// A page restored by the pager after a restart gets its listener from the new activity.
			tapListener = (ImageDetailActivity) getActivity();
			imageController = ((ImageDetailActivity) getActivity())
					.getImageViewer();
			imageController.loadImage(resId, imageView, progressBar);
		}

		imageView.setOnClickListener(this);
		imageView.setOnTouchListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.image_detail_fragment, container,
				false);
		imageView = (ImageView) root.findViewById(R.id.image_detail);
		progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);

		progressBar.setVisibility(ProgressBar.VISIBLE);

		return root;
	}

	/**
	 * Returns a one-element JSON array string, or null when the file is missing or a put fails. A
	 * position past the list end gets "" from the adapter, new File("") does not exist, and so the
	 * result is null.
	 */
	final String getImageInfoJson(int position) {
		JSONArray jsonArray = new JSONArray();
		String filePath = (String) imageController.getAdapter().getItem(
				position);
		File dataFile = new File(filePath);
		if (!dataFile.exists()) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("category", "image");
				json.put("file_path", filePath);
				json.put("res_name", dataFile.getName());
				json.put("create_time", dataFile.lastModified());
				json.put("ip_addr", NetworkUtil.getIpAddress(getActivity()));
				json.put("spirit_name", AppPrefs.getNickname(getActivity()));
				json.put("imei", AppPrefs.getDeviceId(getActivity()));

				json.put("brand", Build.BRAND);
				json.put("model", Build.MODEL);

				jsonArray.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonArray.length() == 0 ? null : jsonArray.toString();
		}
	}

	private void flingDismiss() {
		if (ConnectionStateHolder.state == DialogState.STATE_CONNECTED) {
			// Moves the view up by the full screen height over 400 ms.
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
					-screenMetrics.heightPixels);
			animation.setDuration(400);
			animation.setAnimationListener(new FlingDismissListener(this));
			imageView.startAnimation(animation);
		}

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		float beginX = arg0.getX();
		float beginY = arg0.getY();
		float endX = arg1.getX();
		float endY = arg1.getY();

		Logger.error("on fling", "velocityY =" + arg3);

		// Needs vertical travel at least twice the horizontal. dy 300 with dx 100 gives 3 and
		// passes; dx 0 gives infinity and passes; both 0 give NaN and fail. velocityY below -2500
		// means a fast upward fling.
		if (Math.abs((beginY - endY) / (endX - beginX)) >= 2) {
			if (arg3 < -2500) {
				flingDismiss();
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenMetrics = new DisplayMetrics();
		screenMetrics = getResources().getDisplayMetrics();
		resId = getArguments() != null ? getArguments().getInt("resId") : -1;
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd("ImageDetailFragment");
	}

	/**
	 * Called from ImagePagerAdapter.destroyItem; afterwards imageView is null, so nothing may
	 * touch the view again.
	 */
	public void recycle() {
		ImageWorker2.cancelWork(imageView);
		imageView.setImageDrawable(null);
		imageView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("ImageDetailFragment");
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		if (tapListener != null) {
			tapListener.onImageTap(resId);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		// Consuming every touch stops the view's own click handling, so taps arrive through
		// onSingleTapUp rather than onClick.
		return true;
	}
}
