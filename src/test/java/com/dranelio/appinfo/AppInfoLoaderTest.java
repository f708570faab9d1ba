package com.dranelio.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.MainScreen;
import com.dranelio.messenger.SplashActivity;
import com.dranelio.provider.HistoryManager;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** O11: the splash imports a partner's hand-off file into the history table. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoLoaderTest {

    @Test
    public void theSplashImportsTheInstalledAppsOfTheHandOffFile() throws Exception {
        DranelioApplication app = MainScreen.host();
        File apk = new File(app.getCacheDir(), "partner.apk");
        Files.write(apk.toPath(), new byte[3000]);
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        partner.versionCode = 7;
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = "com.example.partner";
        partner.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(partner);
        File handOff = new File(Environment.getExternalStorageDirectory(), "box2Dranelio");
        Files.write(handOff.toPath(), "com.example.partner,box1,from-partner;com.example.absent,box2,x".getBytes("UTF-8"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        MainScreen.until(() -> !AppPrefs.getHeziPkgname(app).isEmpty());

        assertEquals(",com.example.partner", AppPrefs.getHeziPkgname(app));
        assertFalse(handOff.exists());
        Cursor row = HistoryManager.getInstance().getDatabase(app, false).query("history",
                new String[]{"p2_t1", "t1_t2", "c1_g4", "v2_c1", "c1_s4", "data1"}, "s1_pn2=?", new String[]{"hezi"},
                null, null, null);
        assertEquals(1, row.getCount());
        assertTrue(row.moveToFirst());
        assertEquals(AppUtils.encodeBase64(apk.getPath()), row.getString(0));
        assertEquals(AppUtils.encodeBase64("box1.apk"), row.getString(1));
        assertEquals("app", row.getString(2));
        assertEquals("(7){com.example.partner}", row.getString(3));
        assertEquals(3000, row.getLong(4));
        assertEquals("from-partner", row.getString(5));
        row.close();
    }
}
