package com.dranelio.messenger.sticky.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyListHeadersListViewTest {

	/** Items whose header id is their first letter (the sticky grid's test uses it too). */
	public static class LetterAdapter extends ArrayAdapter<String> implements StickyHeaderAdapter {
		public LetterAdapter(Activity activity, List<String> items) {
			super(activity, android.R.layout.simple_list_item_1, items);
		}

		@Override
		public long getHeaderId(int position) {
			return getItem(position).charAt(0);
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(getContext());
			view.setText("header " + getItem(position).charAt(0));
			return view;
		}
	}

	@Test
	public void headerRowsStandWhereTheIdChangesAndPositionsMapToItems() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StickyListHeadersListView list = new StickyListHeadersListView(activity);
		List<String> items = new ArrayList<String>(Arrays.asList("a1", "a2", "b1", "a3"));
		LetterAdapter adapter = new LetterAdapter(activity, items);
		list.a(new View(activity));
		list.setAdapter(adapter);
		final List<Integer> clicked = new ArrayList<Integer>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});

		// List header view, then: header a, a1, a2, header b, b1, header a (the id changed back), a3.
		assertEquals(4, list.c());
		assertEquals(1 + 7, list.getCount());
		HeaderRowsAdapter rows = (HeaderRowsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals("header a", ((TextView) rows.getView(0, null, list)).getText());
		assertEquals("a1", ((TextView) rows.getView(1, null, list)).getText());
		assertEquals("header b", ((TextView) rows.getView(3, null, list)).getText());
		assertEquals("header a", ((TextView) rows.getView(5, null, list)).getText());
		assertFalse(rows.isEnabled(3));

		// Clicks on the list header view or a header row reach no one; item rows give item positions.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1 + 3, 0);
		list.performItemClick(null, 1 + 1, 0);
		list.performItemClick(null, 1 + 4, 0);
		list.performItemClick(null, 1 + 6, 0);
		assertEquals(Arrays.asList(0, 2, 3), clicked);

		// New data rebuilds the rows.
		items.add(0, "b0");
		adapter.notifyDataSetChanged();
		assertEquals(5, list.c());
		assertTrue(rows.isHeader(0));
		assertEquals(1 + 9, list.getCount());
	}
}
