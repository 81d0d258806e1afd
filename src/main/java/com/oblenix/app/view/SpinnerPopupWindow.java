/*
 * Shows a given LinearLayout in a PopupWindow below an anchor view. showWindow builds a new window
 * on each call. popupWindowDismiss uses the field, so it needs a showWindow call first.
 */
package com.oblenix.app.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

public class SpinnerPopupWindow {

	private PopupWindow popupWindow;

	private Context context;

	private LinearLayout layout;

	public SpinnerPopupWindow(LinearLayout layout, Context context) {
		this.layout = layout;
		this.context = context;
	}

	public void showWindow(View v, TabWidget tab, RelativeLayout r) {
		popupWindow = new PopupWindow(v);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);

		// With a background drawable set, outside touches can dismiss the popup, which is what
		// setOutsideTouchable relies on.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// The view passed to the constructor at 182 is replaced here, so the popup shows the
		// stored layout.
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(r, 0, 0);

	}

	public void popupWindowDismiss() {
		popupWindow.dismiss();
		// Once the field is null, another dismiss without a new showWindow throws
		// NullPointerException.
		popupWindow = null;
	}

}
