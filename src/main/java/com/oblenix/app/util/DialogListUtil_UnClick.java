/*
 * Builds a read-only list dialog in two steps. The Builder collects the title, the rows and the
 * button; create() then inflates the layout, wires the button, fills the list and returns a dialog
 * the caller still has to show. The Builder keeps its settings afterwards, so create() can be
 * called again for another dialog.
 */
package com.oblenix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Themed list dialog that only displays rows: each map shows its "text1" and "text2" values side
 * by side, and tapping a row does nothing. Closed through the negative button.
 */
public class DialogListUtil_UnClick extends Dialog {

	public DialogListUtil_UnClick(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Uses the context's default dialog theme, whereas create() always uses the other constructor
	 * with R.style.Dialog.
	 */
	public DialogListUtil_UnClick(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String negativeButtonText;
		/**
		 * Starts empty, so create() hides the list when setMessage is never called.
		 */
		private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * A null or empty list is accepted and simply hides the list view.
		 */
		public Builder setMessage(List<Map<String, String>> items) {
			this.items = items;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Without a listener the button just closes the dialog; with one, the listener must.
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public DialogListUtil_UnClick create() {
			final DialogListUtil_UnClick dialog = new DialogListUtil_UnClick(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_list_info_layout, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			Button negative = (Button) layout.findViewById(R.id.negativeButton);
			if (negativeButtonText != null) {
				negative.setText(negativeButtonText);
				negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A given listener receives the dialog itself and BUTTON_NEGATIVE, and the
						// dialog stays open unless the listener closes it.
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				negative.setVisibility(View.GONE);
			}
			ListView listView = (ListView) layout.findViewById(R.id.dialogListView);
			if (items != null && items.size() > 0) {
				// Each row's "text1" and "text2" values go to R.id.text1 and R.id.text2; a map
				// without one of those keys shows empty text in that view.
				listView.setAdapter(new SimpleAdapter(context, items, R.layout.dialog_list_unclick_item,
						new String[] { "text1", "text2" }, new int[] { R.id.text1, R.id.text2 }) {
					// Marking every row disabled makes taps and selection do nothing while the
					// rows still show.
					@Override
					public boolean isEnabled(int position) {
						return false;
					}
				});
			} else {
				listView.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
