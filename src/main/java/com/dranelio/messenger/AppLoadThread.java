package com.dranelio.messenger;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.dranelio.activity.ranking.RecommendTaskStarter;
import com.dranelio.activity.weline.apps.AppUtils;
import com.dranelio.messenger.model.AppPayload;
import com.dranelio.statistics.EventTracker;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the app list off the main thread, then signals the handler with message 2.
 */
class AppLoadThread extends Thread {
	final AppFragment fragment;
	Handler handler;

	public AppLoadThread(AppFragment fragment, Handler handler) {
		super();
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		ArrayList serverItems = new ArrayList();
		ArrayList sysItems = new ArrayList();
		List packages = AppUtils.getInstalledPackages(this.fragment.getActivity(), 0, this.fragment.packageManager);
		boolean showSys = AppPrefs.isShowSystemApp(this.fragment.getActivity());
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo info = (PackageInfo) packages.get(i);
			if (info != null && info.applicationInfo != null) {
				// FLAG_SYSTEM apps are listed with flags 4, and only when the preference is on;
				// all other apps get flags 0.
				if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					if (showSys) {
						AppPayload payload = this.fragment.createAppItem(this.fragment.packageManager, info, 4);
						if (payload != null) {
							sysItems.add(payload);
						}
					}
				} else {
					AppPayload payload = this.fragment.createAppItem(this.fragment.packageManager, info, 0);
					if (payload != null) {
						serverItems.add(payload);
					}
				}
			}
		}
		// Each group is sorted by name separately before being appended.
		this.fragment.sortByName(serverItems);
		this.fragment.sortByName(sysItems);
		// The list is built here and handed to the handler, which puts it in items on the thread the
		// grid reads them on.
		ArrayList items = new ArrayList();
		// This entry has flags 0 and an appLabel equal to its resName, so
		// AppGridAdapter.getView draws it with the placeholder icon.
		if (AppPrefs.isNeedExternalAd(this.fragment.getActivity()) && this.fragment.displayMode == AppPrefs.SENSITIVITY_MEDIUM) {
			AppPayload parbat = new AppPayload();
			parbat.flags = 0;
			parbat.resName = this.fragment.shuffleLabel;
			parbat.appLabel = parbat.resName;
			items.add(0, parbat);
		}
		items.addAll(serverItems);
		items.addAll(sysItems);
		// The placeholder is created once and reused, always at the end of the list.
		if (this.fragment.placeholderItem == null) {
			this.fragment.placeholderItem = new AppPayload();
			this.fragment.placeholderItem.packageName = "";
			this.fragment.placeholderItem.resName = "";
			this.fragment.placeholderItem.filePath = "";
			this.fragment.placeholderItem.version = 0;
			this.fragment.placeholderItem.appName = "";
			this.fragment.placeholderItem.modifiedTime = 0;
			this.fragment.placeholderItem.fileSize = 0;
			this.fragment.placeholderItem.flags = 3;
		}
		items.add(this.fragment.placeholderItem);
		// Cached items go ahead of everything, including the top entry.
		if (this.fragment.cachedItems.size() > 0) {
			items.addAll(0, this.fragment.cachedItems);
		}
		// Sent before any further requests start, so the list shows without waiting for them.
		this.handler.obtainMessage(2, items).sendToTarget();

		// More data is requested only when there are no cached items; otherwise the thread ends
		// here.
		if (this.fragment.cachedItems.size() <= 0) {
			if (AppPrefs.isNeedExternalAd(this.fragment.getActivity())) {
				if (this.fragment.displayMode == AppPrefs.SENSITIVITY_LOW
						|| this.fragment.displayMode == AppPrefs.SENSITIVITY_HIGH) {
					if (this.fragment.mainActivity.parbatApi != null) {
						Analytics.onEvent(this.fragment.getActivity(), "accessAppUi");
						this.fragment.mainActivity.parbatApi.getAdDataList(
								this.fragment.mainActivity, new AdDataListener(
										this));
					}
				}
			} else {
				EventTracker.trackAdEvent(this.fragment.getActivity(),
						AppFragment.impressionMode, "ad close");
				RecommendTaskStarter.start(this.fragment.getActivity(),
						new AppLoadCallback(this));
			}
			// The answers arrive on the main thread (AsyncTask, ad callbacks), so the thread ends here.
		} else {
			return;
		}
	}

}
