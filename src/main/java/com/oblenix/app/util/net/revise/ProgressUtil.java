/*
 * Shows and hides a loading dialog that ignores outside touches; its content comes from a custom
 * layout, with an optional message.
 */
package com.oblenix.app.util.net.revise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.oblenix.app.activity.R;

public class ProgressUtil {
	private Dialog mDialog;

	public ProgressUtil(Context context) {
		// One dialog per instance, reused for every show and dismiss.
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.setCanceledOnTouchOutside(false);
	}

	public void progressShow(String strMessage) {
		// The content view is set after show, because AlertDialog installs its own layout when
		// first shown and would replace one set earlier.
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
		TextView tvDialogMessage = (TextView) mDialog
				.findViewById(R.id.loading_process_dialog_text);
 
		// A null or empty message keeps whatever text the layout already has.
		if (strMessage != null && strMessage.length() > 0) {
			tvDialogMessage.setText(strMessage);
			tvDialogMessage.invalidate();
		}
	}

	public void progressDismiss() {
		if (null != mDialog) {
			mDialog.dismiss();
		}
	}
}
