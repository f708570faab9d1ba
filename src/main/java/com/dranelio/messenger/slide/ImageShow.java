/*
 * Activity that inflates two pages into an ImageScrollLayout, starting on page 1, and loads an
 * image into its ImageView so a swipe can be mirrored to peers. It needs both an image path and a
 * comma-separated ip list from its intent; without them nothing is added. It closes on a finish
 * broadcast, sent by EndPercentTask when a swipe ends on page 0, or on the handler message from
 * BackRequestThread. The receiver is registered in onStart and removed in onStop, so broadcasts
 * only close it while started.
 */
package com.dranelio.messenger.slide;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.dranelio.BaseActivity;
import com.dranelio.R;
import com.dranelio.util2.Logger;
import com.dranelio.messenger.view.PhotoOnSdcardLoader;

public class ImageShow extends BaseActivity {
    /**
     * Built with the activity on the main thread, so BackRequestThread's messages are handled
     * there.
     */
    Handler handler = new FinishHandler(this);
	private ImageScrollLayout scrollLayout;
	private ImageView imageView;
	private PhotoOnSdcardLoader imageLoader;
    FinishMe finishReceiver;
	private String ip;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
        Intent intent = getIntent();
        String path = intent.getStringExtra("image_path");
        ip = intent.getStringExtra("ip");
        Logger.info("ImageShow", "path == " + path);
        Logger.info("ImageShow", "Ip == " + ip);
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(ip)) {
           scrollLayout =  (ImageScrollLayout)findViewById(R.id.image_scroll_layout);
           // Addresses are set before any touch can reach the layout, as its move and release
           // handling reads them.
           scrollLayout.setIp(ip);

            // Inflation order fixes page order: image_scroll_two becomes page 0 and
            // image_scroll_one becomes page 1, the page the layout starts on.
            LayoutInflater.from(this).inflate(R.layout.image_scroll_two, scrollLayout);
            LayoutInflater.from(this).inflate(R.layout.image_scroll_one, scrollLayout);

            imageView = (ImageView) findViewById(R.id.imageview);
            imageLoader = new PhotoOnSdcardLoader(this, 0, 1);
            imageLoader.loadImage(imageView, path);

		} else {
			Logger.error("ImageShow", "the id got is " + " -1" + " or ip is null");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info("ImageShow", "-------------onDestroy------------");
        if (imageLoader != null) {
            imageLoader.shutdown();
        }
        if (scrollLayout != null) {
            scrollLayout.release();
        }
        System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back on page 1 sends a back query to every peer, each on its own thread. Each thread
			// then posts to the handler, finishing the activity. The key still reaches super, so
			// default back handling also runs.
			if (scrollLayout!=null&&scrollLayout.getCurrentScreen() == 1) {
				final String[] ips = ip.split(",");
				for (int i = 0; i < ips.length; i++) {
					String url = "http://" + ips[i]
							+ ":6789/waiter/imageinfo";
					url += "?percent=back";
                    new BackRequestThread(this, url).start();
				}
					}
			break;
		default:
			break;
		}
        return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (imageLoader != null) {
			imageLoader.resumeTasks();
		}

	}

    @Override
    protected void onStart() {
        super.onStart();
        // One receiver is reused across start and stop cycles.
        if (finishReceiver == null) {
            finishReceiver = new FinishMe(this);
        }
        registerReceiver(finishReceiver, new IntentFilter(
                "cn.andoumiao.action.FINISH_ME"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws if the receiver is not registered; the catch logs it so onStop
        // completes.
        try {
            if (finishReceiver != null) {
                unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
            Logger.error("ImageShow", "Exception is " + e);
        }

    }

    /**
     * Closes the activity on any broadcast it receives; it is registered only for the finish
     * action.
     */
    static class FinishMe extends BroadcastReceiver {
        final ImageShow activity;

        FinishMe(ImageShow imageshow) {
            super();
            activity = imageshow;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }
}
