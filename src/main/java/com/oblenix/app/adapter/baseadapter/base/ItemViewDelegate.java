/*
 * Pluggable row type: gives a layout id, claims matching items by test, and binds them into a
 * ViewHolder.
 */
package com.oblenix.app.adapter.baseadapter.base;

public interface ItemViewDelegate<T>
{
	int getItemViewLayoutId();
	boolean isForViewType(T item,int position);
	void convert( ViewHolder holder,T t,int position);
}
