/*
 * Builds a themed dialog from a fixed layout with a title, an optional negative button and either
 * a clickable list or a custom content view. Callers chain the Builder setters, then call create,
 * which reads title, button and list settings at build time. The flag and view are read from the
 * Builder only when a row is tapped. A tap cancels the dialog, clears that view's background, and
 * broadcasts an Intent whose action depends on flag, carrying the row index.
 */
package com.oblenix.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblenix.app.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogListUtil extends Dialog {

	public DialogListUtil(Context context, int theme) {
		super(context, theme);
	}

	public DialogListUtil(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private View view;
		private String negativeButtonText;
		private View contentView;
		/**
		 * Each map supplies its row text under the key item; a null or empty list makes create use
		 * contentView instead.
		 */
		private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private String flag;
		private Builder dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(List<Map<String, String>> items) {
			this.items = items;
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			// getText returns a CharSequence, so a styled resource would make this cast throw
			// ClassCastException.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 * 
		 * @param negativeButtonText
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the dialog builder
		 * 
		 * @param dialog
		 * @return
		 */
		public Builder setDialog(Builder dialog) {
			this.dialog = dialog;
			return this;
		}

		/**
		 * Set the Dialog flag and view
		 * 
		 * @param flag
		 * @param v
		 * @return
		 */
		public Builder setFlag(String flag, View v) {
			// When items are shown, flag must be non-null before a row is tapped, since the click
			// handler calls flag.equals on it; v may be null.
			this.flag = flag;
			this.view = v;
			return this;
		}

		public DialogListUtil create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final DialogListUtil dialog = new DialogListUtil(context,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_list_info_layout,
					null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// Without button text the button is hidden; with text but no listener it shows but
			// gets no click handler here.
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The dialog is passed as the DialogInterface so the listener
									// can dismiss it; this handler does not close it.
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton)
						.setVisibility(View.GONE);
			}
			// set the listview
			if (items != null && items.size() > 0) {
				ListView listView = ((ListView) layout
						.findViewById(R.id.dialogListView));
				// Binds each map's item value to the R.id.item view of the row layout.
				SimpleAdapter adapter = new SimpleAdapter(context, items,
						R.layout.dialog_list_info_item_layout,
						new String[] { "item" },
						new int[] { R.id.item });
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long id) {
						dialog.cancel();
						// Clears the highlight on the view passed to setFlag.
						if (view != null) {
							view.setBackgroundColor(Color.TRANSPARENT);
						}
						// Each flag test sets the action when it matches; if none matches, the
						// Intent is broadcast with no action.
						Intent myIntent = new Intent();
						if (flag.equals(Constant.MYPICTURE_Flag)) {
							myIntent.setAction(Constant.MYPICTURE_DIALOG_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.MYPICTUREINFO_Flag)) {
							myIntent.setAction(Constant.MYPICTUREINFO_DIALOG_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.CLASSNOTICE_Flag)) {
							myIntent.setAction(Constant.CLASSNOTICE_DIALOG_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.MYDAILY_Flag)) {
							myIntent.setAction(Constant.MYDAILY_DIALOG_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.HeadTeacher_TeachingPlan_Flag)) {
							myIntent.setAction(Constant.HEADTEACHER_TEACHINGPLAN_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.TeachingPlan_Flag)) {
							myIntent.setAction(Constant.TEACHINGPLAN_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.NoticePost_Flag)) {
							myIntent.setAction(Constant.NOTICEPOST_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.Inbox_Flag)) {
							myIntent.setAction(Constant.INBOX_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.Outbox_Flag)) {
							myIntent.setAction(Constant.OUTBOX_ITEM_CLICK_ACTION);
						}
						
						if (flag.equals(Constant.Draftbox_Flag)) {
							myIntent.setAction(Constant.DRAFTBOX_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.SchoolNews_Flag)) {
							myIntent.setAction(Constant.SCHOOLNEWS_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.MySentMsg_Flag)) {
							myIntent.setAction(Constant.MYSENTMSG_ITEM_CLICK_ACTION);
						}
						
						
						if (flag.equals(Constant.MyPictureAllAlbum_Flag)) {
							myIntent.setAction(Constant.MYPICTUREALLALBUM_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.MyAddress_Flag)) {
							myIntent.setAction(Constant.MYADDRESS_ITEM_CLICK_ACTION);
						}
						if (flag.equals(Constant.Community_Flag)) {
							myIntent.setAction(Constant.COMMUNITY_REVIEW_ITEM_CLICK_ACTION);
						}
						// Receivers read the tapped row's zero-based index from the itemPosition
						// extra.
						myIntent.putExtra("itemPosition", position);
						context.sendBroadcast(myIntent);
					}
				});
			}
			// set the content message
			else if (contentView != null) {
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.message))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.message)).addView(
						contentView, new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Reached by both branches; the contentView branch ran only when items was null or
			// empty, after emptying the message container.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
