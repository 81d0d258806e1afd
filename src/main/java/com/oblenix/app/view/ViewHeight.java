package com.oblenix.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView or GridView placed inside a scrolling parent to the full height of its rows,
 * and reads the screen width.
 */
public class ViewHeight {

	/** The screen width in pixels. */
	public static int getScreenWith(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers plus extra pixels.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0
				? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
		listView.setLayoutParams(params);
	}

	/**
	 * Sets the grid's height to the sum of its rows (the tallest cell of each row), the vertical
	 * spacing between rows and the grid's list padding (its own padding plus its selector's) plus
	 * extra pixels.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int extra) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		if (gridView.getNumColumns() <= 0) {
			// Before its first layout the grid knows neither its columns nor its list padding; it
			// works both out when measured.
			gridView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWith(gridView.getContext()), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		}
		int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 1;
		int count = adapter.getCount();
		int rows = (count + columns - 1) / columns;
		int total = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * columns; i < Math.min(count, (row + 1) * columns); i++) {
				View item = adapter.getView(i, null, gridView);
				ViewGroup.LayoutParams lp = item.getLayoutParams();
				item.measure(cellSpec(lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width),
						cellSpec(lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			total += rowHeight;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = total + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
				+ gridView.getListPaddingTop() + gridView.getListPaddingBottom() + extra;
		gridView.setLayoutParams(params);
	}

	/** A fixed size from a cell's layout params measures exactly; any other measures unbounded. */
	private static int cellSpec(int size) {
		return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
}
