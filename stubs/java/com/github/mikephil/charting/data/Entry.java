// Stand-in for the outside library com.github.mikephil.charting (MPAndroidChart): one data value.
package com.github.mikephil.charting.data;

/**
 * A value and the index of its x label.
 */
public class Entry {

	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
