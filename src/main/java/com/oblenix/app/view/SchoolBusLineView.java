/*
 * Custom view that draws a fixed horizontal route along y=40: nine gray segments, each followed by
 * a circle, with the third circle red. All coordinates are hard-coded pixels, so the drawing does
 * not follow the view's size or XML attributes.
 */
package com.oblenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 校车路线：各站点之间以灰线相连，第三个站点标为红色
 */
public class SchoolBusLineView extends View {

	public SchoolBusLineView(Context context) {
		super(context);
	}

	public SchoolBusLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SchoolBusLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint is made on each draw, and the stroke width only affects the lines; circles
		// use the Paint's default fill style.
		Paint paint = new Paint();

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(7);
		paint.setAntiAlias(true);
		// Each step k, from 0 to 8, draws a line from 70k to 70k+50 and a radius-10 circle centred
		// at 70k+60. The circle spans 70k+50 to 70k+70, so it touches both its segments. The last
		// circle ends at x=630.
		canvas.drawLine(0, 40, 50, 40, paint);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(60, 40, 10, paint);

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(7);
		canvas.drawLine(70, 40, 120, 40, paint);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(130, 40, 10, paint);

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(7);
		canvas.drawLine(140, 40, 190, 40, paint);
		// The third circle, centred at 200, is the only red one.
		paint.setColor(Color.RED);
		canvas.drawCircle(200, 40, 10, paint);

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(7);
		canvas.drawLine(210, 40, 260, 40, paint);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(270, 40, 10, paint);

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(7);
		canvas.drawLine(280, 40, 330, 40, paint);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(340, 40, 10, paint);

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(7);
		canvas.drawLine(350, 40, 400, 40, paint);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(410, 40, 10, paint);

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(7);
		canvas.drawLine(420, 40, 470, 40, paint);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(480, 40, 10, paint);

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(7);
		canvas.drawLine(490, 40, 540, 40, paint);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(550, 40, 10, paint);

		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(7);
		canvas.drawLine(560, 40, 610, 40, paint);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(620, 40, 10, paint);

		super.onDraw(canvas);
	}

}
