package com.dranelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.ranking.RankingMainFragment;
import com.dranelio.invite.ShareThisAppFragment;
import com.dranelio.messenger.AboutActivity;
import com.dranelio.messenger.SettingsActivity;
import com.dranelio.messenger.download.TransferList;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.provider.HistoryManager;
import com.dranelio.provider.ProfileUris;
import com.dranelio.setname.NameSetActivity;
import com.dranelio.setname.NameSetActivityTest;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.SoundPlayer;
import com.dranelio.views.materialdesign.dialog.DialogAction;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import com.nineoldandroids.animation.ValueAnimator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSoundPool;

import servers.Servers;
import org.robolectric.shadows.ShadowToast;

/**
 * S3: the main screen as the splash opens it: drawer, pager, selection bar, double back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectMainActivityTest {

	@Before
	public void host() throws Exception {
		DranelioApplication app = MainScreen.host();
		// a new process: no connection yet, and no animation left running from an earlier test,
		// whose frames went with its looper
		ConnectionStateHolder.state = DialogState.STATE_NORMAL;
		ValueAnimator.clearAllAnimations();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
		// what the transfer progress panel starts on the main thread (ProgressFragment, not yet built)
		TransferList.getInstance();
	}

	static String startedScreen(ConnectMainActivity activity, int entry) {
		activity.findViewById(entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void drawerEntriesOpenTheirScreens() throws Exception {
		// the ranking page asks the ranking servers' replacement
		Servers servers = new Servers();
		ConnectMainActivity activity = MainScreen.start();
		assertEquals(NameSetActivity.class.getName(), startedScreen(activity, R.id.action_edit_profile));
		assertEquals(SettingsActivity.class.getName(), startedScreen(activity, R.id.action_settings_layout));
		assertEquals(AboutActivity.class.getName(), startedScreen(activity, R.id.action_about_layout));

		// rate: a dialog, whose yes opens the app's store page
		activity.findViewById(R.id.action_rate_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.getActionButton(DialogAction.POSITIVE).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("com.dranelio"));

		// exchange phone without a friend in the group: the connection panel opens
		activity.findViewById(R.id.action_exchangephone_layout).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.connectionDialog.isBusy());
		// with a friend: the data picker, where a tap on the row labelled call logs ticks the box that asks for them
		activity.sendBroadcast(joined());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.action_exchangephone_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShareSelectDialog picker = (ShareSelectDialog) ShadowDialog.getLatestDialog();
		View calls = NameSetActivityTest.row(picker, activity.getString(R.string.share_calllogs));
		calls.performClick();
		assertTrue(calls.getHeight() > 0 && picker.checkBox6.isChecked() && !picker.checkBox3.isChecked());

		// ranking and share this app show their pages in place of the pages; home brings these back
		activity.findViewById(R.id.action_ranking_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.currentFragment instanceof RankingMainFragment);
		activity.findViewById(R.id.action_share_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.currentFragment instanceof ShareThisAppFragment);
		assertTrue(activity.currentFragment.isVisible());
		activity.findViewById(R.id.action_home_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.currentFragment == activity.dranelioFragment);
		assertTrue(activity.dranelioFragment.isVisible());
		servers.stop();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawerHeaderShowsTheStoredAvatarAndTheTransferStats() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the avatar as the splash stores it, and one friend
		Bitmap stored = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		stored.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		stored.compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues me = new ContentValues();
		me.put("_key", AppPrefs.getDeviceId(app));
		me.put("_value", png.toByteArray());
		app.getContentResolver().insert(ProfileUris.CONTENT_URI, me);
		ContentValues friend = new ContentValues();
		friend.put("_key", "peer-1");
		friend.put("nick_name", "Bob");
		HistoryManager.getInstance().getDatabase(app, true).insert("user", null, friend);
		// two transfers of 3 GB: past 5 GB the drawer asks for a like
		for (int i = 0; i < 2; i++) {
			ContentValues row = new ContentValues();
			row.put("d3", 1);
			row.put("c1_g4", "video");
			row.put("t1_s1", 3L << 30);
			HistoryManager.getInstance().insertRecord(app, row);
		}

		ConnectMainActivity activity = MainScreen.start();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.drawer_user_avatar)).getDrawable()).getBitmap();
		assertEquals(Color.GREEN, shown.getPixel(4, 4));
		// without the slide, which this host never draws
		activity.drawerLayout.openDrawer(GravityCompat.START, false);
		TextView count = (TextView) activity.findViewById(R.id.transfered_times);
		MainScreen.until(() -> "2".contentEquals(count.getText()));
		assertEquals("6.0", ((TextView) activity.findViewById(R.id.transfered_size)).getText().toString());
		assertEquals("GB", ((TextView) activity.findViewById(R.id.transfered_size_sufix)).getText().toString());
		assertEquals("1", ((TextView) activity.findViewById(R.id.transfered_peoples)).getText().toString());
		MaterialDialog like = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue(like.isShowing());
		assertEquals(activity.getString(R.string.five_gb_description, 6),
				((TextView) like.findViewById(R.id.five_gb_description)).getText().toString());
	}

	@Test
	public void aReceivedRowThatFinishedBeforeThePanelListWasBuiltShowsItsImportButton() throws Exception {
		ConnectMainActivity activity = MainScreen.start();
		// a friend's call log is listed and saved finished, as the download thread does, before the main thread
		// builds the panel's list
		FileEntry calls = new FileEntry();
		calls.mimeType = "phonecall";
		calls.url = "Ann.call";
		calls.thumbnail = "Ann.call";
		calls.path = "Ann.call";
		calls.version = "ann-1";
		MessageQueueManager.getInstance().enqueueList(0, Arrays.asList(calls));
		calls.priority = 2;
		MessageQueueManager.getInstance().saveItem(calls);
		shadowOf(Looper.getMainLooper()).idle();
		View list = activity.findViewById(R.id.historyList_view);
		ArrayList<View> buttons = new ArrayList<View>();
		list.findViewsWithText(buttons, activity.getString(R.string.action_import), View.FIND_VIEWS_WITH_TEXT);
		assertTrue(list.isShown() && !buttons.isEmpty() && buttons.get(0).isShown());
		TransferList.getInstance().clearAll();
	}

	static Rect onScreen(ConnectMainActivity activity, int id) {
		Rect r = new Rect();
		assertTrue(activity.findViewById(id).getGlobalVisibleRect(r));
		return r;
	}

	@Test
	public void sendAndTheWaitingPromptStayClearOfTheToolbarAndTheConnectionButton() {
		ConnectMainActivity activity = MainScreen.start();
		activity.onSelectedCountChanged(activity.dranelioFragment.getCurrentTitle(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Rect.intersects(onScreen(activity, R.id.selection_send), onScreen(activity, R.id.add_button)));
		// sent with no friend: the bar goes and the prompt to connect shows
		activity.findViewById(R.id.selection_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(onScreen(activity, R.id.history_layout).top >= onScreen(activity, R.id.toolbar).bottom);
		assertFalse(Rect.intersects(onScreen(activity, R.id.history_connect), onScreen(activity, R.id.add_button)));
	}

	@Test
	public void pagerHoldsTheEightPagesAndOpensOnTheAppsWithNoSelectionBar() throws Exception {
		ConnectMainActivity activity = MainScreen.start();
		assertEquals(8, activity.dranelioFragment.viewPager.getAdapter().getCount());
		assertEquals(1, activity.dranelioFragment.viewPager.getCurrentItem());
		View bar = activity.findViewById(R.id.selection_bar);
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		ConnectMainActivity activity = MainScreen.start();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
		// too late for the second press
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/** Three fast swings of the phone, 150 ms apart. */
	static void shake() throws InterruptedException {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		float[] swing = {0f, 20f, -20f, 20f, -20f};
		for (float g : swing) {
			SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{g, g, g}).build();
			shadowOf(sensors).sendSensorEventToListeners(event);
			// the detector reads the wall clock
			Thread.sleep(150);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static ShadowSoundPool sounds() throws Exception {
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(SoundPlayer.getInstance()));
	}

	@Test
	public void aShakeOpensTheConnectionPanelWhenTheSettingIsOn() throws Exception {
		ConnectMainActivity activity = MainScreen.start();
		shake();
		assertTrue(activity.connectionDialog.isBusy());
		assertTrue(sounds().wasResourcePlayed(R.raw.shake));
	}

	@Test
	public void aShakeDoesNothingWhenTheSettingIsOff() throws Exception {
		AppPrefs.setNeedShake(RuntimeEnvironment.getApplication(), false);
		ConnectMainActivity activity = MainScreen.start();
		shake();
		assertFalse(activity.connectionDialog.isBusy());
		assertEquals(DialogState.STATE_NORMAL, ConnectionStateHolder.state);
	}

	/** Ann's phone joins the group, as the server announces it. */
	static Intent joined() throws Exception {
		JSONObject friend = new JSONObject().put("ip", "127.0.0.2").put("nickname", "Ann").put("imei", "ann-1")
				.put("device_type", "android").put("packagename", "com.dranelio");
		return new Intent("cn.andoumiao2.action.RECEIVE_FRIENDS_INFO").setPackage("com.dranelio")
				.putExtra("CurrentIpList", new JSONArray().put(friend).toString()).putExtra("status", "online");
	}

	@Test
	public void aFriendJoiningIsHeardOnlyWithTheSoundSettingOn() throws Exception {
		ConnectMainActivity activity = MainScreen.start();
		Intent joined = joined();
		activity.sendBroadcast(joined);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.connected_friends_layout).getVisibility());
		assertEquals(1, activity.onlineFriends.size());
		assertTrue(sounds().wasResourcePlayed(R.raw.newmsg));

		sounds().clearPlayed();
		AppPrefs.setNeedSound(activity, false);
		activity.sendBroadcast(joined);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(sounds().wasResourcePlayed(R.raw.newmsg));
	}
}
