package com.dranelio.messenger.sticky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranelio.messenger.sticky.listview.StickyListHeadersListViewTest.LetterAdapter;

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
public class StickyGridHeadersGridViewTest {

	@Test
	public void sectionsFillWholeRowsAndClicksGiveItemPositions() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StickyGridHeadersGridView grid = new StickyGridHeadersGridView(activity);
		grid.setNumColumns(4);
		grid.setAdapter(new LetterAdapter(activity, Arrays.asList("a1", "a2", "a3", "b1", "b2")));
		final List<Integer> clicked = new ArrayList<Integer>();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(-position);
				return true;
			}
		});
		grid.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
		grid.layout(0, 0, 400, 2000);

		// Per section: a header row of 4 cells, then its items filled up to whole rows of 4.
		assertEquals(8 + 8, grid.getCount());
		GridCell header = (GridCell) grid.getChildAt(8);
		assertEquals("header b", ((TextView) header.getChildAt(0)).getText());
		// The header spans the row; the fillers beside it and after the last item keep the row heights.
		assertEquals(400, header.getChildAt(0).getWidth());
		assertEquals(header.getHeight(), grid.getChildAt(9).getHeight());
		assertEquals(grid.getChildAt(6).getHeight(), grid.getChildAt(7).getHeight());
		assertTrue(grid.getChildAt(4).getTop() >= grid.getChildAt(0).getBottom());

		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 7, 0);
		grid.performItemClick(null, 4, 0);
		grid.performItemClick(null, 13, 0);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 12, 0);
		assertEquals(Arrays.asList(0, 4, -3), clicked);
	}
}
