package com.oblenix.app.view.richedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * A rich text editor: a WebView holding an editable HTML body. The text can mix words and
 * pictures (insertImage); every change hands the body's HTML to the OnTextChangeListener.
 * Settings made before the page has loaded are applied once it has.
 */
public class RichEditor extends WebView {

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	private static final String BRIDGE = "RichBridge";
	private static final String PAGE = "<!DOCTYPE html><html><head>"
			+ "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
			+ "<style>html,body{margin:0;padding:0;}"
			+ "#editor{outline:0;word-wrap:break-word;}"
			+ "#editor:empty:before{content:attr(placeholder);color:#9e9e9e;}"
			+ "img{max-width:100%;}</style></head><body>"
			+ "<div id=\"editor\" contenteditable=\"true\"></div><script>"
			+ "var ed=document.getElementById('editor');"
			+ "function changed(){" + BRIDGE + ".onTextChange(ed.innerHTML);}"
			+ "ed.addEventListener('input',changed);"
			+ "var RE={};"
			+ "RE.setHeight=function(h){ed.style.minHeight=h;};"
			+ "RE.setFontSize=function(s){ed.style.fontSize=s;};"
			+ "RE.setColor=function(c){ed.style.color=c;};"
			+ "RE.setPadding=function(l,t,r,b){ed.style.padding=t+' '+r+' '+b+' '+l;};"
			+ "RE.setPlaceholder=function(p){ed.setAttribute('placeholder',p);};"
			+ "RE.insertImage=function(url,alt){"
			+ "var img=document.createElement('img');img.src=url;img.alt=alt;"
			+ "var sel=window.getSelection();"
			+ "if(sel.rangeCount>0&&ed.contains(sel.anchorNode)){"
			+ "var range=sel.getRangeAt(0);range.deleteContents();range.insertNode(img);"
			+ "range.setStartAfter(img);range.collapse(true);sel.removeAllRanges();sel.addRange(range);"
			+ "}else{ed.appendChild(img);}"
			+ "ed.appendChild(document.createElement('br'));changed();};"
			+ "</script></body></html>";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private List<String> pending = new ArrayList<String>();
	private boolean ready;
	private OnTextChangeListener textChangeListener;

	public RichEditor(Context context) {
		this(context, null);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Bridge(), BRIDGE);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				ready = true;
				for (String js : pending) {
					exec(js);
				}
				pending.clear();
			}
		});
		// The base url lets pictures given as local paths ("/sdcard/...") load as files.
		loadDataWithBaseURL("file:///", PAGE, "text/html", "utf-8", null);
	}

	/** Receives the body's HTML from the page (on a background thread). */
	private class Bridge {
		@JavascriptInterface
		public void onTextChange(final String html) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (textChangeListener != null) {
						textChangeListener.onTextChange(html);
					}
				}
			});
		}
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		this.textChangeListener = listener;
	}

	/** The least height of the editing area, in CSS pixels. */
	public void setEditorHeight(int px) {
		exec("RE.setHeight('" + px + "px');");
	}

	public void setEditorFontSize(int px) {
		exec("RE.setFontSize('" + px + "px');");
	}

	public void setEditorFontColor(int color) {
		exec("RE.setColor('" + String.format("#%06X", 0xFFFFFF & color) + "');");
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		if (pending != null) {
			exec("RE.setPadding('" + left + "px','" + top + "px','" + right + "px','" + bottom + "px');");
		}
	}

	/** The grey text shown while the editor is empty. */
	public void setPlaceholder(String placeholder) {
		exec("RE.setPlaceholder(" + quote(placeholder) + ");");
	}

	/** Inserts a picture at the caret (or at the end) followed by a line break. */
	public void insertImage(String url, String alt) {
		exec("RE.insertImage(" + quote(url) + "," + quote(alt) + ");");
	}

	private void exec(String js) {
		if (ready) {
			loadUrl("javascript:" + js);
		} else {
			pending.add(js);
		}
	}

	/** The text as a JavaScript string literal. */
	private static String quote(String s) {
		if (s == null) {
			return "''";
		}
		StringBuilder sb = new StringBuilder("'");
		for (char c : s.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '<':
				sb.append("\\x3c");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.append('\'').toString();
	}
}
