/*
 * Clips the image to a rounded rectangle with 4 dp corners, rebuilding the clip path on every draw
 * from the current size and restoring the canvas afterwards so later drawing is not clipped.
 */
package com.oblenix.app.view.revise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView shaped as a rounded rectangle, for goods and album pictures.
 */
public class ShapedImageView extends ImageView {
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public ShapedImageView(Context context) {
		this(context, null);
	}

	public ShapedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4 dp in pixels; at a density of 3 the corner radius is 12 pixels.
		radius = 4 * context.getResources().getDisplayMetrics().density;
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
