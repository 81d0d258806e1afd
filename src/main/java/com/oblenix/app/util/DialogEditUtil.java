package com.oblenix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblenix.app.activity.R;

/**
 * Themed dialog with a title, an optional hint line and one text field, built with Builder.
 * The type picks the field: 0 a recipe text (several lines, at most Constant.dietMaxWords
 * characters), 1 a card number (digits, at most 10), 2 a recharge card password (one line).
 */
public class DialogEditUtil extends Dialog {

	public DialogEditUtil(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private int type;
		private String title;
		private String direction;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private EditText editText;

		public Builder(Context context, int type) {
			this.context = context;
			this.type = type;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/** Hint line shown under the title, e.g. the allowed length. */
		public Builder setDirection(String direction) {
			this.direction = direction;
			return this;
		}

		/** Text put into the field when the dialog is created. */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * The text in the field once the dialog is created (trimmed), else the text given to
		 * setMessage.
		 */
		public String getMessage() {
			if (editText != null) {
				return editText.getText().toString().trim();
			}
			return message;
		}

		/**
		 * Button text and listener. The click does not dismiss the dialog by itself, so the
		 * listener must.
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public DialogEditUtil create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DialogEditUtil dialog = new DialogEditUtil(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_edit_util, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.dialog_edit_title)).setText(title);
			TextView directionView = (TextView) layout.findViewById(R.id.dialog_edit_direction);
			if (!TextUtils.isEmpty(direction)) {
				directionView.setText(direction);
				directionView.setVisibility(View.VISIBLE);
			} else {
				directionView.setVisibility(View.GONE);
			}

			editText = (EditText) layout.findViewById(R.id.dialog_edit_message);
			switch (type) {
			case 0:
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				editText.setMinLines(3);
				editText.setHint("请输入内容");
				break;
			case 1:
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setSingleLine(true);
				editText.setHint("请输入卡号");
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
				break;
			default:
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.setSingleLine(true);
				editText.setHint("请输入充值卡密码");
				break;
			}
			if (message != null) {
				editText.setText(message);
				editText.setSelection(editText.getText().length());
			}
			// Set after the text, so a longer saved recipe is kept whole and can only shrink.
			if (type == 0 && Constant.dietMaxWords > 0) {
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Constant.dietMaxWords) });
			}

			Button positive = (Button) layout.findViewById(R.id.dialog_edit_positive);
			if (positiveButtonText != null) {
				positive.setText(positiveButtonText);
				positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				positive.setVisibility(View.GONE);
			}
			Button negative = (Button) layout.findViewById(R.id.dialog_edit_negative);
			if (negativeButtonText != null) {
				negative.setText(negativeButtonText);
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						} else {
							dialog.cancel();
						}
					}
				});
			} else {
				negative.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}
