/*
 * Holds one boolean state and draws it from that state alone. A tap flips the state, redraws, and
 * lets View.performClick run any OnClickListener, and only then tells the OnSwitchChangeListener,
 * so both see the new state. Without a size fixed by the parent it takes 50 by 30 dp.
 */
package com.oblenix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track (green when on, grey when off) with a white knob. A tap flips
 * it and reports the new state to the OnSwitchChangeListener; setSwitchStatus sets it without
 * reporting.
 */
public class SwitchView extends View {

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean open);
	}

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;
	private boolean open;
	private OnSwitchChangeListener listener;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		knobPaint.setColor(0xFFFFFFFF);
		// Only a clickable view turns a tap into performClick, so without this the switch would
		// never flip.
		setClickable(true);
	}

	@Override
	public boolean performClick() {
		// The flip happens before super.performClick, so an OnClickListener reading
		// getSwitchStatus already gets the new value; it flips even when no listener is set.
		open = !open;
		invalidate();
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onSwitchChanged(open);
		}
		return handled;
	}

	public void setSwitchStatus(boolean open) {
		this.open = open;
		invalidate();
	}

	public boolean getSwitchStatus() {
		return open;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize uses the dp default for wrap_content, takes an exact size as given, and caps
		// the default by an AT_MOST limit.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float r = h / 2f;
		trackPaint.setColor(open ? 0xFF4CD964 : 0xFFCCCCCC);
		rect.set(0, 0, getWidth(), h);
		canvas.drawRoundRect(rect, r, r, trackPaint);
		// A radius of half the height makes the track ends round, and the knob is 2 dp smaller so
		// a rim of track shows around it. For example, 30 dp at density 2 gives r 30 px and a knob
		// radius of 26 px, centred 30 px from the left when off or from the right when on.
		float knobR = r - 2 * density;
		float cx = open ? getWidth() - r : r;
		canvas.drawCircle(cx, r, knobR, knobPaint);
	}
}
