package com.oblenix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblenix.app.activity.R;

/**
 * Dialog of the lucky draw built from a layout: Builder sets the layout, theme, size, texts of
 * views and click listeners (with visibility) of views by id.
 */
public class ParentChildLuckyDialog extends Dialog {

	public ParentChildLuckyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private int layoutRes;
		private int style = R.style.Dialog;
		private int width = WindowManager.LayoutParams.WRAP_CONTENT;
		private int height = WindowManager.LayoutParams.WRAP_CONTENT;
		private final SparseArray<String> texts = new SparseArray<String>();
		private final SparseArray<View.OnClickListener> listeners = new SparseArray<View.OnClickListener>();
		private final SparseIntArray visibilities = new SparseIntArray();

		public Builder(Context context) {
			this.context = context;
		}

		/** Layout resource of the dialog's content. */
		public Builder setView(int layoutRes) {
			this.layoutRes = layoutRes;
			return this;
		}

		/** Theme (style resource) of the dialog. */
		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		/** Width of the dialog window in pixels. */
		public Builder widthpx(int width) {
			this.width = width;
			return this;
		}

		/** Height of the dialog window in pixels. */
		public Builder heightpx(int height) {
			this.height = height;
			return this;
		}

		/** Text of the TextView with this id. */
		public Builder setViewText(int viewId, String text) {
			texts.put(viewId, text);
			return this;
		}

		/** Click listener and visibility (View.VISIBLE, GONE...) of the view with this id. */
		public Builder addViewOnclick(int viewId, View.OnClickListener listener, int visibility) {
			listeners.put(viewId, listener);
			visibilities.put(viewId, visibility);
			return this;
		}

		public ParentChildLuckyDialog build() {
			ParentChildLuckyDialog dialog = new ParentChildLuckyDialog(context, style);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(context).inflate(layoutRes, null);
			for (int i = 0; i < texts.size(); i++) {
				View v = view.findViewById(texts.keyAt(i));
				if (v instanceof TextView) {
					((TextView) v).setText(texts.valueAt(i));
				}
			}
			for (int i = 0; i < listeners.size(); i++) {
				int id = listeners.keyAt(i);
				View v = view.findViewById(id);
				if (v != null) {
					v.setOnClickListener(listeners.valueAt(i));
					v.setVisibility(visibilities.get(id, View.VISIBLE));
				}
			}
			dialog.setContentView(view);
			Window window = dialog.getWindow();
			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = width;
				lp.height = height;
				window.setAttributes(lp);
			}
			return dialog;
		}
	}
}
