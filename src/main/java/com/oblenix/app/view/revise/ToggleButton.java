package com.oblenix.app.view.revise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track (green when on, grey when off) with a white knob. A tap
 * toggles it (unless the screen sets its own click listener) and reports the new state to the
 * OnToggleChanged listener; toggleOn/toggleOff set the state and report it; setToggleOn and
 * setToggleOff only set it.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;
	private boolean toggleOn;
	private OnToggleChanged listener;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		knobPaint.setColor(0xFFFFFFFF);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/** Flips the state and reports it. */
	public void toggle() {
		if (toggleOn) {
			toggleOff();
		} else {
			toggleOn();
		}
	}

	/** Turns it on and reports it. */
	public void toggleOn() {
		setToggleOn();
		if (listener != null) {
			listener.onToggle(true);
		}
	}

	/** Turns it off and reports it. */
	public void toggleOff() {
		setToggleOff();
		if (listener != null) {
			listener.onToggle(false);
		}
	}

	/** Turns it on without reporting. */
	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	/** Turns it off without reporting. */
	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public boolean isChecked() {
		return toggleOn;
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float r = h / 2f;
		trackPaint.setColor(toggleOn ? 0xFF4CD964 : 0xFFCCCCCC);
		rect.set(0, 0, getWidth(), h);
		canvas.drawRoundRect(rect, r, r, trackPaint);
		canvas.drawCircle(toggleOn ? getWidth() - r : r, r, r - 2 * density, knobPaint);
	}
}
