package com.dranelio.messenger.view.piechart;

import java.util.List;

/**
 * What a chart shows: its slices and the share of the whole that each one holds.
 */
public class PieData {

	final PieDataSet dataSet;

	final float total;

	/** @param xVals the entries in chart order (the data set holds the same list) */
	public PieData(List xVals, PieDataSet dataSet) {
		this.dataSet = dataSet;
		float sum = 0;
		for (PieEntry entry : dataSet.entries) {
			sum += entry.value;
		}
		total = sum;
	}

	/** The share of the whole (0..1) that this value is; 0 when the whole is 0. */
	float share(float value) {
		return total == 0 ? 0 : value / total;
	}
}
