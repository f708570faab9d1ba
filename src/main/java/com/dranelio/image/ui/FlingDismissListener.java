package com.dranelio.image.ui;

import android.view.animation.Animation;

import com.dranelio.messenger.HistoryManager;
import com.dranelio.messenger.TransferType;

/**
 * End of the fling that throws a picture up to the connected friends: the picture is sent and
 * comes back in place.
 */
class FlingDismissListener implements Animation.AnimationListener {
	final ImageDetailFragment fragment;

	FlingDismissListener(ImageDetailFragment fragment) {
		this.fragment = fragment;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		String json = fragment.getImageInfoJson(fragment.resId);
		if (json != null && fragment.getActivity() != null) {
			HistoryManager.getInstance().runTask(fragment.getActivity(), TransferType.TYPE_SEND, json);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
