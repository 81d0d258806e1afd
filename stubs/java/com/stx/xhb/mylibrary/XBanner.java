// Stand-in for the outside library com.stx.xhb.mylibrary (XBanner): an image banner over a
// ViewPager that pages through its models by itself and reports taps on a page.
package com.stx.xhb.mylibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * One ImageView page per model; the XBannerAdapter fills each page. Once data is set it moves to
 * the next page every 5 s (wrapping) until stopAutoPlay or while it is out of the window.
 */
public class XBanner extends RelativeLayout {

	/** Fills the page view for the model at position. */
	public interface XBannerAdapter {
		void loadBanner(XBanner banner, Object model, View view, int position);
	}

	public interface OnItemClickListener {
		void onItemClick(XBanner banner, int position);
	}

	private static final long AUTO_PLAY_INTERVAL = 5000;

	private final ViewPager pager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> models = new ArrayList<>();
	private XBannerAdapter adapter;
	private OnItemClickListener onItemClickListener;

	private final Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			if (models.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size(), true);
				handler.postDelayed(this, AUTO_PLAY_INTERVAL);
			}
		}
	};

	public XBanner(Context context) {
		this(context, null);
	}

	public XBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return models.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView page = new ImageView(getContext());
				page.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(XBanner.this, position);
						}
					}
				});
				container.addView(page);
				if (adapter != null && position < models.size()) {
					adapter.loadBanner(XBanner.this, models.get(position), page, position);
				}
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		});
	}

	/** Shows one page per model (tips are not shown) and starts paging. */
	public void setData(List<?> models, List<String> tips) {
		this.models.clear();
		if (models != null) {
			this.models.addAll(models);
		}
		refresh();
		startAutoPlay();
	}

	public void setmAdapter(XBannerAdapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void startAutoPlay() {
		handler.removeCallbacks(autoPlay);
		if (models.size() > 1) {
			handler.postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
		}
	}

	public void stopAutoPlay() {
		handler.removeCallbacks(autoPlay);
	}

	private void refresh() {
		pager.getAdapter().notifyDataSetChanged();
		if (pager.getCurrentItem() >= models.size()) {
			pager.setCurrentItem(0, false);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoPlay();
		super.onDetachedFromWindow();
	}
}
