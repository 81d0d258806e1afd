/*
 * Gives the right compound drawable its own listener. A touch that goes down on the drawable is
 * kept from the TextView until it ends, and the listener runs only if the finger also lifts on the
 * drawable.
 */
package com.oblenix.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView whose right-hand compound drawable (e.g. a close mark) is a button of its own: a tap
 * on it goes to the DrawableRightClickListener instead of the view's click listener.
 */
public class DrawableTextView extends TextView {

	public interface DrawableRightClickListener {
		void onDrawableRightClickListener(View view);
	}

	private DrawableRightClickListener drawableRightClickListener;
	private boolean downOnDrawable;

	public DrawableTextView(Context context) {
		super(context);
	}

	public DrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableRightClick(DrawableRightClickListener listener) {
		this.drawableRightClickListener = listener;
	}

	private boolean onRightDrawable(MotionEvent event) {
		Drawable right = getCompoundDrawables()[2];
		// The hit area is a strip at the right edge as wide as the drawable, the drawable padding
		// and the right padding. For example, width 300, right padding 10, drawable 40 and gap 5
		// give x >= 245.
		return right != null
				&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width() - getCompoundDrawablePadding();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener, every event goes to the normal TextView handling.
		if (drawableRightClickListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downOnDrawable = onRightDrawable(event);
				if (downOnDrawable) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (downOnDrawable) {
					downOnDrawable = false;
					if (onRightDrawable(event)) {
						drawableRightClickListener.onDrawableRightClickListener(this);
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				downOnDrawable = false;
				break;
			// Moves after a down on the drawable are consumed, so they never reach the TextView
			// handling.
			default:
				if (downOnDrawable) {
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
