package com.dranelio.activity;

import static com.dranelio.service.TransferPeer.app;
import static com.dranelio.service.TransferPeer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.messenger.slide.SlideImgActivity;
import com.dranelio.service.TransferPeer;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Phone B of PhoneGroupTest, run on its own (JUnitCore) in a second JVM: TransferPeer's phone, which joins A's
 * group and then plays the role in peer.role. "group": waits to be turned out, joins again once A has seen it leave
 * (peer.dir/rejoin) and waits for the group to close. "slide": shows the picture A slides to it as the server asks,
 * and saves it once it has come across. Each step it reaches is a file in peer.dir.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DranelioApplication.class)
public class FriendPeer
{
	File dir = new File(System.getProperty("peer.dir"));

	/** Joins A's group as the join path does (ApOnlineThread) and waits for the group's list. */
	void join(String step) throws Exception
	{
		String myIp = NetworkUtil.getLocalIp(app);
		assertEquals("1", HttpHelper.sendRequest("http://" + NetworkUtil.getApIp(myIp) + ":6789/waiter/waitingClientIPOnAP?clientIP="
				+ URLEncoder.encode(AppUtils.buildUserInfoJson(app, myIp).toString(), "utf-8") + "&status=online"));
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return app.items.size() == 1;
			}
		});
		new File(dir, step).createNewFile();
	}

	void waitAlone(String step) throws Exception
	{
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return app.items.isEmpty();
			}
		});
		new File(dir, step).createNewFile();
	}

	@Test
	public void run() throws Exception
	{
		TransferPeer.start("B", "peer-b", new File(dir, "sdcard").getPath());
		join("joined");
		if ("group".equals(System.getProperty("peer.role")))
		{
			waitAlone("kicked");
			// A has seen B leave
			while (!new File(dir, "rejoin").exists())
			{
				Thread.sleep(50);
			}
			join("rejoined");
			waitAlone("closed");
			return;
		}
		// the server starts the screen (SlideImageHandler) with the saved picture
		Intent intent = null;
		while (intent == null)
		{
			Thread.sleep(50);
			intent = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(SlideImgActivity.class.getName(), intent.getComponent().getClassName());
		final SlideImgActivity screen = Robolectric.buildActivity(SlideImgActivity.class, intent).setup().get();
		final byte[] picture = Files.readAllBytes(new File(intent.getStringExtra("path")).toPath());
		new File(dir, "shown").createNewFile();
		// A slides it across: the Save bar shows
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return screen.findViewById(R.id.bottom_scroll_layout).getVisibility() == View.VISIBLE;
			}
		});
		screen.findViewById(R.id.save).performClick();
		File saved = new File(app.videoDir, new File(intent.getStringExtra("path")).getName());
		assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
		Files.write(new File(dir, "saved").toPath(), picture);
	}
}
