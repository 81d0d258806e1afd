/*
 * Shows an about/help HTML page in a WebView, preferring a copy cached in ArticleDB under a fixed
 * GUID key. With no cached copy, or when refresh is pressed, runnable fetches the content on a
 * worker thread, stores it in Code and posts LOAD_OK or LOAD_ERR to myHandler. On the UI thread
 * the handler wraps the text in an HTML page, shows it and caches it. The destroyed flag and the
 * message purge in onDestroy stop late results from touching the views after the activity is gone.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.oblenix.app.dao.Impl.ArticlesDaoImpl;
import com.oblenix.app.db.ArticleDB;
import com.oblenix.app.model.Article;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_back, btn_refresh;
    private WebView webView;
    private SharePreferenceUtil sp;
    private ArticleDB articleDB;
    private String Code;
    private static final int LOAD_OK = 101;// 加载成功
    private static final int LOAD_ERR = 102;// 加载失败
    private Toast toast;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingcenter_about);
        initView();
        initData();
    }

    @Override
    public void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowFileAccess(false);
        webView.setBackgroundColor(getResources().getColor(R.color.gray));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        btn_back.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sp = getSharePreferenceUtil();
        articleDB = new ArticleDB(context);

        // A cached copy is shown directly without a network request, using the first article
        // stored under the key. Only when none exists is a progress dialog shown and a download
        // started.
        if (articleDB.getArticleByGuid("00000000-0000-0000-0000-000000000000").size() > 0) {
            webView.loadDataWithBaseURL(null, articleDB.getArticleByGuid("00000000-0000-0000-0000-000000000000").get(0).getContent(), "text/html", "utf-8", "about:blank");
        } else {
            progressShow("加载中...");
            new Thread(runnable).start();
        }

    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs on the UI
     * thread and may touch webView and dismiss the progress dialog.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A worker thread can still post after onDestroy. Such messages are dropped here so no
            // destroyed views are used.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case LOAD_OK:// 加载成功
                    progressDismiss();
                    StringBuffer htmlCode = new StringBuffer();
                    // Code holds the raw server text set by runnable before it posted LOAD_OK. It
                    // is wrapped in one paragraph with word-break:break-all and 10px padding so
                    // long unbroken strings wrap.
                    htmlCode.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:10px;\">").append(Code).append("</p></body></html>");
                    htmlCode.toString();
                    // Every "<img" gets an inline style so images shrink to the view width. For
                    // example, <img src="a.png"> becomes <img style="max-width:100%;height:auto;"
                    // src="a.png">.
                    String str = htmlCode.toString().replace("<img", "<img style=\"max-width:100%;height:auto;\"");
                    webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", "about:blank");
                    // The wrapped HTML, not the raw text, is stored under the same key that
                    // initData reads, so later visits load it with no download.
                    Article article = new Article("00000000-0000-0000-0000-000000000000", str);// 插入数据库
                    articleDB.insertArticle(article);
                    break;

                case LOAD_ERR:// 加载失败
                    progressDismiss();
                    showToast("网络异常，稍后重试");
                    break;
            }
        }
    };
    /**
     * Runs on the worker thread started by initData or the refresh button; the URL ends with the
     * user's role from preferences.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String url = DataConstant.HttpUrl + "SystemInfo/GetAboutOrHelp/" + sp.getRole();
            String result = ArticlesDaoImpl.getHtmlCode(url);
            // A null result or one containing the "NetWorkErr" marker counts as a failure, and
            // Code keeps its previous value.
            if (result != null && !result.contains("NetWorkErr")) {
                Code = result;
                myHandler.sendEmptyMessage(LOAD_OK);

            } else {
                myHandler.sendEmptyMessage(LOAD_ERR);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_refresh:
                // Refresh starts a new download only when a network is available; otherwise it
                // only shows a toast and the page stays as it is.
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    progressShow("加载中...");
                    new Thread(runnable).start();
                } else {
                    showToast("网络无连接");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag and removing all queued messages together keeps any pending or later
        // LOAD_OK/LOAD_ERR from reaching the views.
        destroyed = true;
        myHandler.removeCallbacksAndMessages(null);
    }

}
