package com.dranelio.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dranelio.R;
import com.dranelio.bluetooth.BluetoothActivity;
import com.dranelio.bluetooth.HotSpotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * O6: the invite screen's taps: Twitter and Google+ share intents, Facebook through its stand-in, the app link
 * chooser, and the Bluetooth and hotspot invite screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareThisAppFragmentTest {

	/** An installed app with an activity that takes ACTION_SEND of the data type. */
	public static ComponentName installSendTarget(Context context, String pkg, String cls, String type) throws Exception {
		ComponentName component = new ComponentName(pkg, cls);
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType(type);
		pm.addIntentFilterForActivity(component, filter);
		return component;
	}

	@Test
	public void tapsSendTheShareIntentsAndOpenTheInviteScreens() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		ComponentName twitter = installSendTarget(activity, "com.twitter.android", "com.twitter.android.PostActivity", "text/plain");
		ComponentName plus = installSendTarget(activity, "com.google.android.apps.plus", "com.google.android.apps.plus.ShareActivity", "text/plain");
		ShareThisAppFragment fragment = new ShareThisAppFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		View view = fragment.getView();
		ShadowActivity shadow = shadowOf(activity);

		view.findViewById(R.id.fab2).performClick();
		Intent sent = shadow.getNextStartedActivity();
		assertEquals(twitter, sent.getComponent());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(activity.getString(R.string.share_text), sent.getStringExtra(Intent.EXTRA_TEXT));

		view.findViewById(R.id.fab3).performClick();
		sent = shadow.getNextStartedActivity();
		assertEquals(plus, sent.getComponent());
		assertEquals(activity.getString(R.string.share_text), sent.getStringExtra(Intent.EXTRA_TEXT));

		view.findViewById(R.id.fab1).performClick();
		assertEquals("You have no Facebook", ShadowToast.getTextOfLatestToast());

		view.findViewById(R.id.share_app).performClick();
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.intent_share_text), first.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

		view.findViewById(R.id.bluetooth).performClick();
		assertEquals(BluetoothActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		view.findViewById(R.id.hot_spot).performClick();
		assertEquals(HotSpotActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharingTheAppWithNoOtherAppToTakeItOpensNothing() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		ShareThisAppFragment fragment = new ShareThisAppFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.getView().findViewById(R.id.share_app).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
