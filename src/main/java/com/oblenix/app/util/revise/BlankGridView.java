/*
 * GridView that passes touches landing on no cell to an optional listener, and that measures
 * itself tall enough to show every row.
 */
package com.oblenix.app.util.revise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class BlankGridView extends GridView {
    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public BlankGridView(Context context) {
        super(context);
    }

    public BlankGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnTouchInvalidPositionListener {
        /**
         * @return true if the event should be consumed,
         *         that is onTouchEvent should return true.
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    public void setOnTouchInvalidPositionListener(
            OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener set, touch handling is exactly that of a plain GridView.
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(event);
        }

        boolean result = false;
        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return (isClickable() || isLongClickable());
        }

        int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
        if (motionPosition == INVALID_POSITION) {
            // The grid still processes the event, but the listener's answer, given the masked
            // action such as ACTION_UP, decides whether it counts as consumed.
            super.onTouchEvent(event);
            result = mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The very large AT_MOST height lets GridView lay out all rows at full height. Inside a
        // scrolling parent, the grid therefore shows every item instead of scrolling itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(0x1fffffff,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
