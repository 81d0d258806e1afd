/*
 * Callback interface that passes an int to identify the view that changed.
 */
package com.oblenix.app.view;

public interface OnViewChangeListener {
	void onViewChange(int view);

}
