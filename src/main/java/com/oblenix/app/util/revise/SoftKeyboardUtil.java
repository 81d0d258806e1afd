/*
 * Shows or hides the soft keyboard through the system InputMethodManager. The two touch-listener
 * overloads replace any touch listener already set on the field. Each touch forces the keyboard up
 * and hides companion views. Returning false lets the field still handle the touch itself, so it
 * still takes focus. showSoftKeyBoardDefault instead sets the window's soft-input mode rather than
 * asking for the keyboard right away.
 */
package com.oblenix.app.util.revise;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class SoftKeyboardUtil {
    /**
     * 显示软键盘
     * @param context 上下文
     * @param mTitle 文本编辑框
     */
    public static void showSoftKeyboard(final Context context, TextView mTitle, final View view){

        mTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bool = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
                // Hides the companion view only when the input method manager accepted the show
                // request.
                if (bool) {
                    view.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }


    /**
     * 显示软键盘
     * @param context 上下文
     * @param mTitle 文本编辑框
     */
    public static void showSoftKeyboard(final Context context, EditText mTitle,final View view1, final View view2){

        mTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bool = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
                System.out.println("bool==============="+bool);
                    // Unlike the single-view overload, both views are hidden whatever
                    // showSoftInput returned; the result is only printed.
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);

                return false;
            }
        });
    }


    /**
     * 隐藏系统键盘
     * @param view 文本编辑框
     */
    public static void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the hide request when the input method manager reports no active input.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 窗口打开时显示软键盘，并调整窗口大小以留出键盘位置。
     */
    public static void showSoftKeyBoardDefault(Activity activity) {
        // ADJUST_RESIZE shrinks the window so content stays above the keyboard, and STATE_VISIBLE
        // asks for the keyboard when the window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
