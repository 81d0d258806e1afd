/*
 * Lays out header views first, then the wrapped adapter's items, then footer views, passing
 * positions on to the inner adapter minus the header count. Header and footer view types are a
 * base plus the view's index in a known list that only grows, so onCreateViewHolder can turn a
 * type straight back into its view. Every inner change and every header or footer change becomes a
 * full notifyDataSetChanged. The grid spanning is set up in onAttachedToRecyclerView from the
 * layout manager present at that moment.
 */
package com.oblenix.app.adapter.revise;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows header views above and footer views below its items.
 * Headers and footers span the whole row in a grid. A view already shown is not added twice, and
 * removing a view that is not shown does nothing. Changes of the wrapped adapter are passed on.
 */
public class RecycleViewHeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Types from 100000 up mean headers and from 200000 up mean footers. The inner adapter's own
	 * types must stay below 100000, and fewer than 100000 headers can ever be known, or a type
	 * would be read as the wrong kind.
	 */
	private static final int BASE_ITEM_TYPE_HEADER = 100000;
	private static final int BASE_ITEM_TYPE_FOOTER = 200000;

	private RecyclerView.Adapter mInnerAdapter;
	private List<View> mHeaderViews = new ArrayList<View>();
	private List<View> mFootViews = new ArrayList<View>();
	// every view ever added keeps its own view type, so a re-added view can reuse its holder
	private List<View> mKnownHeaders = new ArrayList<View>();
	private List<View> mKnownFooters = new ArrayList<View>();

	public RecycleViewHeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
		mInnerAdapter = adapter;
		// Forwarded as full refreshes because positions here are shifted by the header count; for
		// example, an insert at inner position 2 with 3 headers is position 5 here.
		mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				notifyDataSetChanged();
			}
		});
	}

	public void addHeaderView(View view) {
		if (!mHeaderViews.contains(view)) {
			mHeaderViews.add(view);
			// A removed view stays in the known list so its type number never changes. With
			// headers A and B, removing A and adding it again still gives A type 100000 and B type
			// 100001.
			if (!mKnownHeaders.contains(view)) {
				mKnownHeaders.add(view);
			}
			notifyDataSetChanged();
		}
	}

	public void removeHeaderView(View view) {
		// List.remove returns false for a view that is not shown, so no refresh happens then.
		if (mHeaderViews.remove(view)) {
			notifyDataSetChanged();
		}
	}

	public void removeAllHeaderView() {
		// Clears only the shown headers; known views and their types are kept.
		if (!mHeaderViews.isEmpty()) {
			mHeaderViews.clear();
			notifyDataSetChanged();
		}
	}

	public void addFootView(View view) {
		if (!mFootViews.contains(view)) {
			mFootViews.add(view);
			if (!mKnownFooters.contains(view)) {
				mKnownFooters.add(view);
			}
			notifyDataSetChanged();
		}
	}

	public void removeFooterView(View view) {
		if (mFootViews.remove(view)) {
			notifyDataSetChanged();
		}
	}

	public int getHeadersCount() {
		return mHeaderViews.size();
	}

	public int getFootersCount() {
		return mFootViews.size();
	}

	private int getRealItemCount() {
		return mInnerAdapter.getItemCount();
	}

	private boolean isHeader(int position) {
		return position < getHeadersCount();
	}

	/**
	 * With 2 headers and 5 items, positions 0–1 are headers, 2–6 are inner items and 7 onward are
	 * footers.
	 */
	private boolean isFooter(int position) {
		return position >= getHeadersCount() + getRealItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeader(position)) {
			// A header's position equals its index in mHeaderViews.
			return BASE_ITEM_TYPE_HEADER + mKnownHeaders.indexOf(mHeaderViews.get(position));
		} else if (isFooter(position)) {
			// The footer index is the position minus headers minus items; in the example above,
			// position 7 is footer 0 and gets 200000 plus that view's known index.
			return BASE_ITEM_TYPE_FOOTER + mKnownFooters.indexOf(mFootViews.get(position - getHeadersCount() - getRealItemCount()));
		}
		return mInnerAdapter.getItemViewType(position - getHeadersCount());
	}

	@Override
	@SuppressWarnings("unchecked")
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		// Footers are checked first because footer types also pass the header test.
		if (viewType >= BASE_ITEM_TYPE_FOOTER) {
			view = mKnownFooters.get(viewType - BASE_ITEM_TYPE_FOOTER);
		} else if (viewType >= BASE_ITEM_TYPE_HEADER) {
			view = mKnownHeaders.get(viewType - BASE_ITEM_TYPE_HEADER);
		}
		if (view != null) {
			// A View can have only one parent, and the same header or footer view is handed to
			// each new holder created for its type, so it is detached from any earlier parent
			// first.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
			return new RecyclerView.ViewHolder(view) {
			};
		}
		return mInnerAdapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (isHeader(position) || isFooter(position)) {
			// Headers and footers are ready-made views with nothing to bind.
			return;
		}
		mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
	}

	@Override
	public int getItemCount() {
		return getHeadersCount() + getFootersCount() + getRealItemCount();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		mInnerAdapter.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			// The existing lookup is captured so inner items keep their own span sizes, asked with
			// positions shifted by the header count.
			final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (isHeader(position) || isFooter(position)) {
						// Headers and footers take the full row width in a grid.
						return gridLayoutManager.getSpanCount();
					}
					// Falls back to one span per item when no earlier lookup was set.
					return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position - getHeadersCount());
				}
			});
		}
	}
}
