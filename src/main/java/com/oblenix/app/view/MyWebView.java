/*
 * Static helpers for WebView setup and HTML wrapping. setWebView applies JavaScript, zoom, focus
 * and scrollbar settings, then switches automatic image loading on or off by isShowPic. autoLine
 * and autoCommunityLine wrap an HTML fragment in a utf-8 page whose div breaks long words, and add
 * an inline style to every img tag so images scale to the page width. The helpers share no state.
 */
package com.oblenix.app.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebView {

	// 加载webview
	public static void setWebView(WebView myWebView, int isShowPic) {
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setBuiltInZoomControls(false);
		myWebView.getSettings().setLightTouchEnabled(false);
		// 支持缩放
		myWebView.getSettings().setSupportZoom(true);
		//不加载网络图片
		myWebView.getSettings().setBlockNetworkImage(true);
		// 没有震动
		myWebView.setHapticFeedbackEnabled(false);
		// 默认获得焦点
		myWebView.requestFocus(View.FOCUS_DOWN);
		// 隐藏水平滚动条
		myWebView.setHorizontalScrollBarEnabled(false);
		// 隐藏垂直滚动条
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.setVerticalScrollbarOverlay(false);
		myWebView.setHorizontalScrollbarOverlay(false);
		myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Only 0 turns automatic image loading off; any other value, such as 1 or -1, turns it on.
		if(isShowPic == 0){
			myWebView.getSettings().setLoadsImagesAutomatically(false);
		}else{
			myWebView.getSettings().setLoadsImagesAutomatically(true);
		}
	}

	public static String autoLine(String info) {
		StringBuffer sb = new StringBuffer();
	  	sb.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><div style=\"word-break:break-all; padding:0px;\">")
				.append(info)
				.append("</div></body></html>");
	  	String html = sb.toString();
		// The replace hits every "<img" in the page, including those inside info, so "<img src=a>"
		// becomes "<img style=\"max-width:100%;height:auto;\" src=a>".
		return sb.toString().replace("<img", "<img style=\"max-width:100%;height:auto;\"");
		
	}

	public static String autoCommunityLine(String info) {
		StringBuffer sb = new StringBuffer();
	  	sb.append("<html><meta http-equiv='Content-Type' content='text/html; charset=utf-8' />" +
				"<body><div style='word-break:break-all; padding:0px;line-height:25px'>")
				.append(info)
				.append("</div></body></html>");
		// The community variant also adds a 25px line height in the div and 10px top and bottom
		// margins on each image.
		return sb.toString().replace("<img", "<img style=\"margin-top:10px;margin-bottom:10px;max-width:100%;height:auto;\"");

	}
}
