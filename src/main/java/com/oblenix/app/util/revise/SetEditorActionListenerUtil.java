/*
 * Editor-action listener that always returns false, leaving every IME action to the TextView's
 * default handling.
 */
package com.oblenix.app.util.revise;

import android.view.KeyEvent;
import android.widget.TextView;

public class SetEditorActionListenerUtil implements TextView.OnEditorActionListener{

	public SetEditorActionListenerUtil(){
		
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		  return false;
	}
}
