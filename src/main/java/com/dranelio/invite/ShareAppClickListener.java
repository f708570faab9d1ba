/*
 * Builds a custom share chooser for a plain-text message. It asks the package manager for every
 * activity that accepts a text ACTION_SEND, keeps one targeted intent for each acceptable
 * activity, and shows them all in a single chooser. Nothing happens when no activity qualifies.
 */
package com.dranelio.invite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.dranelio.R;

import java.util.ArrayList;
import java.util.List;

class ShareAppClickListener implements View.OnClickListener {
	final ShareThisAppFragment shareFragment;

	ShareAppClickListener(ShareThisAppFragment shareFragment) {
		this.shareFragment = shareFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");

		Activity activity = shareFragment.getActivity();
		PackageManager packageManager = activity.getPackageManager();
		List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);

		// leave out file-sharing apps and apps without a label
		if (!resInfos.isEmpty()) {
			List<Intent> intents = new ArrayList<Intent>();
			for (ResolveInfo resInfo : resInfos) {
				String packageName = resInfo.activityInfo.packageName;
				Intent shareAppIntent = new Intent(Intent.ACTION_SEND);
				shareAppIntent.setType("text/plain");

				// An activity is skipped when its package name contains any of the listed
				// substrings or its label loads empty.
				if ((packageName.contains("dranelioLight") || packageName.contains("dranelio") || packageName.contains("dranelio") || packageName.contains("lenovo.anyshare")
						|| packageName.contains("dewmobile.kuaiya") || packageName.contains("com.qihoo"))
						|| TextUtils.isEmpty(resInfo.loadLabel(packageManager))) {
					continue;
				}

				shareAppIntent.putExtra(Intent.EXTRA_TEXT, shareFragment.getString(R.string.intent_share_text));
				shareAppIntent.setPackage(packageName);
				shareAppIntent.setClassName(packageName, resInfo.activityInfo.name);
				intents.add(new LabeledIntent(shareAppIntent, packageName, resInfo.labelRes, resInfo.icon));
			}

			if (intents.isEmpty()) {
				return;
			}
			// show chooser dialog
			Intent chooserIntent = Intent.createChooser(intents.remove(0), shareFragment.getResources().getText(R.string.intent_share_chooser));
			if (null != chooserIntent) {
				// The chooser was built around the first kept intent, which was removed from the
				// list, so the rest are added here as extra entries. With three kept intents, one
				// is the target and two go in EXTRA_INITIAL_INTENTS.
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[] {}));
				// A failed launch is only printed, so the tap then does nothing visible.
				try {
					shareFragment.startActivity(chooserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
