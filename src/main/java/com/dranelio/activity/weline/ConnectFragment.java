/*
 * Drives a connect screen that moves between three states: no network, network available with an
 * animated start button, and hotspot active. The root view is inflated once in onCreate and handed
 * back by every onCreateView. refreshState reads the hotspot and connectivity status and decides
 * which layouts, texts and animations are shown. Clicks, channel messages and connectivity
 * broadcasts drive the changes, and the callbacks onApOpening, onApClosed and onOpeningStopped
 * report hotspot progress. While isOpeningWifi is set, onResume and the receiver skip
 * refreshState, so the screen is not reset in the middle of opening a hotspot.
 */
package com.dranelio.activity.weline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.activity.weline.service.ServiceMessages;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.arcanimator.ArcAnimator;
import com.dranelio.activity.weline.arcanimator.Side;
import com.dranelio.activity.weline.network.WifiUtil;
import com.dranelio.activity.weline.service.ChannelBroadcastReceiver;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.MessageListener;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.activity.weline.views.FloatingActionButton;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.activity.weline.views.RevealView;
import com.dranelio.activity.weline.views.SimpleAnimationListener;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.HotSpotManager;
import com.dranelio.util2.Logger;
import com.dranelio.views.materialdesign.dialog.DialogAction;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.util.Timer;

public class ConnectFragment extends StatisticsFragment implements View.OnClickListener, MessageListener {
	final String TAG = ConnectFragment.class.getSimpleName();

	private View rootView;
	/**
	 * Sends channel messages from the network receiver. It is built with this fragment as its
	 * MessageListener, so incoming messages reach onMessage.
	 */
	ChannelBroadcastReceiver channelReceiver;

	ConnectMainActivity mainActivity;

	TextView hintText;
	TextView subHintText;
	TextView startWifiButton;

	private TextView closeApButton;

	private TextView wifiSettingsButton;

	TextView openApButton;

	RevealView revealView;
	TextView statusText;
	TextView urlText;
	ImageView statusImage;
	LinearLayout apLayout;
	LinearLayout ipLayout;
	TextView hostNameText;
	RelativeLayout openingLayout;
	RelativeLayout closedLayout;
	RelativeLayout closingLayout;
	ImageView stateIcon;

	ImageView animImage;
	AnimationDrawable loadingAnimation;
	ProgressWheel progressWheel;
	WifiManager wifiManager;
	public FloatingActionButton startButton;

	/**
	 * Centre of the start button when an arc begins. onApOpening treats a startBtnY of 0 as "not
	 * yet measured".
	 */
	float startBtnX;
	float startBtnY;
	/**
	 * Arc end point: half of the root view's right edge, and 8/11 of the root view's height.
	 */
	int endBtnX;
	int endBtnY;
	boolean isWifiConnected = false;
	/**
	 * True while a hotspot is being opened. It is cleared by onApClosed and onOpeningStopped, and
	 * while it is set refreshState is not called from onResume or from the receiver's connected
	 * branch.
	 */
	boolean isOpeningWifi = false;
	/**
	 * Set by the receiver when no connected network is active. onApClosed reads it to decide
	 * whether to fall back to the no-network layout.
	 */
	boolean isNetNotAvailable = false;
	/**
	 * Guards showStartButton so the scale-in with ArcStartListener starts only once until
	 * something clears this flag.
	 */
	public boolean arcStarted = false;
	HotSpotManager wifiApHelper;
	String pendingText = "";

	/**
	 * A single connection dialog, built on first use and then reused by onMessage with new
	 * content.
	 */
	MaterialDialog dialog = null;

	public ConnectFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment requires ConnectMainActivity as its host; any other activity makes this
		// cast throw.
		mainActivity = (ConnectMainActivity) getActivity();
		channelReceiver = new ChannelBroadcastReceiver(getActivity(), this);
		LayoutInflater inflater = mainActivity.getLayoutInflater();
		// The layout is inflated against the drawer layout for its layout params but not attached.
		// The view is kept in rootView and reused by onCreateView.
		rootView = inflater.inflate(R.layout.fragment_connect, (ViewGroup) mainActivity.findViewById(R.id.drawer_layout),
				false);

		startWifiButton = (TextView) rootView.findViewById(R.id.wifi_btn);
		startWifiButton.setOnClickListener(this);
		wifiManager = (WifiManager) mainActivity.getSystemService(Context.WIFI_SERVICE);
		wifiApHelper = new HotSpotManager(mainActivity, wifiManager);

		statusText = (TextView) rootView.findViewById(R.id.ap_status_text);
		urlText = (TextView) rootView.findViewById(R.id.url_text);
		hintText = (TextView) rootView.findViewById(R.id.welcome_text);
		subHintText = (TextView) rootView.findViewById(R.id.welcome_sub_text);

		hostNameText = (TextView) rootView.findViewById(R.id.host_name_text);
		String webAddr = AppPrefs.getWebAddr(mainActivity);
		if (!TextUtils.isEmpty(webAddr)) {
			hostNameText.setText(webAddr);
		}
		ipLayout = (LinearLayout) rootView.findViewById(R.id.ip_layout);

		startButton = (FloatingActionButton) rootView.findViewById(R.id.ap_open);
		startButton.setOnClickListener(this);

		openingLayout = (RelativeLayout) rootView.findViewById(R.id.ap_opening_layout);
		closedLayout = (RelativeLayout) rootView.findViewById(R.id.ap_closed_layout);
		closingLayout = (RelativeLayout) rootView.findViewById(R.id.ap_closing_layout);

		progressWheel = (ProgressWheel) rootView.findViewById(R.id.pb_dots);
		progressWheel.setVisibility(View.GONE);

		stateIcon = (ImageView) rootView.findViewById(R.id.ap_state_icon);

		closeApButton = (TextView) rootView.findViewById(R.id.ap_closing);
		closeApButton.setOnClickListener(this);
		wifiSettingsButton = (TextView) rootView.findViewById(R.id.ap_open_settings);
		wifiSettingsButton.setOnClickListener(this);
		openApButton = (TextView) rootView.findViewById(R.id.ap_open_btn);
		openApButton.setOnClickListener(this);

		revealView = (RevealView) rootView.findViewById(R.id.revealView);

		statusImage = (ImageView) rootView.findViewById(R.id.ap_status_image);
		animImage = (ImageView) rootView.findViewById(R.id.anim_image);
		animImage.setBackgroundResource(R.drawable.loading_anim);
		// The drawable set just above is read back as an AnimationDrawable. It is started when the
		// hotspot is on and stopped otherwise.
		loadingAnimation = (AnimationDrawable) animImage.getBackground();

		apLayout = (LinearLayout) rootView.findViewById(R.id.ap_wifi_layout);
		if (mainActivity.networkService != null) {
			// The binder is only registered when the activity already has a network service.
			mainActivity.networkService.binder.register(mainActivity);
		}
		// Registering here pairs with the unregister in onDestroy. The null check keeps one
		// receiver instance per fragment.
		if (netWorkChangeReceiver == null)
			netWorkChangeReceiver = new NetWorkChangeReceiver(this);
		IntentFilter netWorkChangeFilter = new IntentFilter();
		netWorkChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mainActivity.registerReceiver(netWorkChangeReceiver, netWorkChangeFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		// The same rootView is returned each time the view is created. If it is still attached to
		// an old parent, adding it again would throw, so the old parent's children are removed
		// first.
		ViewParent parent = rootView.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeAllViewsInLayout();
		}
		return rootView;
	}

	public float getCenterX(View view) {
		// The width is halved with integer division. For example, x 100 and width 57 give 100 + 28
		// = 128.
		return ViewHelper.getX(view) + view.getWidth() / 2;
	}

	public float getCenterY(View view) {
		return ViewHelper.getY(view) + view.getHeight() / 2;
	}

	/**
	 * Rebuilds the screen from live status. With the hotspot on, it shows the hotspot layout, the
	 * loading animation and the reveal, then starts ConnectIpRunnable on a new thread. With a
	 * network available, it shows the start button and either the Wi-Fi SSID and URL or the mobile
	 * generation label. With no network, it falls through to resetState.
	 */
	public void refreshState() {
		final boolean isApEnabled = wifiApHelper.isWifiApEnabled();
		if (isApEnabled) {
			// netWorkFlag is true here and in the network-available branch. resetState clears it,
			// and onOpeningStopped reads it.
			netWorkFlag = true;
			isWifiConnected = false;
			startButton.setVisibility(View.INVISIBLE);
			closedLayout.setVisibility(View.GONE);
			openingLayout.setVisibility(View.GONE);
			statusImage.setImageResource(R.drawable.ic_open_ap);
			apLayout.setVisibility(View.VISIBLE);
			loadingAnimation.start();
			stateIcon.setVisibility(View.GONE);
			if (null != revealView && !revealView.isShowing()) {
				revealView.show(revealView, new SimpleAnimationListener());
			}
			progressWheel.setVisibility(View.VISIBLE);
			// Runs off the UI thread. The Runnable holds this fragment.
			new Thread(new ConnectIpRunnable(this)).start();
		} else {
			apLayout.setVisibility(View.GONE);
			if (loadingAnimation.isRunning()) {
				loadingAnimation.stop();
			}
			Logger.error(TAG, "isNetNotAvailable=" + isNetNotAvailable + "--isNetAvailable="
					+ WifiUtil.isNetAvailable(mainActivity));
			closingLayout.setVisibility(View.GONE);
			stateIcon.setVisibility(View.VISIBLE);
			if (WifiUtil.isNetAvailable(mainActivity)) {
				netWorkFlag = true;
				isNetNotAvailable = false;
				closedLayout.setVisibility(View.GONE);
				// The translation chooses how the button reappears. A non-zero value, meaning the
				// button was moved by the arc, uses the one-shot showStartButton. Zero, when no
				// hotspot is opening, uses showButtonIfIdle. NaN skips both.
				final float translationX = ViewHelper.getTranslationX(startButton);
				Logger.error(TAG, "getTranslationX=" + translationX + "--isOpeningWifi=" + isOpeningWifi
						+ "--Float.isNaN(translationX)=" + Float.isNaN(translationX));
				if (null != revealView && revealView.isShowing()) {
					revealView.dismiss(new HideViewAnimListener(this));
				}
				openingLayout.setVisibility(View.VISIBLE);
				Logger.error(TAG, "Now startBtnX=" + getCenterX(startButton) + "--startBtnY=" + getCenterY(startButton));
				if (!Float.isNaN(translationX)) {
					if (translationX != 0) {
						showStartButton();
					} else if (!isOpeningWifi) {
						showButtonIfIdle(startButton);
					}
				}
				// A second safety net: if neither call above made the button visible, it is faded
				// in here.
				if (startButton.getVisibility() == View.INVISIBLE) {
					showButtonIfIdle(startButton);
				}
				if (WifiUtil.isWifiConnected(mainActivity)) {
					isWifiConnected = true;
					statusImage.setImageResource(R.drawable.ic_close_wifi);
					// Records whether Wi-Fi was on while connected. toggleAp uses this to choose
					// between resetting the connection and starting the hotspot.
					mainActivity.wifiWasEnabled = wifiManager.isWifiEnabled();
					hostNameText.setPadding(0, StoragePaths.dpToPx(mainActivity, 10.0F), 0, 0);
					urlText.setVisibility(View.VISIBLE);
					ipLayout.setVisibility(View.VISIBLE);
					statusText.setText(WifiUtil.getSsid(wifiManager));
					urlText.setText("http://" + WifiUtil.getHostAddress(mainActivity) + ":33455");
				} else {
					isWifiConnected = false;
					hostNameText.setPadding(0, 0, 0, 0);
					urlText.setVisibility(View.GONE);
					ipLayout.setVisibility(View.GONE);
					statusImage.setImageResource(R.drawable.ic_open_wifi);
					// The label comes from the receiver's mapping of the mobile subtype, such as
					// "3G" or "4G".
					statusText.setText(mainActivity.getDeviceType());
				}
			} else if (isNetNotAvailable || !WifiUtil.isNetAvailable(mainActivity)) {
				isNetNotAvailable = true;
				resetState();
			}
		}
	}

	public void showStartButton() {
		if (!arcStarted) {
			arcStarted = true;
			showButton(startButton);
		}
	}

	/**
	 * Fades and scales the button in over 300 ms, only when it is not already visible. It is made
	 * visible before starting so the animation can be seen.
	 */
	public void showButton(final FloatingActionButton button) {
		if (button.getVisibility() != View.VISIBLE) {
			ObjectAnimator scaleInX = ObjectAnimator.ofFloat(button, "alpha", 0f, 1f);
			ObjectAnimator scaleInY = ObjectAnimator.ofFloat(button, "scaleX", 0f, 1f);
			ObjectAnimator scaleInZ = ObjectAnimator.ofFloat(button, "scaleY", 0f, 1f);

			AnimatorSet scaleIn = new AnimatorSet();
			scaleIn.playTogether(scaleInX, scaleInY, scaleInZ);
			scaleIn.setInterpolator(new OvershootInterpolator());
			scaleIn.setDuration(300);

			button.setVisibility(View.VISIBLE);
			scaleIn.addListener(new ArcStartListener(this));
			scaleIn.start();
		}
	}

	/**
	 * Plays the reverse of showButton (alpha and scale from 1 to 0 over 300 ms). It does not
	 * change visibility, and it schedules ConnectTimerTask on a new Timer 100 ms later.
	 */
	public void hideButton(final FloatingActionButton button) {
		ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(button, "alpha", 1f, 0f);
		ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(button, "scaleX", 1f, 0f);
		ObjectAnimator scaleOutZ = ObjectAnimator.ofFloat(button, "scaleY", 1f, 0f);

		AnimatorSet scaleOut = new AnimatorSet();
		scaleOut.playTogether(scaleOutX, scaleOutY, scaleOutZ);
		scaleOut.setInterpolator(new OvershootInterpolator());
		scaleOut.setDuration(300);
		scaleOut.start();
		new Timer().schedule(new ConnectTimerTask(this), 100);
	}

	/**
	 * Same fade and scale-in as showButton, but it finishes with ConnectAnimEndListener instead of
	 * ArcStartListener. It does nothing when the button is already visible.
	 */
	public void showButtonIfIdle(FloatingActionButton button) {
		if (button.getVisibility() != View.VISIBLE) {
			ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(button, "alpha", 0f, 1f);
			ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(button, "scaleX", 0f, 1f);
			ObjectAnimator scaleOutZ = ObjectAnimator.ofFloat(button, "scaleY", 0f, 1f);

			AnimatorSet scaleOut = new AnimatorSet();
			if (!scaleOut.isRunning()) {
				scaleOut.playTogether(scaleOutX, scaleOutY, scaleOutZ);
				scaleOut.setInterpolator(new OvershootInterpolator());
				scaleOut.setDuration(300);

				button.setVisibility(View.VISIBLE);
				scaleOut.addListener(new ConnectAnimEndListener(this));
				scaleOut.start();
			}
		}
	}

	private boolean netWorkFlag = false;

	/**
	 * Switches to the no-network layout. It dismisses the reveal, stops the loading animation,
	 * hides the start button and progress wheel, and shows the closed layout with the no-network
	 * icon and description.
	 */
	public void resetState() {
		netWorkFlag = false;
		if (null != revealView && revealView.isShowing()) {
			revealView.dismiss(new HideProgressAnimListener(this));
		}
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		openingLayout.setVisibility(View.GONE);
		progressWheel.setVisibility(View.GONE);
		apLayout.setVisibility(View.GONE);
		startButton.setVisibility(View.INVISIBLE);
		closedLayout.setVisibility(View.VISIBLE);
		stateIcon.setVisibility(View.VISIBLE);
		statusText.setText(R.string.connect_description);
		statusImage.setImageResource(R.drawable.ic_no_network);
	}

	/**
	 * Called once the hotspot has closed. It ends the opening state and falls back to the
	 * no-network layout only if the receiver last saw no network.
	 */
	public void onApClosed() {
		isOpeningWifi = false;
		statusText.setText(R.string.ap_closed_hint);
		closingLayout.setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		if (isNetNotAvailable) {
			resetState();
		}
	}

	/**
	 * Restores the description only when neither the hotspot nor a network was found by the last
	 * refreshState.
	 */
	public void onOpeningStopped() {
		isOpeningWifi = false;
		if (!netWorkFlag) {
			statusText.setText(R.string.connect_description);
		}
	}

	/**
	 * Puts the screen into the opening state. If the arc end points were never measured by an
	 * ap_open click, they are measured here with the same formulas.
	 */
	public void onApOpening() {
		isOpeningWifi = true;
		if (null != revealView && !revealView.isShowing()) {
			revealView.show(revealView, new SimpleAnimationListener());
		}
		statusText.setText(R.string.ap_opening_hint);
		progressWheel.setVisibility(View.VISIBLE);
		// the arc end points are only measured once
		if (startBtnY == 0.0F) {
			startBtnX = getCenterX(startButton);
			startBtnY = getCenterY(startButton);
			endBtnX = rootView.getRight() / 2;
			// For example, a height of 1100 gives (int)(8800 / 11.0) = 800.
			endBtnY = (int) (rootView.getHeight() * 8 / 11.0F);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mainActivity.setTitle(R.string.connect_btn);
		// Clears two application-wide flags every time this screen comes to the front.
		DranelioApplication.storageReady = false;
		DranelioApplication.debugMode = false;
		if (!isOpeningWifi)
			refreshState();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (netWorkChangeReceiver != null)
			mainActivity.unregisterReceiver(netWorkChangeReceiver);
	}

	NetWorkChangeReceiver netWorkChangeReceiver;

	/**
	 * Asks the activity to reset the connection, shows progress, then starts ConnectCheckRunnable
	 * on a background thread.
	 */
	public void closeAp() {
		mainActivity.resetConnection();
		progressWheel.setVisibility(View.VISIBLE);
		closingLayout.setVisibility(View.GONE);
		Logger.error(TAG, "colose ap netWorkFlag=" + netWorkFlag + "--isNetNotAvailable=" + isNetNotAvailable
				+ "--isWifiConnect=" + isWifiConnected);
		new Thread(new ConnectCheckRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ap_closing:
			closeAp();
			break;
		case R.id.wifi_btn:
			// When the mobile-data preference is set and the active network really is mobile, a
			// confirmation dialog is shown. The break skips the direct fragment switch, leaving
			// the next step to WifiConfirmCallback.
			if (AppPrefs.isMobileDataConnect(getActivity())) {
				ConnectivityManager connectivitymanager = (ConnectivityManager) getActivity().getSystemService(
						Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					MaterialDialog mMaterialDialog = new MaterialDialog.Builder(getActivity()).customView(
							R.layout.connect_web_layout, true).positiveText(R.string.continue_btn).positiveColorRes(
							R.color.material_blue_500).negativeText(R.string.cancel_btn).negativeColorRes(R.color.white)
							.callback(new WifiConfirmCallback(this)).build();
					mMaterialDialog.getActionButton(DialogAction.NEGATIVE).setBackgroundResource(R.color.dark_default_action);
					mMaterialDialog.show();
					break;
				}
			}
			mainActivity.switchFragment(1048578);
			break;
		case R.id.ap_open_settings:
			// Opens the system Wi-Fi settings. If that activity cannot be started, it falls back
			// to the Wi-Fi picker, and if that also fails, the error is only printed.
			try {
				Intent settintIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				settintIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(settintIntent);
			} catch (Exception exception_wifi) {
				try {
					Intent settingsIntent = new Intent(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK);
					settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					startActivity(settingsIntent);
				} catch (Exception exceptionwifi) {
					exceptionwifi.printStackTrace();
				}
			}
			break;
		case R.id.ap_open_btn:
			// Setting the flag first keeps onResume and the receiver from calling refreshState
			// while the reveal runs. ConnectEndAnimListener receives the end of the reveal.
			isOpeningWifi = true;
			closingLayout.setVisibility(View.GONE);
			closedLayout.setVisibility(View.GONE);
			progressWheel.setVisibility(View.VISIBLE);
			revealView.show(revealView, new ConnectEndAnimListener(this));
			break;
		case R.id.ap_open:
			// The start and end centres are measured at tap time, because the arc needs the
			// button's current position.
			isOpeningWifi = true;
			startBtnX = getCenterX(startButton);
			startBtnY = getCenterY(startButton);
			endBtnX = rootView.getRight() / 2;
			endBtnY = (int) (rootView.getHeight() * 8 / 11.0F);
			// Disabled so the button cannot start a second arc while this one runs. Re-enabling is
			// left to whatever follows ResumeAnimListener.
			startButton.setEnabled(false);
			Logger.error(TAG, "ap_open-endBtnX=" + endBtnX + "--endBtnY=" + endBtnY);

			// Moves the button along a 90 degree arc on the right side to the end point over 500
			// ms.
			ArcAnimator arcAnimator = ArcAnimator
					.createArcAnimator(startButton, endBtnX, endBtnY, 90.0F, Side.RIGHT)
					.setDuration(500);
			arcAnimator.addListener(new ResumeAnimListener(this));
			arcAnimator.start();
			break;
		}
	}

	public void startWaitingThread() {
		// Set before the thread starts, so connectivity broadcasts arriving meanwhile do not
		// redraw the screen.
		isOpeningWifi = true;
		new Thread(new HotspotIpRunnable(this)).start();
	}

	/**
	 * If Wi-Fi was on when last connected, the connection is reset. Otherwise the activity's
	 * hotspot thread is started and DismissDialogRunnable is posted to the UI thread.
	 */
	public void toggleAp() {
		if (mainActivity.wifiWasEnabled) {
			mainActivity.resetConnection();
		} else {
			mainActivity.startApThread();
			mainActivity.runOnUiThread(new DismissDialogRunnable(this));
		}
	}

	@Override
	public void onMessage(ChannelMessage message) {
		switch (message.getType()) {
		case -1610612736:
			mainActivity.switchFragment(1048577);
			break;
		case -1325400046:
			// The message data is shown as text in the dialog, followed by the phone hint string.
			String peerId1 = String.valueOf(message.getData());
			// Nothing is shown while the activity is finishing, since building or showing a dialog
			// then can fail.
			if (!getActivity().isFinishing()) {
				if (dialog == null) {
					dialog = new MaterialDialog.Builder(getActivity())
							.title(R.string.connected)
							.content(peerId1 + " " + getString(R.string.phone_hint))
							.positiveText(R.string.accept)
							.positiveColorRes(R.color.material_teal_500)
							.negativeText(R.string.decline).negativeColorRes(R.color.white)
							.callback(new ConnectDialogCallback(this))
							.build();
					dialog.getActionButton(DialogAction.NEGATIVE).setBackgroundResource(R.color.dark_default_action);
				} else {
					dialog.setContent(peerId1 + " " + getString(R.string.phone_hint));
				}
				dialog.show();
				// Plays the default notification sound. RingtoneManager may return null, for
				// example when no default is set, and then nothing plays.
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
				if (r != null)
					r.play();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Static so it holds only an explicit reference to the fragment. It reacts to connectivity
	 * changes according to which fragment the activity is showing or last showed.
	 */
	static class NetWorkChangeReceiver extends BroadcastReceiver {
		/**
		 * -1 means no connected network has been seen. It is reset whenever the hotspot is on or
		 * the network drops, so the next connection of any type counts as a change.
		 */
		int lastNetworkType = -1;
		final ConnectFragment fragment;

		NetWorkChangeReceiver(ConnectFragment connectFragment) {
			fragment = connectFragment;
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			// Broadcasts are ignored entirely while the last tab is the dranelio fragment.
			if (fragment.mainActivity.lastTabFragment == fragment.mainActivity.dranelioFragment)
				return;
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Logger.error(fragment.TAG, "NetWorkChangeReceiver isOpeningWifi =" + fragment.isOpeningWifi + "--isWifiApEnabled="
					+ fragment.wifiApHelper.isWifiApEnabled());
			if (fragment.wifiApHelper.isWifiApEnabled()) {
				lastNetworkType = -1;
				// With the hotspot on, the opening flag is forced on before refreshing. Later
				// broadcasts then skip refreshState until onApClosed or onOpeningStopped clears
				// it.
				fragment.isOpeningWifi = true;
				fragment.refreshState();
				return;
			}
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			Logger.error(fragment.TAG, "NetWorkChangeReceiver info =" + info);
			// A null or unconnected active network is treated as having no network.
			if (info == null || !info.isConnected()) {
				lastNetworkType = -1;
				fragment.isNetNotAvailable = true;
				Logger.error(fragment.TAG, "NetWorkChangeReceiver info2 =" + info + "--currentFragment="
						+ fragment.mainActivity.currentFragment + "--homeFragment=" + fragment.mainActivity.lastTabFragment);
				// What happens on loss depends on the screen. If this screen is current, it
				// refreshes unless a hotspot is opening. If the last tab was the main or connect
				// fragment, the activity switches fragments, and in the first case a disconnect
				// message is sent as well. Otherwise it refreshes.
				if (fragment.mainActivity.currentFragment == fragment.mainActivity.connectFragment) {
					Logger.error(fragment.TAG, "NetWorkChangeReceiver info2 =" + info + "--isOpeningWifi=" + fragment.isOpeningWifi);
					if (!fragment.isOpeningWifi) {
						fragment.refreshState();
					}
				} else if (fragment.mainActivity.lastTabFragment == fragment.mainActivity.welineMainFragment) {
					fragment.channelReceiver.send(new ChannelMessage(-1325400057,
							ServiceMessages.phoneDisconnectedMessage()));
					fragment.mainActivity.switchFragment(1048576);
				} else if (fragment.mainActivity.lastTabFragment == fragment.mainActivity.connectFragment) {
					fragment.mainActivity.switchFragment(1048576);
				} else {
					fragment.refreshState();
				}
			} else {
				int currentNetworkType = info.getType();
				// A disconnect message is sent only when the network type changes. For example,
				// Wi-Fi (1) to mobile (0) sends one, but a second mobile broadcast does not.
				if (currentNetworkType != lastNetworkType) {
					lastNetworkType = currentNetworkType;
					if (fragment.mainActivity.lastTabFragment == fragment.mainActivity.welineMainFragment) {
						fragment.channelReceiver.send(new ChannelMessage(-1325400057,
								ServiceMessages.phoneDisconnectedMessage()));
					}
				}
				switch (info.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					// Maps the mobile subtype to the generation label that refreshState shows when
					// Wi-Fi is not connected. Any subtype not listed becomes "unknown".
					switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						fragment.mainActivity.setDeviceType("3G");
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						fragment.mainActivity.setDeviceType("2G");
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						fragment.mainActivity.setDeviceType("4G");
						break;
					default:
						fragment.mainActivity.setDeviceType("unknown");
						break;
					}
					break;
				case ConnectivityManager.TYPE_WIFI:
					// The flag is only set here. refreshState sets it from its own check when it
					// runs.
					fragment.isWifiConnected = true;
					break;
				}
				// Any connected network clears the no-network flag before the refresh. The refresh
				// is skipped while a hotspot is opening.
				fragment.isNetNotAvailable = false;
				if (!fragment.isOpeningWifi)
					fragment.refreshState();
			}
		}

	}
}
