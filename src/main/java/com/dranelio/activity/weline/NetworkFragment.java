/*
 * Network status page that shows icons and text for hotspot, Wi-Fi or cloud mode and logs an
 * analytics event for the mode shown. onCreate inflates the root view once, gives a
 * ChannelBroadcastReceiver this fragment as its listener and wires the retry click area. onResume
 * uses updateStatus when either the debugMode or the storageReady flag in DranelioApplication is
 * set, and the cloud layout otherwise. One channel message type sets storageReady and refreshes
 * the status.
 */
package com.dranelio.activity.weline;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.network.WifiUtil;
import com.dranelio.activity.weline.service.ChannelBroadcastReceiver;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.MessageListener;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.HotSpotManager;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

public class NetworkFragment extends StatisticsFragment implements
		MessageListener {
	private View rootView;
	private final String tag = NetworkFragment.class.getSimpleName();
	public int position = -1;
	ConnectMainActivity mainActivity;
	WifiManager wifiManager;
	private HotSpotManager hotspotHelper;
	ChannelBroadcastReceiver channelReceiver;
	MaterialDialog dialog = null;

	private ImageView topIcon;
	private ImageView statusIcon;
	private TextView ssidText;
	private LinearLayout clickArea;
	private TextView detailText;
	private ImageView modeIcon;

	public static NetworkFragment newInstance(int my_position) {
		NetworkFragment f = new NetworkFragment();
		Bundle b = new Bundle();
		b.putInt("my_position", my_position);
		f.setArguments(b);

		return f;
	}

	/**
	 * The dialog is built on first use and then reused; its buttons are handled by
	 * NetworkPositiveCallback.
	 */
	public void showDialog() {
		if (dialog == null) {
			dialog = new MaterialDialog.Builder(mainActivity)
					.content(R.string.force_storage_permission)
					.positiveText(R.string.setting).positiveColorRes(R.color.p)
					.negativeText(R.string.cancel)
					.negativeColorRes(R.color.secondary_text)
					.callback(new NetworkPositiveCallback(this)).build();
		}
		dialog.show();
	}

	@Override
	public void onMessage(ChannelMessage msg) {
		// Only one message type is acted on and others are ignored. It sets the global
		// storageReady flag, so later resumes also take the updateStatus path.
		switch (msg.getType()) {
		case -1325400055:
			DranelioApplication.storageReady = true;
			updateStatus();
			break;
		}
	}

	/**
	 * Hotspot mode is checked before Wi-Fi. When both are off, no branch runs and the views keep
	 * their previous content.
	 */
	public void updateStatus() {
		if (hotspotHelper.isWifiApEnabled()) {
			statusIcon.setImageResource(R.drawable.weline_wifi);
			ssidText.setText(hotspotHelper.getApName());
			modeIcon.setImageResource(R.drawable.weline_nfc);
			detailText.setText(hotspotHelper.getApDetail());
			Analytics.onEvent(getActivity(), "WelineAPMode");

		} else if (wifiManager.isWifiEnabled()) {
			statusIcon.setImageResource(R.drawable.weline_wifi_disable);
			ssidText.setText(R.string.network_none);
			modeIcon.setImageResource(R.drawable.weline_mobile);
			detailText.setText(WifiUtil.getWifiName(wifiManager));
			if (DranelioApplication.debugMode) {
				Analytics.onEvent(getActivity(), "WelineWIFIOffLineMode");
			} else {
				Analytics.onEvent(getActivity(), "WelineWIFIMode");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (ConnectMainActivity) getActivity();
		position = getArguments().getInt("my_position");
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.weline_network_setting_layout,
				(ViewGroup) getActivity().findViewById(R.id.pager), false);

		// The receiver is given this fragment as its MessageListener, which matches onMessage.
		channelReceiver = new ChannelBroadcastReceiver(mainActivity, this);
		wifiManager = (WifiManager) mainActivity
				.getSystemService(Context.WIFI_SERVICE);
		hotspotHelper = new HotSpotManager(mainActivity, wifiManager);

		topIcon = (ImageView) rootView.findViewById(R.id.iconTop);
		statusIcon = (ImageView) rootView.findViewById(R.id.statusIcon);
		modeIcon = (ImageView) rootView.findViewById(R.id.modeIcon);
		ssidText = (TextView) rootView.findViewById(R.id.ssidText);
		detailText = (TextView) rootView.findViewById(R.id.detailText);
		clickArea = (LinearLayout) rootView.findViewById(R.id.clickArea);
		clickArea.setOnClickListener(new NetworkRetryClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the single view inflated in onCreate, first emptying any earlier parent so it
		// can be attached again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		// With neither flag set, the status always shows the cloud icon and "unable" text; the
		// mode icon and detail are only updated when a network is available.
		if (DranelioApplication.debugMode || DranelioApplication.storageReady) {
			updateStatus();
		} else {
			if (WifiUtil.isNetworkAvailable(mainActivity)) {
				if (wifiManager.isWifiEnabled()) {
					modeIcon.setImageResource(R.drawable.weline_mobile);
					detailText.setText(WifiUtil.getWifiName(wifiManager));
					Analytics.onEvent(getActivity(), "WelineCloudWIFIMode");
				} else {
					modeIcon.setImageResource(R.drawable.weline_mobile_active);
					detailText.setText(mainActivity.getDeviceType());
					Analytics.onEvent(getActivity(), "WelineCloudMobileMode");
				}
			}
			statusIcon.setImageResource(R.drawable.weline_cloud);
			ssidText.setText(R.string.network_unable);
		}
	}

}
