/*
 * Wraps a GestureDetector that tells single taps from double taps and calls the matching callback.
 * Touch events reach the detector only through its public gestureDetector field, so the owner must
 * pass each event to it. The static onlyOne throttle is separate from the detector and is shared
 * process-wide.
 */
package com.oblenix.app.util.revise;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleClickUtil {

    private String TAG = "DoubleClickUtil";
    private Context context;
    private ISingleClick singleClick;
    private IDoubleClick doubleClick;
    public GestureDetector gestureDetector;
    /**
     * Static, so onlyOne's 800 ms window is shared by every caller in the process. It starts at
     * 0, so the first call returns true.
     */
    private static long curClickTime;

    public DoubleClickUtil(Context context, ISingleClick singleClick, IDoubleClick doubleClick) {
        this.context = context;
        this.singleClick = singleClick;
        this.doubleClick = doubleClick;
        // onSingleTapConfirmed fires only after the double-tap timeout passes with no second tap.
        // Single clicks are therefore delayed, and a double tap never triggers a single click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The callbacks are read from the fields at tap time, so setters called after
                // construction take effect. A null callback is only logged.
                if(DoubleClickUtil.this.singleClick != null){
                    DoubleClickUtil.this.singleClick.handleSingleClick();
                }else{
                    Log.i(TAG, "=====singleClick=null");
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(DoubleClickUtil.this.doubleClick != null){
                    DoubleClickUtil.this.doubleClick.handleDoubleClick();
                }else{
                    Log.i(TAG, "=====doubleClick=null");
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }
        });
    }

    public interface ISingleClick{
        void handleSingleClick();
    }

    public interface IDoubleClick{
        void handleDoubleClick();
    }

    public void setDoubleClick(IDoubleClick doubleClick){
        this.doubleClick = doubleClick;
    }

    public void setSingleClick(ISingleClick singleClick){
        this.singleClick = singleClick;
    }

    public static boolean onlyOne() {
        long curChickTime = System.currentTimeMillis();
        // Example: a call at t=10000 returns true; one at 10500 returns false because 500 ms is
        // not over 800; one at 10900 returns true. Calls that return false do not move the window.
        if(curChickTime - curClickTime > 800){
            curClickTime = curChickTime;
            return true;
        }else{
            return false;
        }
    }
}
