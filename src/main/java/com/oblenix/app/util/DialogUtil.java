package com.oblenix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.R;

/**
 * Themed confirm dialog: an optional title, a message and up to two buttons. Built through
 * Builder. A button with a listener leaves dismissing to the listener; one without a listener
 * just closes the dialog. A button without text is not shown.
 */
public class DialogUtil extends Dialog {

	public DialogUtil(Context context, int theme) {
		super(context, theme);
	}

	public DialogUtil(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnKeyListener onKeyListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getText(title).toString();
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message).toString();
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getText(positiveButtonText).toString(), listener);
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(negativeButtonText).toString(), listener);
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
			this.onKeyListener = onKeyListener;
			return this;
		}

		public DialogUtil create() {
			final DialogUtil dialog = new DialogUtil(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_util_layout, null);
			TextView titleView = (TextView) layout.findViewById(R.id.title);
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);
			boolean hasPositive = bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			boolean hasNegative = bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			if (!hasPositive || !hasNegative) {
				layout.findViewById(R.id.buttonDivider).setVisibility(View.GONE);
			}
			if (onKeyListener != null) {
				dialog.setOnKeyListener(onKeyListener);
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(layout);
			return dialog;
		}

		private static boolean bindButton(final DialogUtil dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return false;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return true;
		}
	}
}
