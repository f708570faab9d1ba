package com.dranelio.activity.ranking;

import static com.dranelio.messenger.HistoryFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;
import com.dranelio.circleProgress.DonutProgress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import servers.Servers;

/** O8: the ranking screen on the main screen, with its lists from the server replacements. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingMainFragmentTest {
    Servers servers;
    ConnectMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // As the splash sets it up.
        MainScreen.host().applyStoragePath(Environment.getExternalStorageDirectory().getPath());
        servers = new Servers();
        servers.ranking.addApp("Maps", "Travel", "com.example.maps", "", "");
        servers.ranking.addApp("Chess", "Games", "com.example.chess", "", "");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Opens the ranking screen in the main screen, as its drawer entry does, and waits for both lists. */
    RankingMainFragment open(int recommended) throws Exception {
        activity = MainScreen.start();
        RankingMainFragment ranking = new RankingMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ranking).commitNow();
        MainScreen.until(() -> rows(R.id.appsList) >= 2 && rows(R.id.recommend_listview) >= recommended);
        return ranking;
    }

    int rows(int list) {
        ListView listView = (ListView) activity.findViewById(list);
        return listView == null ? 0 : listView.getChildCount();
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(10);
    }

    @Test
    public void bothPagesShowTheServersLists() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, icon);
        servers.catalog.addApp("11", "Notes", "tools", "com.example.notes", "Take notes", icon.toByteArray(), new byte[2048]);
        RankingMainFragment ranking = open(1);

        ViewGroup tabs = (ViewGroup) ranking.tabStrip.getChildAt(0);
        assertEquals(2, ranking.viewPager.getAdapter().getCount());
        assertEquals("Top 10", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Recommended", ((TextView) tabs.getChildAt(1)).getText().toString());

        ListView top = (ListView) activity.findViewById(R.id.appsList);
        assertEquals("Maps", text(top.getChildAt(0), R.id.title));
        assertEquals("Games", text(top.getChildAt(1), R.id.subtitle));
        ListView recommend = (ListView) activity.findViewById(R.id.recommend_listview);
        assertEquals(1, recommend.getCount());
        assertEquals("Notes", text(recommend.getChildAt(0), R.id.title));
        assertEquals("Take notes", text(recommend.getChildAt(0), R.id.subtitle));
        ImageView shown = (ImageView) recommend.getChildAt(0).findViewById(R.id.thumbnail);
        MainScreen.until(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
    }

    @Test
    public void aRecommendedAppDownloadsWithProgressInstallsAndOpens() throws Exception {
        servers.catalog.addApp("11", "Notes", "tools", "com.example.notes", "Take notes", null, new byte[64 * 1024]);
        servers.catalog.sendDelayMs = 60;
        open(1);
        View row = ((ListView) activity.findViewById(R.id.recommend_listview)).getChildAt(0);
        DonutProgress ring = (DonutProgress) row.findViewById(R.id.donut_progress);
        Field progress = DonutProgress.class.getDeclaredField("progress");
        progress.setAccessible(true);

        row.findViewById(R.id.download).performClick();
        idle();
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.download).getVisibility());
        int seen = 0;
        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            idle();
            seen = Math.max(seen, progress.getInt(ring));
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue("progress " + seen, seen > 0);
        File apk = new File(DranelioApplication.getInstance().appDir, "Notes.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals(64 * 1024, apk.length());
        idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, ring.getVisibility());
        for (int i = 0; i < 100 && servers.catalog.downloads("11") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, servers.catalog.downloads("11"));

        // Once installed, the same button opens the app.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        shadowOf(activity.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes");
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = "com.example.notes";
        resolve.activityInfo.name = "com.example.notes.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, resolve);
        row.findViewById(R.id.download).performClick();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void aFailedDownloadShowsItsError() throws Exception {
        servers.catalog.addApp("12", "Gone", "tools", "com.example.gone", "Not held", null, null);
        open(1);
        View row = ((ListView) activity.findViewById(R.id.recommend_listview)).getChildAt(0);
        row.findViewById(R.id.download).performClick();
        MainScreen.until(() -> ShadowToast.getLatestToast() != null);
        idle();
        assertEquals(activity.getString(R.string.app_not_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.donut_progress).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
