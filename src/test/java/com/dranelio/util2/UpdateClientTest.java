package com.dranelio.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import servers.Servers;

/** O9: the update check and the ad-mode fetch against the update server's replacement (version code 1 here). */
@RunWith(RobolectricTestRunner.class)
public class UpdateClientTest {
    Servers servers;
    ConnectMainActivity activity;

    @Before
    public void setUp() throws Exception {
        MainScreen.host().applyStoragePath(Environment.getExternalStorageDirectory().getPath());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(1);
        WifiManager wifi = (WifiManager) DranelioApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        servers = new Servers();
        servers.update.setMode(3);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Runs the checks on the main screen; a task queued after them tells when they are done. */
    void runChecks() throws Exception {
        // the main screen starts the checks
        activity = MainScreen.start();
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        MainScreen.until(() -> done[0]);
        assertTrue(done[0]);
        assertEquals(1, servers.update.posts().get(1).getIntValue("versioncode"));
        assertEquals(3, AppPrefs.getAdMode(activity));
    }

    @Test
    public void aNewerVersionIsDownloadedAndOffered() throws Exception {
        servers.update.setUpdate(2, "Version 2 is out", new byte[10000]);
        runChecks();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 2 is out", ((TextView) dialog.findViewById(R.id.md_content)).getText().toString());

        dialog.findViewById(R.id.md_buttonDefaultPositive).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        File apk = new File(install.getData().getPath());
        assertEquals("update.apk", apk.getName());
        assertEquals(10000, apk.length());
    }

    @Test
    public void noNewerVersionNoDialog() throws Exception {
        servers.update.setUpdate(1, "Version 1", new byte[10000]);
        runChecks();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
