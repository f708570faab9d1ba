package com.dranelio.service;

import static com.dranelio.service.TransferPeer.waitFor;

import android.os.Environment;

import com.dranelio.DranelioApplication;
import com.dranelio.apnet.ApClientMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The owner of a group, in a JVM of its own (JUnitCore; surefire does not pick it), on the address set in
 * NetworkUtil.IP_PROPERTY: its server waits for a friend to register, writes the friend ("registered"), and stays
 * up until the joining test writes "done".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DranelioApplication.class)
public class GroupOwnerPeer
{
	@Test
	public void own() throws Exception
	{
		final File dir = new File(System.getProperty("peer.dir"));
		TransferPeer.start("Owner", "owner-1", Environment.getExternalStorageDirectory().getPath());
		new File(dir, "ready").createNewFile();
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return !ApClientMonitor.clients.isEmpty();
			}
		});
		File registered = new File(dir, "registered.tmp");
		Files.write(registered.toPath(), ApClientMonitor.clients.values().iterator().next().toString().getBytes("UTF-8"));
		registered.renameTo(new File(dir, "registered"));
		waitFor(new Callable<Boolean>()
		{
			public Boolean call()
			{
				return new File(dir, "done").exists();
			}
		});
	}
}
