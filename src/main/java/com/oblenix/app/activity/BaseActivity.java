/*
 * Base activity for the app's screens, tying each one into shared app-wide state. On create it
 * registers itself with ExitApplication, and on destroy it removes itself. It also opens the
 * "saveUser" preferences as sp and prepares one reusable loading dialog. onResume reports a role
 * property and a page start to StatService, clears notification 0 and resets the application's
 * message counters; onPause ends the page under the same title string. sp's start flag is false
 * while the screen is resumed and true after onStop. dispatchTouchEvent hides the soft keyboard
 * when a tap ends outside both the focused EditText and btnView.
 */
package com.oblenix.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.service.MessageService;
import com.oblenix.app.service.UploadImgServiceSecond;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DialogListUtil;
import com.oblenix.app.util.DialogListUtil_UnClick;
import com.oblenix.app.util.DialogUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.revise.SoftKeyboardUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivity;
import com.oblenix.app.view.swipeBackLayout.SwipeBackLayout;
import com.oblenix.app.util.revise.RoleType;
import com.lzy.okhttputils.OkHttpUtils;
import com.tencent.stat.StatService;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends SwipeBackActivity {

	/** 标题栏 */
	protected RelativeLayout mTitleBar;
	/** 上下文 */
	protected Context context;
	/** 点击时不收起键盘的控件 */
	protected View btnView;
	/**
	 * Taken from the runtime class, so each subclass instance gets its own simple name, not
	 * "BaseActivity".
	 */
	protected String TAG = this.getClass().getSimpleName();
	/** 保存用户信息 */
	protected SharePreferenceUtil sp = null;
	/**
	 * Starts at construction time, so a limit toast from editWordsLimit within the first second
	 * after creation is suppressed.
	 */
	private long lastShowToastTime = System.currentTimeMillis();
	private long lastDeleteTime = System.currentTimeMillis();
	/**
	 * Cursor positions shared by every editWordsLimit watcher of this activity; each
	 * afterTextChanged overwrites them before use.
	 */
	private int editStart;
	private int editEnd;
	private CharSequence titleTemp;
	/**
	 * Built once in onCreate and reused by every progress method; its content is swapped for the
	 * loading layout each time progressShow runs.
	 */
	protected Dialog mDialog;
	/**
	 * mDialogText is assigned only in progressShow, so progressSetText works only after a
	 * progressShow call.
	 */
	TextView mDialogText, mTitle;
	private BaseApplication application;
	protected boolean isShouldHideInput = true; // 是否隐藏键盘

	public static final int DIET_OK = 0;
	public static final int DIET_EMPTY = 1;
	public static final int DIET_ERR = 2;
    public static final int DIET_REFRESH = 3;
    public static final int DIET_EMPTY_REFRESH = 4;
    public static final int DIET_LOADING = 5;
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets ExitApplication.exit, called from isExit, finish this activity along
		// with the others.
		ExitApplication.getInstance().addActivity(this); // 添加Activity到容器中
		context = this;
		sp = new SharePreferenceUtil(BaseActivity.this, "saveUser");
		application = (BaseApplication) getApplicationContext();
		mDialog = new AlertDialog.Builder(context).create();
		// 设置点击屏幕Dialog不消失
		mDialog.setCanceledOnTouchOutside(false);
		mSwipeBackLayout = getSwipeBackLayout();
		// Swipe-back is tracked only from the left screen edge.
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		// Runs when the main message queue first goes idle after onCreate; returning false
		// unregisters the handler, so the status bar mode is set once per creation.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				// 空闲时设置状态栏亮色模式
				StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());
				return false;
			}
		});
	}
	/**
	 * 控件初始化
	 */
	protected void initView() {
		// Subclasses call this after their layout is set, since findViewById finds nothing before
		// setContentView.
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		StatusBarTranslucentUtil.setTitleBarToStatusBar(context, mTitleBar);
	}
	/**
	 * 数据请求
	 */
	protected void initData() {

	}

	/**
	 * Returns "text(ClassName)" only when the title view's text is one of BaseApplication.mtjList.
	 * For example, a title of "班级" in a class named HomeActivity gives "班级(HomeActivity)". Any
	 * other text, or a missing title view, gives null.
	 */
	public String getHeadTitle() {
		String title = this.getClass().getSimpleName();
		mTitle = (TextView) findViewById(R.id.title);
		String key = null;
		if (mTitle != null) {
			key = mTitle.getText().toString();
		}
		if (key != null && BaseApplication.mtjList.contains(key)) {
			title = key + "(" + title + ")";
		} else
			title = null;
		return title;
	}

	/**
	 * Never returns null. It gives the bare simple class name when there is no R.id.title view,
	 * otherwise "text(ClassName)". As a side effect it caches the view in mTitle.
	 */
	public String getTitleStr() {
		String title = this.getClass().getSimpleName();
		mTitle = (TextView) findViewById(R.id.title);
		String key = null;
		if (mTitle != null) {
			key = mTitle.getText().toString();
		}
		if (key != null) {
			title = key + "(" + title + ")";
		}
		return title;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed to trackBeginPage here must equal the one passed to trackEndPage in
		// onPause. Both are recomputed from the title view, so changing its text while resumed
		// makes them differ.
		if (getTitleStr() != null) {
			JSONObject customProperty = new JSONObject();
			String key = "";
			String value = "";
			// Only the four RoleType roles map to a property. Any other role sends an empty key and an empty
			// value.
			if (sp.getRole() == RoleType.PRINCIPAL) {
				value = "管理员";
				key = "property_schoolmaster";
			} else if (sp.getRole() == RoleType.MAIN_TEACHER) {
				value = "班主任";
				key = "property_classmaster";
			} else if (sp.getRole() == RoleType.TEACHER) {
				value = "教师";
				key = "property_classteacher";
			} else if (sp.getRole() == RoleType.PARENT) {
				value = "家长";
				key = "property_parents";
			}
			try {
				customProperty.put(key, value);
				StatService.reportCustomProperty(BaseActivity.this, customProperty);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StatService.trackBeginPage(context, getTitleStr());
		}
		// Marks the app as in the foreground; onStop sets it back to true.
		sp.setIsStart(false);
		NotificationManager notificationManager = application
				.getmNotificationManager();
		// The manager stays null until setmNotificationManager is called on the application. Until
		// then, counters are left as they are.
		if (notificationManager != null) { // 清除通知
			notificationManager.cancel(0); // by notifyId
			application.setNewMsgNum(0);
			// Resets to 1, the same initial value BaseApplication gives this counter.
			application.setTempConversationMsgNum(1);
		}

	}

	/**
	 * 获取当前Activity的上下文
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	public SharePreferenceUtil getSharePreferenceUtil() {
		return sp;
	}

	/**
	 * push 开启服务
	 */
	public void startService() {
		Intent serviceIntent = new Intent(context, MessageService.class);
		// Resolves to Context.startService(Intent), not to this no-argument method, because the
		// argument type differs.
		startService(serviceIntent);
	}
	/**
	 * push 停止服务
	 */
	public void stopService() {
		Intent serviceIntent = new Intent(context, MessageService.class);
		// Stops both the message service and the image upload service, even though startService
		// starts only the first.
		stopService(serviceIntent);
		Intent uploadImgIntent = new Intent(context,
				UploadImgServiceSecond.class);
		stopService(uploadImgIntent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		if (getTitleStr() != null) {
			StatService.trackEndPage(context, getTitleStr());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sent on every stop, whether or not another activity of the app comes to the front.
		sendBroadcast(new Intent("Notification_Action"));
		sp.setIsStart(true);
	}

	@Override
	protected void onDestroy() {
		if (ExitApplication.getInstance().getActivityList().contains(this)) {
			ExitApplication.getInstance().removeActivity(this);
		}
		// Resets a shared static whenever any activity derived from this class is destroyed.
		Constant.SpinnerItemPosition = 0;
		// Dismissing before super.onDestroy keeps the dialog from outliving its window.
		progressDismiss();
		// Only cancels requests that were tagged with this activity instance.
		OkHttpUtils.getInstance().cancelTag(this);
		super.onDestroy();
	}

	/**
	 * Shorthand for starting an activity by class with no extras.
	 */
	protected void startActivity(@SuppressWarnings("rawtypes") Class clazz) {
		Intent intent = new Intent(context, clazz);
		startActivity(intent);
	}

	/**
	 * 判断应用是否在前台 运行在前台 返回ture 后台 false
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		// True only when ProcessManager lists this package with its foreground flag set.
		return BaseApplication.getLinuxCoreInfo(context,
				context.getPackageName());

	}


	/**
	 * 是否退出应用
	 * */
	public void isExit(final int msg) {
		// Confirm dialog: OK stores the exit flag in sp, then finishes every registered activity
		// through ExitApplication; Cancel only closes the dialog.
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				sp.setIsExit(true);
				ExitApplication.getInstance().exit();
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	public void showToast(String msg) {
		ToastUtil.showToast(msg);
	}

	public void showToastLong(String msg) {
		// Uses the application context, so the toast does not depend on this activity still being
		// alive.
		Toast toast = Toast.makeText(BaseApplication.getContext(), msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 居中显示的短时Toast
	 */
	public void showToastMidLong(String msg) {
		Toast toast = Toast.makeText(BaseApplication.getContext(), msg,Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	/**
	 * 对话框
	 */
	public void progressShow(String message) {
		// Skipped when the activity is finishing, because showing a dialog on a closing window
		// fails.
		if (context != null && mDialog != null && !((Activity) context).isFinishing()) {
			mDialog.show();
			// The layout is set after show(): AlertDialog installs its own content when first
			// shown, which would replace a layout set earlier.
			mDialog.setContentView(R.layout.loading_process_dialog_anim);
			mDialogText = (TextView) mDialog.findViewById(R.id.loading_process_dialog_text);
			// A null or empty message keeps the default text from the loading layout.
			if (message != null && message.length() > 0) {
				mDialogText.setText(message);
				mDialogText.invalidate();
			}
		}
	}
	/**
	 * 对话框
	 */
	public void progressDismiss() {
		if (mDialog != null) {
			// Restores cancelability, so a progressCanBackDismiss(false) does not carry over to
			// the next progressShow.
			mDialog.setCancelable(true);
			mDialog.dismiss();
		}
	}
	/**
	 * 对话框
	 */
	public void progressSetText(String message) {
		if (mDialog != null && mDialog.isShowing() && message != null && message.length() > 0) {
			mDialogText.setText(message);
			mDialogText.invalidate();
		}
	}
	/**
	 * 对话框
	 */
	public void progressCanBackDismiss(boolean isCan) {
		// Has effect only while the dialog is showing; the next progressDismiss sets it back to
		// true.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setCancelable(isCan);
		}
	}
	/**
	 * 对话框   StartActivity
	 */
	public void dialogList(final List<Map<String, String>> data, String flag, final View view, Context mContext) {
		final DialogListUtil.Builder builder = new DialogListUtil.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(data);
		builder.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				if (view != null) {
					view.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		});
		builder.create().show();
		// setDialog and setFlag run after the dialog is shown. Cancel also clears the background
		// of the tapped view, when one was given.
		builder.setDialog(builder);
		builder.setFlag(flag,view);
	}

	/**
	 * 对话框   StartActivity
	 */
	public void dialogListUnClick(List<Map<String, String>> data, String flag, Context mContext) {
		final DialogListUtil_UnClick.Builder builder = new DialogListUtil_UnClick.Builder(mContext);
		// The flag argument is used as the dialog title.
		builder.setTitle(flag);
		builder.setMessage(data);
		builder.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
		builder.create().show();
	}

	/**
	 * 限制输入字数，表情按两个字计算
	 * */
	public void editWordsLimit(final EditText titleView, final int wordsCount) {
		// Counts each "=i<1–3 digits>.png=" token as two characters. For example, "ab=i12.png="
		// measures as "ab..", length 4. When the text is over wordsCount, it deletes the character
		// before the cursor together with any selection, and shows a toast at most once per
		// second.
		titleView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				titleTemp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Read on every change, before the length check, so the cursor position reflects
				// the latest edit.
				editStart = titleView.getSelectionStart();
				editEnd = titleView.getSelectionEnd();
				String temp = titleView.getText().toString();
				temp = temp.replaceAll("=i[0-9]{1,3}.png=", "..");
				if (temp.length() > wordsCount) {
					long curShowToastTime = System.currentTimeMillis();
					if (curShowToastTime - lastShowToastTime > 1000) {
						showToast("限制" + wordsCount + "字以内");
						lastShowToastTime = curShowToastTime;
					}
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;

					// setText fires this watcher again, so the length check repeats on the
					// shortened text.
					titleView.setText(s);
					titleView.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * 失去焦点时收起键盘
	 * @param editText
	 */
	public void disappearKeyBoard(final EditText editText) {
		// Replaces any focus listener already set on the EditText, since a view holds only one.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					editText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * 失去焦点且view也无焦点时收起键盘
	 * @param editText
	 */
	public void disappearKeyBoard(final EditText editText, final View view) {
		// Like the single-argument version, but the keyboard stays up while the given view holds
		// focus, so moving focus from the EditText to that view keeps it open.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && !view.hasFocus()) {
					editText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		});
	}

	public class LongClickListener implements OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.contentET:
				EditText mRealNameEdt = (EditText) v.findViewById(R.id.contentET);
				ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				break;
			case R.id.message:
				ClipboardManager clip = (ClipboardManager )getSystemService(Context.CLIPBOARD_SERVICE);
                clip.getText();
				break;
			}
			// Returning false leaves the long press unconsumed, so other long-click handling still
			// runs.
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 点击空白收起键盘
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Checked only on ACTION_UP; the event always reaches super afterwards, so taps are
			// never swallowed.
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev, btnView)) {
				SoftKeyboardUtil.hideSoftKeyboard(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when an EditText has focus and the tap lies outside both its bounds and
	 * notHideView's bounds. Bounds are strict, so edge pixels count as outside. For example, an
	 * EditText at (0,200) sized 300×100: a tap at (150,250) keeps the keyboard, and a tap at
	 * (150,400) hides it.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event, View notHideView) {
		if (v != null && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			// 点击该控件时不收起键盘
			if(notHideView != null){
				int[] notHideLocation = {0, 0};
				notHideView.getLocationInWindow(notHideLocation);
				// notHideView is tested first, so a tap on it keeps the keyboard even though it
				// lies outside the EditText.
				int left1 = notHideLocation[0], top1 = notHideLocation[1], bottom1 = top1 + notHideView.getHeight(), right1 = left1 + notHideView.getWidth();
				if (event.getX() > left1 && event.getX() < right1
						&& event.getY() > top1 && event.getY() < bottom1) {
					// 点击不需收起键盘的控件，忽略它。
					return false;
				}
			}
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上
		return false;
	}

}
