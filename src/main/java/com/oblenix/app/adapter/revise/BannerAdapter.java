package com.oblenix.app.adapter.revise;

import android.view.View;

import java.util.List;

/**
 * Pages of the mall banner: one prepared view (picture) per page, paged like the emoji pager.
 */
public class BannerAdapter extends FaceVPAdapter {

	public BannerAdapter(List<View> views) {
		super(views);
	}
}
