// Stand-in for the outside library io.dcloud (DCloud web-app engine): a web-app webview.
package io.dcloud.common.DHInterface;

import android.view.View;
import android.webkit.WebView;

/**
 * A webview of the web-app engine.
 */
public interface IWebview {

	IFrameView obtainFrameView();

	WebView obtainWebview();

	void onRootViewGlobalLayout(View rootView);
}
