// Stand-in for the outside library com.github.mikephil.charting (MPAndroidChart): a pie / donut
// chart view that draws the slices of its PieData with Canvas arcs.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Slices are drawn clockwise from the rotation angle, each sized by its share of the total, with
 * the set's slice gap. With the hole on, the middle (holeRadius % of the radius) is left open and
 * filled with the hole colour, and a light ring reaches out to transparentCircleRadius %. Slice
 * labels (the x labels), values, the centre text, the description and the legend are drawn when
 * enabled. A drag turns the pie when rotation is enabled; animateXY grows the slices in.
 */
public class PieChart extends View {

	private PieData data;
	private final Legend legend = new Legend();
	private int holeColor = Color.WHITE;
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private String description = "Description";
	private boolean drawCenterText = true;
	private boolean drawHole = true;
	private float rotationAngle = 270f;
	private boolean rotationEnabled = true;
	private boolean usePercentValues;
	private boolean drawSliceText = true;
	private CharSequence centerText;
	private float centerTextSizeDp = 12f;
	private float phase = 1f;

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF outer = new RectF();
	private final RectF inner = new RectF();
	private final Path path = new Path();
	private float centerX;
	private float centerY;
	private float lastTouchAngle;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setHoleColor(int color) {
		holeColor = color;
		invalidate();
	}

	/** Hole radius in percent of the pie radius. */
	public void setHoleRadius(float percent) {
		holeRadius = percent;
		invalidate();
	}

	/** Radius of the light ring around the hole, in percent of the pie radius. */
	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
		invalidate();
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
		invalidate();
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
		invalidate();
	}

	/** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
	public void setRotationAngle(float angle) {
		rotationAngle = angle % 360f;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		rotationEnabled = enabled;
	}

	/** Values are drawn as percent of the total instead of as given. */
	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
		invalidate();
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
		invalidate();
	}

	public void setCenterText(CharSequence text) {
		centerText = text;
		invalidate();
	}

	/** Centre text size in dp. */
	public void setCenterTextSize(float sizeDp) {
		centerTextSizeDp = sizeDp;
		invalidate();
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public PieData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	/** Grows the slices from nothing to full over the longer of the two durations (ms). */
	public void animateXY(int durationMillisX, int durationMillisY) {
		// This stub uses one animator and one phase, running for the longer of the two durations.
		// The library runs separate X and Y animators, each for its own duration, so here the two
		// parts cannot move at different speeds.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationMillisX, durationMillisY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When the parent leaves the size open, this stub asks for 250 dp per side; the library's
		// chart asks for 50 dp.
		int size = (int) dp(250);
		setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
				Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
	}

	private boolean hasData() {
		if (data == null || data.getDataSet() == null) {
			return false;
		}
		return total(data.getDataSet()) > 0f;
	}

	private static float total(PieDataSet set) {
		float sum = 0f;
		for (Entry e : set.getYVals()) {
			sum += Math.abs(e.getVal());
		}
		return sum;
	}

	private String label(Entry e) {
		List<String> xVals = data.getXVals();
		int i = e.getXIndex();
		return i >= 0 && i < xVals.size() ? xVals.get(i) : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		if (!hasData()) {
			textPaint.setColor(Color.rgb(247, 189, 51));
			textPaint.setTextSize(dp(12));
			canvas.drawText("No chart data available.", (left + right) / 2, (top + bottom) / 2, textPaint);
			return;
		}
		PieDataSet set = data.getDataSet();
		// Only RIGHT_OF_CHART draws a legend in this stub, so every other position shows none. The
		// library also draws the legend for its other positions, such as below or above the chart.
		if (legend.isEnabled() && legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
			right = drawLegend(canvas, set, right, top);
		}
		centerX = (left + right) / 2;
		centerY = (top + bottom) / 2;
		float radius = Math.min(right - left, bottom - top) / 2 - set.getSelectionShift();
		if (radius <= 0) {
			return;
		}
		float holeR = drawHole ? radius * holeRadius / 100f : 0f;
		outer.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		inner.set(centerX - holeR, centerY - holeR, centerX + holeR, centerY + holeR);

		List<Entry> entries = set.getYVals();
		float sum = total(set);
		float angle = rotationAngle;
		float space = set.getSliceSpace();
		slicePaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < entries.size(); i++) {
			float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f * phase;
			float drawn = sweep - (entries.size() > 1 ? space : 0f);
			if (drawn > 0f) {
				slicePaint.setColor(set.getColor(i));
				float start = angle + (sweep - drawn) / 2;
				path.reset();
				if (drawn >= 360f) {
					path.addCircle(centerX, centerY, radius, Path.Direction.CW);
					if (holeR > 0) {
						path.addCircle(centerX, centerY, holeR, Path.Direction.CCW);
					}
				} else if (holeR > 0) {
					path.arcTo(outer, start, drawn);
					path.arcTo(inner, start + drawn, -drawn);
					path.close();
				} else {
					path.moveTo(centerX, centerY);
					path.arcTo(outer, start, drawn);
					path.close();
				}
				canvas.drawPath(path, slicePaint);
			}
			angle += sweep;
		}

		if (drawHole) {
			if (Color.alpha(holeColor) > 0) {
				slicePaint.setColor(holeColor);
				canvas.drawCircle(centerX, centerY, holeR, slicePaint);
			}
			float ringR = radius * transparentCircleRadius / 100f;
			if (ringR > holeR) {
				slicePaint.setColor(Color.argb(100, 255, 255, 255));
				path.reset();
				path.addCircle(centerX, centerY, ringR, Path.Direction.CW);
				path.addCircle(centerX, centerY, holeR, Path.Direction.CCW);
				canvas.drawPath(path, slicePaint);
			}
		}

		drawSliceTexts(canvas, set, radius, holeR, sum);

		if (drawHole && drawCenterText && centerText != null) {
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(dp(centerTextSizeDp));
			drawLines(canvas, centerText.toString().split("\n"), centerX, centerY);
		}
		if (description != null && description.length() > 0) {
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(dp(9));
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - getPaddingRight() - dp(5), bottom - dp(5), textPaint);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	private void drawSliceTexts(Canvas canvas, PieDataSet set, float radius, float holeR, float sum) {
		if (!drawSliceText && !set.isDrawValuesEnabled()) {
			return;
		}
		float textRadius = holeR > 0 ? (radius + holeR) / 2 : radius * 0.6f;
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(dp(set.getValueTextSize()));
		List<Entry> entries = set.getYVals();
		float angle = rotationAngle;
		for (Entry e : entries) {
			float sweep = Math.abs(e.getVal()) / sum * 360f * phase;
			double mid = Math.toRadians(angle + sweep / 2);
			float x = centerX + (float) (textRadius * Math.cos(mid));
			float y = centerY + (float) (textRadius * Math.sin(mid));
			StringBuilder text = new StringBuilder();
			String label = label(e);
			if (drawSliceText && label != null) {
				text.append(label);
			}
			if (set.isDrawValuesEnabled()) {
				if (text.length() > 0) {
					text.append('\n');
				}
				if (usePercentValues) {
					text.append(String.format(java.util.Locale.US, "%.1f %%", Math.abs(e.getVal()) / sum * 100f));
				} else {
					text.append(String.format(java.util.Locale.US, "%.1f", e.getVal()));
				}
			}
			if (text.length() > 0 && sweep > 0f) {
				drawLines(canvas, text.toString().split("\n"), x, y);
			}
			angle += sweep;
		}
	}

	/** Draws the lines centred as a block around (x, y). */
	private void drawLines(Canvas canvas, String[] lines, float x, float y) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float baseline = y - lineHeight * lines.length / 2 - fm.ascent;
		for (String line : lines) {
			canvas.drawText(line, x, baseline, textPaint);
			baseline += lineHeight;
		}
	}

	/** Draws colour boxes with labels down the right side; returns the x where the pie area ends. */
	private float drawLegend(Canvas canvas, PieDataSet set, float right, float top) {
		textPaint.setTextSize(dp(9));
		textPaint.setColor(Color.BLACK);
		float box = dp(8);
		float gap = dp(legend.getXEntrySpace());
		float maxText = 0f;
		List<Entry> entries = set.getYVals();
		for (Entry e : entries) {
			String label = label(e);
			if (label != null) {
				maxText = Math.max(maxText, textPaint.measureText(label.replace('\n', ' ')));
			}
		}
		float legendLeft = right - box - gap - maxText - dp(5);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float lineHeight = Math.max(box, fm.descent - fm.ascent) + dp(legend.getYEntrySpace());
		float y = top + dp(5);
		textPaint.setTextAlign(Paint.Align.LEFT);
		for (int i = 0; i < entries.size(); i++) {
			slicePaint.setColor(set.getColor(i));
			canvas.drawRect(legendLeft, y, legendLeft + box, y + box, slicePaint);
			String label = label(entries.get(i));
			if (label != null) {
				canvas.drawText(label.replace('\n', ' '), legendLeft + box + gap, y + box, textPaint);
			}
			y += lineHeight;
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		return legendLeft - dp(5);
	}

	private float touchAngle(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!rotationEnabled || !hasData()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchAngle = touchAngle(event.getX(), event.getY());
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				float now = touchAngle(event.getX(), event.getY());
				setRotationAngle(rotationAngle + now - lastTouchAngle);
				lastTouchAngle = now;
				return true;
			default:
				return true;
		}
	}
}
