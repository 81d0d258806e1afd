/*
 * Loads one notice by guid and renders its HTML in a WebView, under a line with author, date and
 * read count. The delete button is shown only to users allowed to delete the notice. initView must
 * run before initData, because the reply writes into the views. Delete asks for confirmation, then
 * calls the server; on a reply containing "true" it posts the event and closes.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.MyWebView;
import com.oblenix.app.util.revise.RoleType;

import de.greenrobot.event.EventBus;

/**
 * 公告详情: one school/class notice ("articleGuid" extra), read with MsgInfo/GetOwctArticleModelV2,
 * which also counts the reader. The principal, or the head teacher who wrote it, may delete it
 * (ArticleInfo/DeleteArticle); the notice list then drops the row on the ReFresh(1) event.
 */
public class ReviseSchoolDynamicDetailActivity extends BaseActivity implements View.OnClickListener {

	private Button mRight;
	private TextView mArticleTitle, mInfo;
	private WebView mContent;
	private String articleGuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screensa_school_dynamic_detail);
		articleGuid = getIntent().getStringExtra("articleGuid");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		mRight = (Button) findViewById(R.id.right);
		mArticleTitle = (TextView) findViewById(R.id.articleTitle);
		mInfo = (TextView) findViewById(R.id.info);
		mContent = (WebView) findViewById(R.id.content);
		// The body arrives as HTML text, so the WebView is told to read it as UTF-8.
		mContent.getSettings().setDefaultTextEncodingName("utf-8");
		findViewById(R.id.left).setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Without a guid nothing is requested and the page stays empty.
		if (TextUtils.isEmpty(articleGuid)) {
			return;
		}
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			showToast("网络无连接");
			return;
		}
		progressShow("正在加载...");
		NetAPIManager.requestReturnStrGetNoCache(context, DataConstant.GETOWCTARTICLEMODELV2,
				articleGuid + "/" + sp.getGuid(), new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						progressDismiss();
						if (code == 1 && obj != null) {
							ZoneArtic artic = JSON.parseObject(obj.toString(), ZoneArtic.class);
							if (artic != null) {
								showArticle(artic);
							}
						}
					}
				});
	}

	private void showArticle(ZoneArtic artic) {
		mArticleTitle.setText(artic.title);
		// A missing author drops the name and its spacing; the date text comes from
		// DateFormatUtil.parseDate.
		mInfo.setText((artic.author == null ? "" : artic.author + "  ")
				+ DateFormatUtil.parseDate(artic.updateTimeStr) + "  已有" + artic.readtimes + "人阅读");
		// Uploaded pictures are appended to the content as <img> tags with file-server paths.
		mContent.loadDataWithBaseURL(DataConstant.HTTP_PORT, MyWebView.autoLine(artic.content),
				"text/html", "utf-8", null);
		// A principal may delete any notice, and a head teacher only one whose uid equals the
		// signed-in guid. Every other role never sees the button.
		boolean canDelete = sp.getRole() == RoleType.PRINCIPAL || (sp.getRole() == RoleType.MAIN_TEACHER && sp.getGuid().equals(artic.uid));
		mRight.setVisibility(canDelete ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			ToastUtil.showDialogRevise(context, "确定删除该公告？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					delete();
				}
			});
			break;
		default:
			break;
		}
	}

	private void delete() {
		progressShow("正在删除..");
		// DeleteArticle takes the notice guid as its path. Only a reply containing "true" counts
		// as deleted; otherwise the screen stays open and shows the failure toast.
		NetAPIManager.requestReturnStrGet(context, DataConstant.DeleteArticle, articleGuid, new DataCallBack() {
			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				if (code == 1 && obj != null && obj.toString().contains("true")) {
					showToast("删除成功");
					// ReFresh(1) is posted before finish, so the list drops the row while this
					// screen closes.
					EventBus.getDefault().post(new ReFresh(1));
					finish();
				} else {
					showToast("删除失败,待会儿再试试吧");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown, which frees its resources
		// along with the screen.
		mContent.destroy();
		super.onDestroy();
	}
}
