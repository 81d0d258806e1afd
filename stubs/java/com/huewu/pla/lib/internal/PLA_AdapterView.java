// Stand-in for the outside library com.huewu.pla (PinterestLikeAdapterView): only what the app
// uses of its adapter view, the item click listener type.
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Adapter view of the multi-column list; here only the home of its OnItemClickListener.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends AdapterView<T> {

	/** Told when an item (headers count as positions) was clicked. */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
