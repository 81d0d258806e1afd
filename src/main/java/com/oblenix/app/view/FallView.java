package com.oblenix.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A waterfall of cards in two columns: each card goes to the column that is shorter so far. Used
 * for the wish wall inside a ScrollView.
 */
public class FallView extends LinearLayout {
	private static final int COLUMNS = 2;

	public FallView(Context context, List<View> views) {
		super(context);
		setOrientation(HORIZONTAL);
		LinearLayout[] columns = new LinearLayout[COLUMNS];
		int[] heights = new int[COLUMNS];
		int columnWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
		for (int i = 0; i < COLUMNS; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(VERTICAL);
			addView(columns[i], new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		for (View view : views) {
			view.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int shortest = 0;
			for (int i = 1; i < COLUMNS; i++) {
				if (heights[i] < heights[shortest]) {
					shortest = i;
				}
			}
			columns[shortest].addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			heights[shortest] += view.getMeasuredHeight();
		}
	}
}
