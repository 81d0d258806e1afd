package com.oblenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners. setWidth makes it a square of that many pixels, for pictures
 * laid out in code.
 */
public class RoundCornerImage extends ImageView {
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final float radius;
	private int width;

	public RoundCornerImage(Context context) {
		this(context, null);
	}

	public RoundCornerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 5 * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Makes the view a square with this side in pixels.
	 */
	public void setWidth(int width) {
		this.width = width;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (width > 0) {
			setMeasuredDimension(width, width);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
