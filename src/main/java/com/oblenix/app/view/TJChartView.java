/*
 * Keeps two counts and redraws whenever either one is set. The coloured part's width is their
 * ratio times the view width, capped at the full track. Without a size fixed by the parent it
 * takes 120 by 10 dp.
 */
package com.oblenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal statistics bar: a grey track with a coloured part as long as the item's share of
 * the total (itemNum of total).
 */
public class TJChartView extends View {
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;
	private int itemNum;
	private int total;

	public TJChartView(Context context) {
		this(context, null);
	}

	public TJChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		trackPaint.setColor(0xFFEEEEEE);
		barPaint.setColor(0xFFFF9A3C);
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
		invalidate();
	}

	public void setTotal(int total) {
		this.total = total;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (120 * density), widthMeasureSpec),
				resolveSize((int) (10 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, r, r, trackPaint);
		// With a total or count of zero or below, only the grey track is drawn; this also keeps a
		// division by zero out of the next line.
		if (total > 0 && itemNum > 0) {
			// For example, itemNum 3 of total 12 on a 240 px track draws 60 px, and itemNum 15 of
			// 12 is capped at 240 px.
			rect.set(0, 0, getWidth() * Math.min(1f, (float) itemNum / total), getHeight());
			canvas.drawRoundRect(rect, r, r, barPaint);
		}
	}
}
