/*
 * Handles shortcut launches: reads an int "type" extra, logs and tracks it, then either forwards
 * type 2 to ConnectMainActivity as the "capture" extra and finishes, or shows a close button
 * handled by ShortcutClickListener for that type.
 */
package com.dranelio.activity.weline;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.statistics.EventTracker;
import com.dranelio.statistics.StatisticsActivity;
import com.dranelio.util2.Logger;

public class ShortcutActivity extends StatisticsActivity {
	Button button;
	private final String tag = ShortcutActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wel_shortcut_activity);
		Bundle bundle = getIntent().getExtras();
		// A missing extras bundle or missing key both give -1, which takes the default branch.
		int type = bundle == null ? -1 : bundle.getInt("type", -1);
		Logger.info(tag, "type:" + type);
		EventTracker.trackClick(this, "Shortcut Type" + type);
		switch (type) {
		case 2:
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putInt("capture", type);
			intent.setClass(this, ConnectMainActivity.class);
			intent.putExtras(b);
			startActivity(intent);
			finish();
			break;
		default:
			button = (Button) findViewById(R.id.closeButton);
			button.setOnClickListener(new ShortcutClickListener(this, type));
			break;
		}

	}

}
