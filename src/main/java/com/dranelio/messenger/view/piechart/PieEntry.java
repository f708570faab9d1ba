package com.dranelio.messenger.view.piechart;

/**
 * One slice's value and its place in the chart.
 */
public class PieEntry {

	final float value;

	final int xIndex;

	public PieEntry(float value, int xIndex) {
		this.value = value;
		this.xIndex = xIndex;
	}
}
