package com.oblenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The prize grid of the lottery screen: a GridView that does not scroll and is as tall as all its
 * cells, so every prize cell exists as a child for the draw animation.
 */
public class LuckDrawGridView extends GridView {

	public LuckDrawGridView(Context context) {
		super(context);
	}

	public LuckDrawGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
