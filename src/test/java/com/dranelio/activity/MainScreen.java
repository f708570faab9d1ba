package com.dranelio.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.download.TransferList;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.provider.HistoryManager;
import com.dranelio.service.ShanchuanService;
import com.dranelio.util2.AppPrefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: the main screen as the page tests start it. */
public class MainScreen {

	/**
	 * A new process (see newProcess) on a host that runs none of the main screen's services: its bindings
	 * are refused.
	 */
	public static DranelioApplication host() throws Exception {
		DranelioApplication app = newProcess();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, ShanchuanService.class));
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
		return app;
	}

	/**
	 * The application with its storage mounted, and preferences, the history database and the transfers' application
	 * taken afresh, as in a new process (AppPrefs and HistoryManager keep the first ones they open, and DownloadManager
	 * the first application it is given, for the life of the process); no friend is connected (ConnectionStateHolder
	 * keeps the last connection's state).
	 */
	public static DranelioApplication newProcess() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectionStateHolder.state = DialogState.STATE_NORMAL;
		for (Field f : new Field[] {AppPrefs.class.getDeclaredField("prefs"), HistoryManager.class.getDeclaredField("instance")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
		Field transfers = DownloadManager.class.getDeclaredField("context");
		transfers.setAccessible(true);
		transfers.set(DownloadManager.getInstance(), null);
		return DranelioApplication.getInstance();
	}

	/** The host with no friend connected and the storage root as the splash sets it when the phone reports no volumes. */
	public static void storageHost() throws Exception {
		DranelioApplication app = host();
		TransferList.getInstance();
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		app.setSecondaryBase(root);
		app.applyStoragePath(root);
	}

	/** Starts the main screen as the splash does. */
	public static ConnectMainActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectMainActivity.class);
		ConnectMainActivity activity = Robolectric.buildActivity(ConnectMainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Runs the main looper in steps of 100 ms, letting the app's threads work between the steps, until the
	 * condition holds; fails after 30 s on the wall clock (a peer in another process may take that long).
	 */
	public static void until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out in " + ConnectionStateHolder.state);
	}

	/** Turns the pager to a page and returns the page. */
	public static Fragment page(ConnectMainActivity activity, int page) {
		activity.dranelioFragment.viewPager.setCurrentItem(page);
		return ((FragmentPagerAdapter) activity.dranelioFragment.viewPager.getAdapter()).getItem(page);
	}

	/** The selection bar's count, or "" while the bar is hidden. */
	public static String selectionBar(Activity activity) {
		return activity.findViewById(R.id.selection_bar).getVisibility() == View.VISIBLE
				? ((TextView) activity.findViewById(R.id.selection_count)).getText().toString() : "";
	}
}
