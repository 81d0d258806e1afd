/*
 * Shows a small action popup next to a list row, with a copy button and a delete button, for
 * whichever single model object a constructor was given. Each constructor stores the anchor, the
 * row position and one model field, then calls init. init inflates popup_msg, shows the window and
 * sets which buttons appear. The two click handlers test the model fields in a fixed order and act
 * on the first non-null one. That action is one of three: copy text to the clipboard, post the
 * object on the default EventBus, or send a delete broadcast that carries the object and the row
 * position.
 */
package com.oblenix.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.HomeGuideReview;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.classes.model.Teacher;
import com.oblenix.app.model.LoginAccount;
import com.oblenix.app.model.Msg;
import com.oblenix.app.model.revise.ActiviesQuwei;
import com.oblenix.app.model.revise.GrowRecord;
import com.oblenix.app.model.revise.Message;
import com.oblenix.app.model.revise.Notice;
import com.oblenix.app.model.revise.Session;
import com.oblenix.app.model.revise.Tip;

import de.greenrobot.event.EventBus;

public class PopupWindowMsgUtils {

	/**
	 * Public so callers can dismiss or query the window themselves.
	 */
	public PopupWindow popupWindow;
	/**
	 * Each constructor sets only one of these model fields; init and both click handlers branch on
	 * which one is non-null.
	 */
	private Message msg;

	private Context context;
	private View downview;
	/**
	 * Sent with delete broadcasts; it stays 0 for the String constructor, which takes no position.
	 */
	private int position = 0;
	/**
	 * Text for the plain-text constructor; when non-empty it also stops the delete handler from
	 * broadcasting.
	 */
	private String str = null;
	private View convertView,view;
	private Session entity;

	private Notice notice;
	private LoginAccount account;
	private Teacher teacher;
	private Tip tip;
	GrowRecord growRecord;
	ActiviesQuwei activiesQuwei;
	HomeGuideReview homeGuideReview;
	HomeWork homeWork;
	public PopupWindowMsgUtils(Context context, View convertView,
			HomeGuideReview homeGuideReview, int position) {
		this.context = context;
		this.convertView = convertView;
		this.homeGuideReview = homeGuideReview;
		this.position = position;

		init();
	}
	public PopupWindowMsgUtils(Context context, View convertView,
			HomeWork homeWork, int position) {
		this.context = context;
		this.convertView = convertView;
		this.homeWork = homeWork;
		this.position = position;

		init();
	}

	public PopupWindowMsgUtils(Context context, View convertView,
							   Teacher teacher, int position) {
		this.context = context;
		this.convertView = convertView;
		this.teacher = teacher;
		this.position = position;

		init();
	}
	public PopupWindowMsgUtils(Context context, View convertView,
			LoginAccount entity, int position) {
		this.context = context;
		this.convertView = convertView;
		this.account = entity;
		this.position = position;

		init();
	}

	private Msg.RowsBean rowsBean;
	public PopupWindowMsgUtils(Context context, View convertView,
							   Msg.RowsBean rowsBean, int position) {
		this.context = context;
		this.convertView = convertView;
		this.rowsBean = rowsBean;
		this.position = position;

		init();
	}
	public PopupWindowMsgUtils(Context context, View convertView,
							   ActiviesQuwei entity, int position) {
		this.context = context;
		this.convertView = convertView;
		this.activiesQuwei = entity;
		this.position = position;

		init();
	}
	public PopupWindowMsgUtils(Context context, View convertView,
							   GrowRecord entity, int position) {
		this.context = context;
		this.convertView = convertView;
		this.growRecord = entity;
		this.position = position;

		init();
	}

	
	public PopupWindowMsgUtils(Context context, View convertView, Message entity, int position) {
		this.context = context;
		this.convertView = convertView;
		this.msg = entity;
		this.position = position;

		init();
	}
	
	public PopupWindowMsgUtils(Context context, View convertView, Notice entity, int position) {
		this.context = context;
		this.convertView = convertView;
		this.notice= entity;
		this.position = position;

		init();
	}
	public PopupWindowMsgUtils(Context context, View convertView, Session _msg, int position) {
		this.context = context;
		this.convertView = convertView;
		this.entity = _msg;
		this.position = position;

		init();
	}
	public PopupWindowMsgUtils(Context context, View convertView, Tip entity, int position) {
		this.context = context;
		this.convertView = convertView;
		this.tip = entity;
		this.position = position;

		init();
	}
	/**
	 * With a non-empty string the popup offers copying that text, and the relabelled delete button
	 * only closes the window.
	 */
	public PopupWindowMsgUtils(Context context, View convertView, String entity) {
		this.context = context;
		this.convertView = convertView;
		this.str = entity;

		init();
	}

	// 初始化
	public void init() {
		view = LayoutInflater.from(context).inflate(R.layout.popup_msg, null);
		downview = (LinearLayout) view.findViewById(R.id.mLayout);
		// init is public, so a repeated call closes the window it built before instead of leaving
		// two on screen.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		// The last argument makes the window focusable from creation, so it receives key events
		// such as back.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is set so that outside touches can dismiss the window.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		// Offsets the popup a third of the screen width to the right and 100 px up from the
		// anchor's bottom-left corner; on a 1080 px wide screen it starts 360 px in.
		popupWindow.showAsDropDown(convertView, ScreenUtils.getScreenWidth(context) / 3, -100);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		TextView copyTV = (TextView) downview.findViewById(R.id.copyTV);
		TextView delTV = (TextView) downview.findViewById(R.id.delTV);
		
		// A Session shows copy only when its content is non-empty. Message, LoginAccount, Teacher
		// and RowsBean hide copy, ActiviesQuwei hides delete, and Tip, Notice and HomeWork turn
		// copy into an edit button. GrowRecord and HomeGuideReview match no branch, so no
		// visibility is changed for them.
		if (entity != null) {
			
			if (entity.getContent()!=null && entity.getContent().length() > 0) {
				copyTV.setVisibility(View.VISIBLE);
			} else {
				copyTV.setVisibility(View.GONE);
			}
		} else if(msg != null){
			copyTV.setVisibility(View.GONE);
		} else if(account != null){
			copyTV.setVisibility(View.GONE);
		} else if(teacher != null){
			copyTV.setVisibility(View.GONE);
		} else if(activiesQuwei != null){
			delTV.setVisibility(View.GONE);
		} else if(tip != null){
			copyTV.setText("编辑");
			copyTV.setVisibility(View.VISIBLE);
		}
		else if(notice != null){
			copyTV.setText("编辑");
			copyTV.setVisibility(View.VISIBLE);
		} else if(homeWork != null){
			copyTV.setText("编辑");
			copyTV.setVisibility(View.VISIBLE);
		} else if(rowsBean != null){
            copyTV.setVisibility(View.GONE);
        } else {
			// For a non-empty string both buttons are forced visible and delete gets new text; a
			// null or empty string changes nothing.
			if (!TextUtils.isEmpty(str)) {
				copyTV.setVisibility(View.VISIBLE);
				delTV.setVisibility(View.VISIBLE);
				delTV.setText("取消");
			}
		}

		// Consumes a touch outside the popup and closes it; returning false for other touches lets
		// the buttons still receive them.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					return true;
				}
				return false;
			}
		});

		copyTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// A non-empty str is tested before tip, notice and homeWork, and only those three
				// post an event instead of copying. They set type 100 while the delete handler
				// sets 200 on the same objects, so a subscriber can tell the two buttons apart.
				if (entity != null) {
					clip.setText(entity.getContent());
				} else if(growRecord != null){
					clip.setText(growRecord.content);
				} else if(activiesQuwei != null){
					clip.setText(activiesQuwei.getContent());
				} else if(homeGuideReview != null){
					clip.setText(homeGuideReview.content);
				}else if (!TextUtils.isEmpty(str)) {
					clip.setText(str);
				} else if(tip != null){
					tip.type = 100;
					EventBus.getDefault().post(tip);
					closePopupWindow();
				}else if(notice != null){
					notice.type = 100;
					EventBus.getDefault().post(notice);
					closePopupWindow();
				} else if(homeWork != null){
					homeWork.type = 100;
					EventBus.getDefault().post(homeWork);
					closePopupWindow();
				}
				// Reached on every branch, so a copy also closes the popup.
				closePopupWindow();
			}

		});

		delTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only Session, Message, LoginAccount and Teacher build a broadcast, each with its
				// own action and extra key; every other model posts on EventBus and leaves intent
				// null.
				Intent intent = null;
				if (entity != null) {
					intent = new Intent("ACTION_DEL_SESSION");
					intent.putExtra("session", entity);
				} else if(msg != null){
					intent = new Intent("ACTION_DEL_MSG");
					intent.putExtra("message", msg);
				}else if(account != null){
					intent = new Intent("ACTION_DEL_ACCOUNT");
					intent.putExtra("account", account);
				}else if(teacher != null){
					intent = new Intent("ACTION_DEL_TEACHER");
					intent.putExtra("teacher", teacher);
				}else if(activiesQuwei != null){
					// This branch does not return, so it falls through to the final check, where
					// the null intent sends nothing, and then dismisses again.
					EventBus.getDefault().post(activiesQuwei);
					closePopupWindow();
				} else if(growRecord != null){
					EventBus.getDefault().post(growRecord);
					closePopupWindow();
					return;
				} else if(homeGuideReview != null){
					EventBus.getDefault().post(homeGuideReview);
					closePopupWindow();
					return;
				}else if(tip != null){
					tip.type = 200;
					EventBus.getDefault().post(tip);
					closePopupWindow();
					return;
				}else if(notice != null){
					notice.type = 200;
					EventBus.getDefault().post(notice);
					closePopupWindow();
					return;
				} else if(homeWork != null){
					homeWork.type = 200;
					EventBus.getDefault().post(homeWork);
					closePopupWindow();
					return;
				} else if(rowsBean != null){
					EventBus.getDefault().post(rowsBean);
					closePopupWindow();
					return;
				}
				// Example: a Teacher popup built with position 2 sends ACTION_DEL_TEACHER with
				// extras teacher and position 2. Any non-empty str suppresses the broadcast.
				if(TextUtils.isEmpty(str) && intent != null){
					intent.putExtra("position", position);
					context.sendBroadcast(intent);
				}

				closePopupWindow();
			}
		});
	}

	/**
	 * Shared by both handlers to close the window built by init.
	 */
	private void closePopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
