package com.oblenix.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;

/**
 * Short toasts (from any thread; a new toast replaces the one still showing) and the app's
 * standard confirm dialogs, all built with DialogUtil. In the forms taking two button texts with
 * two listeners, the first text and first listener make the left button, the second pair the
 * right one; a null text leaves that button out.
 */
public class ToastUtil {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Toast toast;

	private ToastUtil() {
	}

	/** Toast through the application context. */
	public static void showToast(String msg) {
		showToast(BaseApplication.getContext(), msg);
	}

	public static void showToast(Context context, final String msg) {
		if (context == null || msg == null) {
			return;
		}
		final Context appContext = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(appContext, msg);
		} else {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					show(appContext, msg);
				}
			});
		}
	}

	private static void show(Context context, String msg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Confirm dialog whose "确定" runs the task on a new thread (the tasks make network calls).
	 * Either button clears the highlight of the given list row, if any.
	 */
	public static DialogUtil showDialog(Context context, String msg, final Runnable runnable,
			final View view) {
		return show(new DialogUtil.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						clearHighlight(view);
						if (runnable != null) {
							new Thread(runnable).start();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						clearHighlight(view);
					}
				}));
	}

	private static void clearHighlight(View view) {
		if (view != null) {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/** "取消" / "确定" dialog; "取消" only closes it. */
	public static DialogUtil showDialogRevise(Context context, String msg,
			DialogInterface.OnClickListener okListener) {
		return showDialogRevise(context, msg, okListener, null);
	}

	/** "取消" / "确定" dialog with a listener for each. */
	public static DialogUtil showDialogRevise(Context context, String msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return show(new DialogUtil.Builder(context).setMessage(msg)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener));
	}

	/** Message with two named buttons: leftText/leftListener, rightText/rightListener. */
	public static DialogUtil showDialogRevise(Context context, String msg, String leftText,
			String rightText, DialogInterface.OnClickListener leftListener,
			DialogInterface.OnClickListener rightListener) {
		return showDialogRevise(context, null, msg, leftText, rightText, leftListener, rightListener);
	}

	/** Title, message and two named buttons: leftText/leftListener, rightText/rightListener. */
	public static DialogUtil showDialogRevise(Context context, String title, String msg,
			String leftText, String rightText, DialogInterface.OnClickListener leftListener,
			DialogInterface.OnClickListener rightListener) {
		return show(new DialogUtil.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton(leftText, leftListener).setPositiveButton(rightText, rightListener));
	}

	/** Message with one button that closes the dialog. */
	public static DialogUtil showDialogReviseNoNegative(Context context, String msg,
			String buttonText) {
		return show(new DialogUtil.Builder(context).setMessage(msg).setPositiveButton(buttonText, null));
	}

	/**
	 * Title and message; negativeText on the left, positiveText on the right. Note the order of
	 * the listeners: the positive one comes first.
	 */
	public static DialogUtil showDialogForFindPassword(Context context, String title, String msg,
			String negativeText, String positiveText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		return show(new DialogUtil.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton(negativeText, negativeListener)
				.setPositiveButton(positiveText, positiveListener));
	}

	/** Confirms a change of a staff member's state: "取消" / "确定". */
	public static DialogUtil showDialogState(Context context, String msg,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return show(new DialogUtil.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener));
	}

	/**
	 * Shows a phone number (or a notice) with one closing button. When the message is a phone
	 * number, tapping it opens the dialer with it.
	 */
	public static DialogUtil showDialogStr(final Context context, String title, final String msg,
			String cancelText) {
		final DialogUtil dialog = show(new DialogUtil.Builder(context).setTitle(title).setMessage(msg)
				.setNegativeButton(cancelText, null));
		if (msg != null && msg.trim().matches("[+]?[0-9][0-9 \\-]{2,}")) {
			dialog.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + msg.trim().replaceAll("[ \\-]", "")));
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			});
		}
		return dialog;
	}

	/** Asks before leaving a screen with unsaved input; "确定" finishes the activity. */
	public static DialogUtil showBackDialog(Context context, Activity activity) {
		return finishDialog(context, activity, "已填写的内容将丢失,确定离开吗？");
	}

	/** Asks before leaving the upload screen after an upload failed; "确定" finishes it. */
	public static DialogUtil backDialog(Context context, Activity activity) {
		return finishDialog(context, activity, "有图片上传失败,确定离开吗？");
	}

	private static DialogUtil finishDialog(Context context, final Activity activity, String msg) {
		return show(new DialogUtil.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (activity != null) {
							activity.finish();
						}
					}
				}).setNegativeButton("取消", null));
	}

	private static DialogUtil show(DialogUtil.Builder builder) {
		DialogUtil dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
