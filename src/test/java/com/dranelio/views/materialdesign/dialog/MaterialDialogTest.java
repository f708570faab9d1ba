package com.dranelio.views.materialdesign.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialDialogTest {

	final List<String> calls = new ArrayList<String>();

	MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
		@Override
		public void onPositive(MaterialDialog dialog) {
			calls.add("positive");
		}

		@Override
		public void onNegative(MaterialDialog dialog) {
			calls.add("negative");
		}
	};

	@Test
	public void listRowsReachTheListCallbackAndKeepTheDialogOpen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> picked = new ArrayList<Integer>();
		MaterialDialog dialog = new MaterialDialog.Builder(activity)
				.adapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "x", "y" }),
						new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
								picked.add(which);
								calls.add(String.valueOf(text));
							}
						})
				.positiveText(android.R.string.ok).callback(callback).show();
		dialog.getListView().performItemClick(null, 1, 1);
		assertTrue(dialog.isShowing());
		assertEquals("[1]", picked.toString());
		assertEquals("[y]", calls.toString());
	}
}
