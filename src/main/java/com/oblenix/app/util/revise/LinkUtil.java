/*
 * Rewrites a TextView's text so its links ask for confirmation and its face tokens show as
 * pictures. Both link methods read the URLSpans already on the text and copy the plain characters
 * into a new builder. They place a MyURLSpan over each link range; clicking one runs warnDialog,
 * which opens the address only after the user confirms. They then span each "=iN.png=" token with
 * a picture decoded and scaled through ExpressionUtil, and set the result back on the view. The
 * two-argument form also shortens share-page links to a label and still renders faces when the
 * text has no spans.
 */
package com.oblenix.app.util.revise;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oblenix.app.util.DialogUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理TextView的超链接
 *
 */
public class LinkUtil {

	private static final String TAG = "LinkUtil";

	public void link(final TextView myTextView, final Context context) {
		CharSequence text = myTextView.getText();
		String content = text.toString();
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		// Without spans, only the face pass below runs, on a copy that has no links.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) myTextView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			if (urls != null && urls.length > 0) {
				Log.i(TAG, "======urls.length = " + urls.length);
				if(urls!=null && urls.length>0){
						// For one of three share-page addresses, everything from the start of the
						// last link onward is replaced with the label 点击访问, so the address itself
						// is no longer shown.
						if(content.contains("http://www.share-host.example/App4/share/speak.aspx?guid=") ||
								content.contains("http://www.share-host.example/App4/share/artic.aspx?guid=") ||
								content.contains("http://www.share-host.example/App4/share/news.aspx?guid=")){
							content = content.substring(0,sp.getSpanStart(urls[urls.length - 1])) + "点击访问";
						}
					}
					style = new SpannableStringBuilder(content);
					style.clearSpans();// should clear old spans
					for (int i = 0; i < urls.length; i++) {
						URLSpan url = urls[i];
						int urlStart = sp.getSpanStart(url);
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), context);
						// The last link is stretched to the new end of content so that the label
						// is what the user taps; the other links keep their original ranges.
						if (i == urls.length - 1 && content.contains("点击访问")) {
							style.setSpan(myURLSpan, urlStart, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}else{
							style.setSpan(myURLSpan, urlStart, sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
			}

		String mEmoji = "=i[0-9]{1,3}.png=";
		Pattern mPattern = Pattern.compile(mEmoji);
		Matcher matcher = mPattern.matcher(content);
		int lastEnd = 0;
		while (matcher.find()) {
			String group = matcher.group();
			String emojiPath = "face/png/" + group.replaceAll("=", "");
			try {
				Bitmap bitmap = ExpressionUtil.decodeFace(context, emojiPath);
				bitmap = ExpressionUtil.zoomImg(bitmap, DensityUtil.sp2px(context, 20), DensityUtil.sp2px(context, 20));
				ImageSpan imageSpan = new ImageSpan(context, bitmap);
				// Searching from lastEnd returns the occurrence the matcher just found, keeping
				// repeated tokens on separate spans.
				int start = content.indexOf(group, lastEnd);
				int end = start + group.length();
				lastEnd = end;
				style.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				// A missing or unreadable asset leaves that token as plain text.
				e.printStackTrace();
			}
		}

			myTextView.setText(style);
		}

	/**
	 * @param myTextView 控件
	 * @param context 上下文
	 * @param isReplaceUrl 是重新设置链接文本
	 */
	public void link(final TextView myTextView, final Context context, boolean isReplaceUrl) {
		CharSequence text = myTextView.getText();
		String content = text.toString();
		// Only spannable text is rewritten; otherwise the view is left untouched, faces included.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) myTextView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), context);
				// Each link keeps its original range, since the characters are copied unchanged.
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			}
			String mEmoji = "=i[0-9]{1,3}.png=";
			Pattern mPattern = Pattern.compile(mEmoji);
			Matcher matcher = mPattern.matcher(content);
			int lastEnd = 0;
			while (matcher.find()) {
				String group = matcher.group();
				String emojiPath = "face/png/" + group.replaceAll("=", "");
				try {
					Bitmap bitmap = ExpressionUtil.decodeFace(context, emojiPath);
					bitmap = ExpressionUtil.zoomImg(bitmap, DensityUtil.sp2px(context, 20), DensityUtil.sp2px(context, 20));
					ImageSpan imageSpan = new ImageSpan(context, bitmap);
					int start = content.indexOf(group, lastEnd);
					int end1 = start + group.length();
					lastEnd = end1;
					style.setSpan(imageSpan, start, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			myTextView.setText(style);
		}
	}
	
	/**
	 * Replaces the default link action: a click shows the warning dialog instead of opening mUrl
	 * directly.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String mUrl;
		private Context context;
		MyURLSpan(String url, Context context) {
			mUrl = url;
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			warnDialog(mUrl, context);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Keeps ClickableSpan's default link appearance.
			super.updateDrawState(ds);
		}
	}

	/**
	 * 提醒对话框
	 */
	public void warnDialog(final String mUrl, final Context context) {
		// The positive button fires an ACTION_VIEW intent for the address and then closes the
		// dialog; the negative button only closes it.
		DialogUtil.Builder builder = new DialogUtil.Builder(context);
		builder.setMessage("该链接为外部链接，请谨慎访问");
		builder.setPositiveButton("继续访问", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mUrl));
				context.startActivity(intent);
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
}
