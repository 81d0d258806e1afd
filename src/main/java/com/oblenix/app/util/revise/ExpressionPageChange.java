package com.oblenix.app.util.revise;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/**
 * Keeps the dots under the expression pager in step with the page: the dot of the shown page is
 * selected, the others are not. The dots are the children of the dots layout, one per page, as
 * ExpressionUtil.InitViewPager adds them.
 */
public class ExpressionPageChange implements ViewPager.OnPageChangeListener {

	private LinearLayout mDotsLayout;

	public ExpressionPageChange(LinearLayout mDotsLayout) {
		this.mDotsLayout = mDotsLayout;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (mDotsLayout == null) {
			return;
		}
		for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
			mDotsLayout.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
