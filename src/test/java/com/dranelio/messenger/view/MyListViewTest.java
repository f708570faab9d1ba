package com.dranelio.messenger.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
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
public class MyListViewTest {

	@Test
	public void busyOnlyWhileMeasuringSoLaidOutRowsAreBound() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final MyListView list = new MyListView(activity);
		final List<Boolean> busyAtGetView = new ArrayList<Boolean>();
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				busyAtGetView.add(list.isBusy());
				return super.getView(position, convertView, parent);
			}
		});
		// An unbounded height makes ListView measure its first row.
		list.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		list.layout(0, 0, 300, 500);

		assertEquals("[true, false]", busyAtGetView.toString());
		assertFalse(list.isBindingPaused());
	}
}
