/*
 * Screen that shows an iPhone user how to join this device's hotspot. onCreate reads the "name"
 * argument, raises a static page flag on ConnectMainActivity and builds the HotSpotManager.
 * onCreateView reads that manager, so onCreate must run first. The view fills the title with the
 * quoted SSID, or "..." when the hotspot is off, and fills the hint from string resources.
 * onResume and onPause bracket the page for Analytics.
 */
package com.dranelio.connectIphone;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.HotSpotManager;
import com.dranelio.util2.Logger;

public class ConnectIphoneFragment extends StatisticsFragment {
	
    private HotSpotManager wifiHelper;
    String name = "";
    
    TextView titleView;
    TextView hintView;
   
    
    /**
     * 显示ssid
     * @param ssid
     */
    public void showSsid(String ssid) {
    	// An empty SSID leaves the title as the layout defines it. Otherwise, for "MyAp" the title
    	// becomes the formatted title string followed by a space and "MyAp" in double quotes.
    	if (!TextUtils.isEmpty(ssid)) {
    		ssid = '\"' + ssid + '\"';
        	String text = getString(R.string.connect_phone_title_name, getString(R.string.hotspot_name));
        	text = text + " " + ssid;
        	titleView.setText(text);
    	}
    }
    
    /**
     * The device name is stored under the key "name", which onCreate reads back into the field.
     */
    public static ConnectIphoneFragment newInstance(String deviceName) {
    	ConnectIphoneFragment fragment = new ConnectIphoneFragment();
        Bundle args = new Bundle();
        args.putString("name", deviceName);
        fragment.setArguments(args);
        return fragment;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	name = getArguments().getString("name");
        }
        // The static flag is raised here and is not cleared anywhere in this class.
        ConnectMainActivity.dranelioPageActive = true;
        
        WifiManager wifiManager=(WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        wifiHelper = new HotSpotManager(getActivity(), wifiManager);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ip2, container, false);
		titleView = (TextView) view.findViewById(R.id.title);
		hintView = (TextView) view.findViewById(R.id.hint);
		
		String ssid;
		// When the hotspot is off, "..." still goes through showSsid, so the title shows it in
		// quotes as a placeholder.
		if (wifiHelper.isWifiApEnabled()) {
			ssid = wifiHelper.getSsid();
			showSsid(ssid);
		} else {
			ssid = "...";
			showSsid(ssid);
		}

		// This local shadows the name field, and the hint is built only from app-name and password
		// string resources.
		String name = getString(R.string.ios_link_hint, getString(R.string.app_name),
        		getString(R.string.hotspot_pws));
		hintView.setText(name);
		
        return view;
    }

   
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("con_ip", "onDestroy ");
    }
    
    @Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd("ConnectIphoneFragment");
	}
    
    @Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("ConnectIphoneFragment");
	}


}
