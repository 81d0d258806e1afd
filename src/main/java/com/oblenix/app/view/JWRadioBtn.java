package com.oblenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

/**
 * A radio button that is not in a RadioGroup, for a row of choices built in code (e.g. the
 * packages of a goods item). A tap first runs the ChangedCheckCallBack, which unchecks the whole
 * row, and then checks this button.
 */
public class JWRadioBtn extends RadioButton {

	public interface ChangedCheckCallBack {
		void ChangedCheck();
	}

	private ChangedCheckCallBack callback;

	public JWRadioBtn(Context context) {
		super(context);
	}

	public JWRadioBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param textSize text size in pixels (as TextView.getTextSize gives it)
	 */
	public JWRadioBtn(Context context, float textSize) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	public void setCallback(ChangedCheckCallBack callback) {
		this.callback = callback;
	}

	@Override
	public void toggle() {
		if (callback != null) {
			callback.ChangedCheck();
		}
		setChecked(true);
	}
}
