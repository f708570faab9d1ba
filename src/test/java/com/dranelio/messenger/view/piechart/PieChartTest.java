package com.dranelio.messenger.view.piechart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PieChartTest {

	private PieChart chart(float... values) {
		List<PieEntry> entries = new ArrayList<>();
		for (int i = 0; i < values.length; i++) {
			entries.add(new PieEntry(values[i], i));
		}
		PieChart chart = new PieChart(RuntimeEnvironment.getApplication());
		chart.setData(new PieData(entries, new PieDataSet(entries)));
		return chart;
	}

	@Test
	public void slicesAndLegendTextsAreTheValuesSharesOfTheWhole() {
		PieChart chart = chart(1f, 3f, 0f);
		assertArrayEquals(new float[] {90f, 270f, 0f}, chart.sliceAngles(), 0.001f);
		assertEquals(" 25.0%", chart.formatValue(1f));
		assertEquals(" 0.0%", chart.formatValue(0f));
	}

	@Test
	public void anEmptyWholeGivesNoSlices() {
		PieChart chart = chart(0f, 0f);
		assertArrayEquals(new float[] {0f, 0f}, chart.sliceAngles(), 0f);
		assertEquals(" 0.0%", chart.formatValue(0f));
	}
}
