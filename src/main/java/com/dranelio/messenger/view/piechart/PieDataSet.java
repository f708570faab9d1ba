package com.dranelio.messenger.view.piechart;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a chart with their colours (used in turn) and the gap between slices.
 */
public class PieDataSet {

	final List<PieEntry> entries;

	float sliceSpace;

	List<Integer> colors = new ArrayList<>();

	public PieDataSet(List<PieEntry> entries) {
		this.entries = entries;
	}

	/** @param degrees gap left between neighbouring slices */
	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}
}
