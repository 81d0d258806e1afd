/*
 * Holds one RecyclerView row that createViewHolder inflates from layoutId. Children are found by
 * id once and then cached, so bind code can call the chaining setters on every rebind while
 * searching the view tree only on the first use of each id. The context argument is accepted but
 * not kept.
 */
package com.oblenix.app.adapter.baseadapter.recyclerview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView holder of one row: caches its child views, with small setters for the common
 * bindings.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

	/**
	 * One cache per holder. RecyclerView reuses a holder only for rows of the same layout here, so
	 * cached ids stay valid across rebinds.
	 */
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;

	public ViewHolder(Context context, View itemView) {
		super(itemView);
		mConvertView = itemView;
	}

	public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
		// attachToRoot is false because parent only supplies layout params; RecyclerView adds the
		// row to itself.
		View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		return new ViewHolder(context, itemView);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked: a wrong T for the id throws ClassCastException at the caller's assignment.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public ViewHolder setText(int viewId, CharSequence text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setVisible(int viewId, boolean visible) {
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
