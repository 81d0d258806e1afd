// Stand-in for the outside library com.github.mikephil.charting (MPAndroidChart): the slices of a pie.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Slice values with their colours (used in turn) and drawing options.
 */
public class PieDataSet {

	private final List<Entry> yVals;
	private final String label;
	private List<Integer> colors = new ArrayList<>();
	private float sliceSpace;
	private float valueTextSize = 17f;
	private boolean drawValues = true;
	private float selectionShift = 18f;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	/** Gap between slices, in degrees. */
	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, Math.min(20f, degrees));
	}

	public void setColors(List<Integer> colors) {
		if (colors != null && !colors.isEmpty()) {
			this.colors = colors;
		}
	}

	/** Text size of the values, in dp. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	/** Room kept around the pie, in pixels. */
	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public float getSelectionShift() {
		return selectionShift;
	}
}
