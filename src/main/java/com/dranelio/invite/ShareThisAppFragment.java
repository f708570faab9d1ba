/*
 * Shows the app's sharing options. These are a flippable card whose two faces swap through a
 * two-step 3D rotation, cards that open the Bluetooth and hotspot screens or a text share chooser,
 * and three floating buttons that call sharing helpers. The view fields are package-visible
 * because the listeners in this package read and change them. They are set only in onCreateView,
 * so every listener assumes the view exists. Page start and end are reported to Analytics on
 * resume and pause.
 */
package com.dranelio.invite;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.weline.views.FloatingActionButton;
import com.dranelio.invite.actions.Rotate3dAnimation;
import com.dranelio.util2.Analytics;
import com.dranelio.statistics.StatisticsFragment;

public class ShareThisAppFragment extends StatisticsFragment {
	private final float startAngle = 00.0f;

	/**
	 * Bound to the looper of the thread that constructs the fragment, and handed to the first
	 * floating button's share helper.
	 */
	Handler handler = new Handler();

	ViewGroup container;
	ImageView shareIcon;
	ImageView backIcon;
	TextView titleText;
	TextView actionText;
	private FloatingActionButton fabOne;
	private FloatingActionButton fabTwo;
	private FloatingActionButton fabThree;
	private CardView shareCard;

	/**
	 * Runs the first half of a flip: it rotates the container from start to end degrees about its
	 * center, after which FlipAnimationListener hands position to FlipUpdateRunnable for the
	 * second half. Position 0 with 0 to 90 turns away from the share face; position 1 with 360 to
	 * 270 turns away from the back face.
	 */
	final void flip(final int position, float start, float end) {
		// Find the center of the container
		final float centerX = container.getWidth() / 2.0f;
		// For example, a 300 by 200 container rotates about (150, 100).
		final float centerY = container.getHeight() / 2.0f;

		// Create a Rotate3dAnimation with our parameters
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 0f, true);
		rotation.setDuration(100);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());

		// Add AnimationListener
		rotation.setAnimationListener(new FlipAnimationListener(this,position));

		// Finally, start the animation
		container.startAnimation(rotation);
	}

	public ShareThisAppFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_option, container, false);

		this.container = (ViewGroup) view.findViewById(R.id.container);
		this.shareIcon = (ImageView) view.findViewById(R.id.share_icon);
		this.backIcon = (ImageView) view.findViewById(R.id.back_icon);
		this.titleText = (TextView) view.findViewById(R.id.title_text);
		this.actionText = (TextView) view.findViewById(R.id.action_text);
		this.fabOne = (FloatingActionButton) view.findViewById(R.id.fab1);
		this.fabTwo = (FloatingActionButton) view.findViewById(R.id.fab2);
		this.fabThree = (FloatingActionButton) view.findViewById(R.id.fab3);
		this.shareCard = (CardView) view.findViewById(R.id.first_card);
		this.shareCard.setOnClickListener(new FlipToggleClickListener(this));
		this.actionText.setOnClickListener(new FlipToggleListener(this));

		CardView bluetoothCard = (CardView) view.findViewById(R.id.bluetooth);
		bluetoothCard.setOnClickListener(new OpenBluetoothClickListener(this));

		CardView hotSpotCard = (CardView) view.findViewById(R.id.hot_spot);
		hotSpotCard.setOnClickListener(new OpenHotSpotClickListener(this));

		CardView shareAppCard = (CardView) view.findViewById(R.id.share_app);
		shareAppCard.setOnClickListener(new ShareAppClickListener(this));

		fabOne.setOnClickListener(new ShareWithHandlerClickListener(this));
		fabTwo.setOnClickListener(new ShareClickListener(this));
		fabThree.setOnClickListener(new ShareBeamClickListener(this));

		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd("ShareThisAppFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("ShareThisAppFragment");
	}
}
