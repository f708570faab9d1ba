package com.dranelio.image.ui;

import android.text.TextUtils;
import android.view.animation.Animation;

import com.dranelio.messenger.HistoryManager;
import com.dranelio.messenger.TransferType;

/**
 * Ends the fling-up of a picture: the picture is sent to the connected friend, and the view snaps
 * back as the animation keeps no end state.
 */
class FlingDismissListener implements Animation.AnimationListener {
	final ImageDetailFragment fragment;

	FlingDismissListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		String json = fragment.getImageInfoJson(fragment.resId);
		if (!TextUtils.isEmpty(json) && fragment.getActivity() != null) {
			HistoryManager.getInstance().runTask(fragment.getActivity(), TransferType.TYPE_SEND, json);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
