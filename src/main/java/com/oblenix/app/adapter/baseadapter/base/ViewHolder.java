/*
 * Caches the views of one list row for the list adapter. get either inflates a fresh row and wraps
 * it, or takes the holder already stored as the row's tag and updates its position. Child lookups
 * go through getView, which calls findViewById once per id and keeps the result in a per-row map,
 * so the chaining setters search the view tree only on the first use of each id. The constructor's
 * setTag and get's cast depend on each other: any convertView passed to get must have been made by
 * this class.
 */
package com.oblenix.app.adapter.baseadapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one list row: finds child views once and caches them, with small setters for the
 * common bindings.
 */
public class ViewHolder {

	/**
	 * Keyed by view id. A null result from findViewById is stored too, but reads back as null, so
	 * that id is searched again on the next call.
	 */
	private SparseArray<View> mViews = new SparseArray<View>();
	private View mConvertView;
	private int mPosition;

	public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
		mConvertView = itemView;
		mPosition = position;
		// Storing the holder as the row's tag is what lets get find it again when the list hands
		// the row back for reuse.
		mConvertView.setTag(this);
	}

	/** Reuses convertView's holder, or inflates layoutId and makes a new one. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			return new ViewHolder(context, itemView, parent, position);
		}
		// Expects a recycled row made by this class. A row tagged with another object fails this
		// cast, and an untagged row gives null and fails on the next line.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A reused row now shows another item, so the position is refreshed. The cached children
		// stay valid because every row uses the same layout.
		holder.mPosition = position;
		return holder;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked: the caller picks T, so a wrong type, such as calling setText on an ImageView
		// id, throws ClassCastException at the caller's assignment.
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public int getItemPosition() {
		return mPosition;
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
		// GONE rather than INVISIBLE, so a hidden child takes no space in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	public ViewHolder setTag(int viewId, Object tag) {
		getView(viewId).setTag(tag);
		return this;
	}

	public ViewHolder setTag(int viewId, int key, Object tag) {
		getView(viewId).setTag(key, tag);
		return this;
	}
}
