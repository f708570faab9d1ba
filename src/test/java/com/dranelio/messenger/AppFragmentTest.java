package com.dranelio.messenger;

import static com.dranelio.activity.MainScreen.selectionBar;
import static com.dranelio.setname.NameSetActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.MainScreen;
import com.dranelio.messenger.model.AppPayload;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.FileEntry;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * T2: the apps tab as the pager opens on it, on apps installed on Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest {
	DranelioApplication app;

	@Before
	public void host() throws Exception {
		app = MainScreen.host();
		HistoryManager.getInstance().pendingItems.clear();
	}

	/** An installed app with a launcher entry, an icon and its APK on disk. */
	PackageInfo install(String pkg, String label, int flags) throws Exception {
		File apk = new File(app.getExternalFilesDir(null), pkg + ".apk");
		Files.write(apk.toPath(), new byte[2048]);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = 7;
		info.versionName = "1.7";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		return info;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** The main screen as the app starts it, on the apps tab once the apps are listed. */
	AppFragment open() throws Exception {
		AppFragment page = (AppFragment) MainScreen.page(MainScreen.start(), 1);
		MainScreen.until(() -> !page.items.isEmpty());
		idle();
		return page;
	}

	static List<String> labels(AppFragment page, int flags) {
		List<String> labels = new ArrayList<>();
		for (Object item : page.items) {
			if (((AppPayload) item).flags == flags) {
				labels.add(((AppPayload) item).resName);
			}
		}
		return labels;
	}

	static AppPayload payload(AppFragment page, String label) {
		for (Object item : page.items) {
			if (label.equals(((AppPayload) item).resName)) {
				return (AppPayload) item;
			}
		}
		return null;
	}

	/** The grid's cell that shows the app. */
	static int cell(AppFragment page, String label) {
		for (int i = 0; i < page.gridView.getChildCount(); i++) {
			Object tag = page.gridView.getChildAt(i).getTag();
			if (tag instanceof AppViewHolder && label.equals(((AppViewHolder) tag).titleText.getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(label);
	}

	static void tap(AppFragment page, String label) {
		int i = cell(page, label);
		page.gridView.performItemClick(page.gridView.getChildAt(i), page.gridView.getFirstVisiblePosition() + i, i);
		idle();
	}

	static void press(AppFragment page, String label) {
		int i = cell(page, label);
		page.gridView.getOnItemLongClickListener().onItemLongClick(page.gridView, page.gridView.getChildAt(i),
				page.gridView.getFirstVisiblePosition() + i, i);
		idle();
	}

	@Test
	public void listsAppsSelectsSendsOpensAndUninstalls() throws Exception {
		install("org.example.zeta", "Zeta", 0);
		PackageInfo alpha = install("org.example.alpha", "Alpha", 0);
		install("org.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
		AppFragment page = open();

		// user apps by name, then system apps, each under its header, with icon, name and size
		List<String> user = labels(page, 0);
		assertTrue(user.toString(), user.indexOf("Alpha") >= 0 && user.indexOf("Alpha") < user.indexOf("Zeta"));
		assertEquals("[Clock]", labels(page, 4).toString());
		AppViewHolder cell = (AppViewHolder) page.gridView.getChildAt(cell(page, "Alpha")).getTag();
		assertEquals("2.05 kB", cell.subtitleText.getText().toString());
		// the loader's placeholder gives way to the icon the package manager holds
		MainScreen.until(() -> cell.thumb.getDrawable().getClass() == BitmapDrawable.class
				|| cell.thumb.getDrawable() instanceof TransitionDrawable);
		Drawable shown = cell.thumb.getDrawable();
		if (shown instanceof TransitionDrawable) {
			shown = ((TransitionDrawable) shown).getDrawable(1);
		}
		Bitmap icon = ((BitmapDrawable) shown).getBitmap();
		int size = app.getResources().getDimensionPixelOffset(R.dimen.application_icon_dimen);
		assertEquals(size, icon.getWidth());

		// a tap selects, and the selection bar counts; send queues the app while no friend
		// is connected, and the strip that says the items wait for a friend shows
		tap(page, "Alpha");
		assertEquals("1 selected", selectionBar(page.getActivity()));
		page.getActivity().findViewById(R.id.selection_send).performClick();
		assertEquals(View.VISIBLE, page.getActivity().findViewById(R.id.history_layout).getVisibility());
		FileEntry queued = SDCardCateFragmentTest.queued(new File(alpha.applicationInfo.sourceDir)).get(alpha.applicationInfo.sourceDir);
		assertEquals(1, HistoryManager.getInstance().pendingItems.size());
		assertEquals("app", queued.mimeType);
		assertEquals(alpha.applicationInfo.sourceDir, queued.thumbnail);
		assertEquals("Alpha.apk", queued.url);
		assertEquals("org.example.alpha", queued.icon);
		assertEquals(7, queued.progress);
		assertEquals("", selectionBar(page.getActivity()));
		assertEquals(View.GONE, cell.checkMark.getVisibility());

		// the long press sheet opens and uninstalls
		press(page, "Zeta");
		row(ShadowDialog.getLatestDialog(), "Open").performClick();
		Intent launch = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals("org.example.zeta", launch.getComponent().getPackageName());
		press(page, "Zeta");
		row(ShadowDialog.getLatestDialog(), "Uninstall").performClick();
		Intent uninstall = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:org.example.zeta"), uninstall.getData());
	}

	/** A tap toggles one app, a header toggle its whole section, cancel clears; the send list holds what the receiver reads. */
	@Test
	public void selectionCountsAndTheSendJson() throws Exception {
		PackageInfo alpha = install("org.example.alpha", "Alpha", 0);
		install("org.example.beta", "Beta", 0);
		install("org.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
		install("org.example.dial", "Dial", ApplicationInfo.FLAG_SYSTEM);
		AppFragment page = open();

		tap(page, "Alpha");
		tap(page, "Beta");
		assertEquals("2 selected", selectionBar(page.getActivity()));
		tap(page, "Beta");
		assertEquals("1 selected", selectionBar(page.getActivity()));
		HeaderViewHolder system = null;
		for (Object h : page.adapter.headerHolders) {
			if (((HeaderViewHolder) h).sectionType == 4) {
				system = (HeaderViewHolder) h;
			}
		}
		assertEquals(View.VISIBLE, system.toggleView.getVisibility());
		system.toggleView.performClick();
		assertEquals("3 selected", selectionBar(page.getActivity()));
		system.toggleView.performClick();
		assertEquals("1 selected", selectionBar(page.getActivity()));
		page.getActivity().findViewById(R.id.selection_cancel).performClick();
		assertEquals("", selectionBar(page.getActivity()));
		assertEquals(0, page.getItemCount());
		assertFalse(page.adapter.isSelected(page.items.indexOf(payload(page, "Alpha"))));

		tap(page, "Alpha");
		JSONArray sent = new JSONArray(new AppSelectionTask(page).buildShareJson());
		assertEquals(1, sent.length());
		JSONObject json = sent.getJSONObject(0);
		assertEquals("app", json.getString("category"));
		assertEquals(alpha.applicationInfo.sourceDir, json.getString("file_path"));
		assertEquals("Alpha.apk", json.getString("res_name"));
		assertEquals(2048, json.getLong("file_size"));
		assertEquals(new File(alpha.applicationInfo.sourceDir).lastModified(), json.getLong("create_time"));
		assertEquals("org.example.alpha", json.getString("package_name"));
		assertEquals(7, json.getInt("version"));
		assertEquals(AppPrefs.getNickname(app), json.getString("spirit_name"));
		assertEquals(AppPrefs.getDeviceId(app), json.getString("imei"));
		assertTrue(json.has("ip_addr"));
	}

	/** Apps installed or removed while the tab lives join or leave the list. */
	@Test
	public void followsInstallsAndRemovals() throws Exception {
		install("org.example.alpha", "Alpha", 0);
		AppFragment page = open();
		install("org.example.new", "Newcomer", 0);
		page.getActivity().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.new")));
		idle();
		assertTrue(labels(page, 0).contains("Newcomer"));
		assertEquals(3, ((AppPayload) page.items.get(page.items.size() - 1)).flags);
		shadowOf(app.getPackageManager()).removePackage("org.example.alpha");
		page.getActivity().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.alpha")));
		idle();
		assertFalse(labels(page, 0).contains("Alpha"));
		cell(page, "Newcomer");
	}
}
