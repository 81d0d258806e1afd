/*
 * Embeds a webview from the bundled DCloud runtime into an activity's root view. Core status
 * callbacks drive it: onCoreReady hands the core to the SDK, and onCoreInitEnd creates the webview
 * for a local asset page. A state listener keeps that page hidden until loading finishes, and a
 * key listener maps the back key onto the page history. The webview field is shared by the state
 * callback, the key set-up and the root layout listener, which forwards each layout pass once the
 * field is set.
 */
package com.QuareTo.integrate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

class WebviewModeListener implements ICore.ICoreStatusListener {
    LinearLayout btns = null;
    Activity activity = null;
    ViewGroup mRootView = null;
    private static final String TAG = "WebviewModeListener";
    /**
     * Set only from SDK.createWebview in onCoreInitEnd and null before that; the root layout
     * listener checks it, and the page-finished branch of the state callback reads it directly.
     */
    IWebview webview = null;
    ProgressDialog pd = null;
    public WebviewModeListener(Activity activity, ViewGroup rootView) {
        this.activity = activity;
        mRootView = rootView;
        btns = new LinearLayout(activity);
        mRootView.setBackgroundColor(Color.WHITE);
        // Every layout pass of the root view is passed on so the webview can fit the root. The
        // webview field is only assigned in onCoreInitEnd, so passes before that are skipped.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (webview != null) {
                    webview.onRootViewGlobalLayout(mRootView);
                }
            }
        });
    }


    @Override
    public void onCoreInitEnd(ICore coreHandler) {
        String appid = "TestAppid";
        String url = "file:///android_asset/apps/hellomui/www/index.html";
        // Creates the webview for a page bundled in the app's assets under a fixed app id. The
        // listener gets page events as integer types, with pArgs carrying the event's data.
        webview = SDK.createWebview(activity, url, appid, new IWebviewStateListener() {

            @Override
            public Object onCallBack(int pType, Object pArgs) {
                switch (pType) {
                    case -1: // ON_WEBVIEW_READY
                        Log.e(TAG, "dev======ON_WEBVIEW_READY=");
                        IWebview pWebview = (IWebview) pArgs;
                        // The main view is hidden before it is attached, so the root shows its
                        // white background while the page loads; the case 1 branch makes it
                        // visible again once loading ends.
                        pWebview.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        SDK.attach(mRootView, (IWebview) pArgs);
                        break;
                    case 0: // ON_PAGE_STARTED
                        Log.e(TAG, "dev======ON_PAGE_STARTED=");
                        break;
                    case 3: // ON_PROGRESS_CHANGED
                        Log.e(TAG, "dev======ON_PROGRESS_CHANGED=");
                        break;
                    case 1: // ON_PAGE_FINISHED
                        Log.e(TAG, "dev======ON_PAGE_FINISHED=");
                        webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        break;
                }
                // null is returned for every event type, including types with no case.
                return null;
            }

        });

        // The key listener goes on the underlying Android WebView, so back first walks the page
        // history. Once canGoBack is false it returns false and the key passes on to the
        // activity's usual back handling.
        WebView webviewInstance = webview.obtainWebview();
        webviewInstance.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keycode, KeyEvent event) {
                if ((keycode == KeyEvent.KEYCODE_BACK)
                        && webviewInstance.canGoBack()) {

                    webviewInstance.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCoreReady(ICore coreHandler) {
        // initSDK runs before requestAllFeature. Any exception is printed and swallowed, so a
        // failure in initSDK also skips the feature request.
        try {
            SDK.initSDK(coreHandler);
            SDK.requestAllFeature();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onCoreStop() {
        return false;
    }

}
