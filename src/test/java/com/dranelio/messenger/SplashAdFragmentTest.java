package com.dranelio.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O10: the ad page the main screen shows for an "extra_ad_info" link loads it, and its back bar closes it. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdFragmentTest {

    @Test
    public void theAdPageLoadsItsLinkAndTheBackBarHidesIt() throws Exception {
        // the main screen binds its services; this test needs none of them
        MainScreen.host();
        ConnectMainActivity activity = MainScreen.start();
        SplashAdFragment ad = new SplashAdFragment();
        Bundle args = new Bundle();
        args.putString("extra_ad_info", "http://127.0.0.1:9/ad.html");
        ad.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ad).commitNow();

        WebView page = (WebView) activity.findViewById(R.id.wvAd);
        assertEquals("http://127.0.0.1:9/ad.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        activity.findViewById(R.id.layout_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isHidden());
    }
}
