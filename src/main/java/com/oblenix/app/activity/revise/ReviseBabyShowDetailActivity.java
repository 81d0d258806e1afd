/*
 * Shows one project's detail screen: a header WebView with the project's HTML text, and below it a
 * paged list of the project's posts. A refresh fetches the project model by the intent's "guid"
 * extra. Only when that model arrives does it ask for the first content page, register the scroll
 * receiver and label the add button by category. Page one puts locally cached posts ahead of the
 * server rows, and later pages are appended. EventBus events insert newly published posts at the
 * top and store them in the local table, and they also drive an upload-progress banner.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseBabyShowDetailAdapter;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.IRecomend;
import com.oblenix.app.model.eventbus.RecomendHashMap;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Detail;
import com.oblenix.app.model.revise.ProjectContent;
import com.oblenix.app.model.revise.ProjectModel;
import com.oblenix.app.model.revise.Speak;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.view.MyWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：成长秀
 */
public class ReviseBabyShowDetailActivity extends BaseActivity implements
		DynamicListView.DynamicListViewListener, View.OnClickListener {

	private Button mLeft;
	private TextView mTitle;
	private Button mRight;

	private DynamicListView listView;
	private LinearLayout mWaitUploadLayout;

	/**
	 * Set true only inside registbroadcast, so onDestroy unregisters the receiver only if it was
	 * registered; unregistering a receiver that was never registered makes Android throw
	 * IllegalArgumentException.
	 */
	private boolean isBabyShow;
	private ReviseBabyShowDetailAdapter myAdapter;
	private List<ProjectContent> list;
	private TextView mWaitUploadNum;
	private LinearLayout sendReviewLayout;

	InputMethodManager imm;
	private LinearLayout operateLayout;
	private View mHeader;
	private String projectGuid;
	private ProjectModel projectModel;
	private Button add;
	private WebView content;
	private long lastLoadMoreTime = System.currentTimeMillis();

	/**
	 * One-based page number sent to the server. It is reset to 1 on refresh, raised by one on
	 * load-more, and lowered again when that page's request fails.
	 */
	private int PAGEINDEX = 1;// 当前页码
	private int PAGESIZE = 10;// 每页数量
	/**
	 * Server-side Total from the latest content response, compared with serverRowCount to decide
	 * when load-more must stop; it stays 0 until the first page arrives.
	 */
	private int Num = 0;
	private String Rows;

	/**
	 * Category GUIDs compared with projectModel.categoryGuid to pick both the add button's label
	 * and the screen it opens.
	 */
	private final String DIARY = "00000000-0000-0000-0000-000000000001";// 日记
	private final String ALBUM = "00000000-0000-0000-0000-000000000002";// 相册
	private final String SPEAK = "00000000-0000-0000-0000-000000000003";// 说说
	private final String QUESTION = "00000000-0000-0000-0000-000000000004";// 教育问答

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_recomend);
		// 解决键盘遮挡问题，输入框无法滚动显示
		AndroidBug5497Workaround.assistActivity(this);
		EventBus.getDefault().register(this);
		initView();
		initData();
		// Without a network nothing is requested at start, so the header inflated in initView
		// stays hidden.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			listView.doRefresh();
		}
	}

	protected void onResume() {
		super.onResume();
		content.onResume();
		// The banner is hidden on every resume and reappears only when an upload event with state
		// 0 or 1 arrives.
		mWaitUploadLayout.setVisibility(View.GONE);
	}

	protected void initView() {
		super.initView();
		mLeft = (Button) findViewById(R.id.left);
		mRight = (Button) findViewById(R.id.right);
		mTitle = (TextView) findViewById(R.id.title);
		add = (Button) findViewById(R.id.add);

		mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
		mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
		sendReviewLayout = (LinearLayout) findViewById(R.id.sendReviewLayout);
		listView = (DynamicListView) findViewById(R.id.listView);
		listView.setDoMoreWhenBottom(false);
		listView.setOnRefreshListener(this);
		mWaitUploadLayout.setOnClickListener(this);

		listView.setOnMoreListener(this);
		listView.setContext(context);
		listView.removeHeadView();

		// Inflated with the list as parent for layout params but not attached, because
		// addHeaderView adds it; it stays GONE until a project model is received.
		mHeader = getLayoutInflater().inflate(
				R.layout.revise_activity_recommend_head, listView, false);
		operateLayout = (LinearLayout) mHeader
				.findViewById(R.id.operateLayout);
		content = (WebView) mHeader.findViewById(R.id.content);

		listView.addHeaderView(mHeader);
		mHeader.setVisibility(View.GONE);

		operateLayout.setVisibility(View.GONE);
		sendReviewLayout.setVisibility(View.GONE);

		mTitle.setText("");
		mRight.setText("更多");
		mRight.setVisibility(View.GONE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	protected void initData() {
		super.initData();
		// Used in both server requests and passed on to the add screens as "projectGuid".
		projectGuid = getIntent().getStringExtra("guid");

		list = new ArrayList<ProjectContent>();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The adapter holds this same list object, so every later change mutates it in place and
		// calls notifyDataSetChanged rather than replacing the reference.
		myAdapter = new ReviseBabyShowDetailAdapter(this, list);
		listView.setAdapter(myAdapter);
	}

	private void getProjectModel() {
		NetAPIManager.requestReturnStrGet(this,
				"ActivityInfo/GetProjectModel/", projectGuid,
				new DataCallBack() {

					@Override
					public void processData(int requsetID, String url,
							Object result) {
						// requsetID 1 with a non-null result counts as success. On success the
						// list spinners are stopped later, by the content request's callback.
						if (requsetID == 1 && result != null) {
							mHeader.setVisibility(View.VISIBLE);
							projectModel = JSON.parseObject((String) result,
									ProjectModel.class);
							if (projectModel != null) {
								mRight.setVisibility(View.GONE);
								// Content can only be requested now, because its URL needs the
								// model's categoryGuid.
								getProjectContent(projectModel.categoryGuid);
								registbroadcast();
								add.setVisibility(View.VISIBLE);
								// A category other than the four constants leaves the button text
								// unchanged.
								switch (projectModel.categoryGuid) {
								case DIARY:
									add.setText("发表");
									break;
								case ALBUM:
									add.setText("发表");
									break;
								case SPEAK:
									add.setText("发表");
									break;
								case QUESTION:
									add.setText("提问");
									break;

								}
								mTitle.setText(projectModel.title);
								MyWebView.setWebView(content, 1);
								String contenct = MyWebView
										.autoLine(projectModel.content);
								content.loadDataWithBaseURL("file://",
										contenct, "text/html", "utf-8",
										"about:blank");
							}
						} else {
							listView.doneMore();
							listView.doneRefresh();
						}
					}
				});
	}

	private void getProjectContent(final String categoryGuid) {
		// Path-style parameters: user guid, project guid, category, page and page size. For
		// example, page 3 ends in "/3/10".
		String parameters = sp.getGuid() + "/" + projectGuid + "/"
				+ categoryGuid + "/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context,
				"ActivityInfo/GetProjectContent/", parameters,
				new DataCallBack() {

					@Override
					public void processData(int requsetID, String url,
							Object result) {
						if (requsetID == 1 && result != null) {
							JSONObject jsonObject = JSON
									.parseObject((String) result);
							// getIntValue yields 0 when "Total" is absent; Rows is parsed into
							// this page's items.
							Num = jsonObject.getIntValue("Total");
							String Rows = jsonObject.getString("Rows");
							ArrayList<ProjectContent> tempList = (ArrayList<ProjectContent>) JSON
									.parseArray(Rows, ProjectContent.class);

							// Page one also saves the raw response to a per-user file. It then
							// rebuilds the list with cached rows of model id 3 first, followed by
							// the server rows, so a refresh keeps unsent posts on top.
							if (PAGEINDEX == 1) {
								FileUtil.writeFile(context, (String) result,
										sp.getGuid() + "/GetProjectContent");

								list.clear();

								ArrayList<ProjectContent> dblist = new TempPublishDBHelp()
										.getData(context, 3,
												ProjectContent.class);
								list.addAll(dblist);
								list.addAll(tempList);
							} else {
								list.addAll(tempList);
							}

							listView.doneRefresh();
							listView.doneMore();
							myAdapter.notifyDataSetChanged();
						} else {
							// Rolling back the page lets the next pull retry the same page; page 1
							// is never lowered.
							if (PAGEINDEX > 1) {
								PAGEINDEX -= 1;
							}
							listView.doneMore();
							listView.doneRefresh();
						}
					}
				});
	}

	/**
	 * Finds the Constant.uploadList entry whose uid matches the event; if several match, the last
	 * one wins. Only entries of type 0, 1 or 12 affect the banner. States 0 and 1 show it with the
	 * current uploadList size, and states 2 and 3 hide it. State 3 also shows a toast chosen by
	 * mediaType, using curCount for images.
	 */
	public void onEventMainThread(UpdateProgress event) {
		UpdateProgress temp = null;
		for (int i = 0; i < Constant.uploadList.size(); i++) {
			if (event.uid.equals(Constant.uploadList.get(i).uid)) {
				Log.i(TAG, "=====i = " + i);
				temp = Constant.uploadList.get(i);
			}
		}
		if (temp != null) {
			if (temp.type == 0 || temp.type == 1 || temp.type == 12) {
				Log.i(TAG, "=====onEvent");
				if (event.state == 0) {// 开始上传
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					mWaitUploadNum.setText(" " + Constant.uploadList.size()
							+ " ");
					Log.i(TAG, "=====onEvent=== 开始上传");
				} else if (event.state == 1) {// 上传进度
					mWaitUploadLayout.setVisibility(View.VISIBLE);
					mWaitUploadNum.setText(" " + Constant.uploadList.size()
							+ " ");
				} else if (event.state == 2) {// 上传完成
					mWaitUploadLayout.setVisibility(View.GONE);
					Log.i(TAG, "=====onEvent=== 上传完成");

				} else if (event.state == 3) {// 上传失败
					mWaitUploadLayout.setVisibility(View.GONE);
					Log.i(TAG, "=====onEvent=== 上传失败");
					if (temp.mediaType == 0) {
						showToast("第" + event.curCount + "张图片上传失败");
					} else if (temp.mediaType == 1) {
						showToast("视频上传失败");
					}
				}
			}
		}

		// Checked on the event itself rather than on the looked-up entry, so states -1 and -2 hide
		// the banner even when the uid is no longer in uploadList.
		if ((event.type == 0 || event.type == 1 || event.type == 12)
				&& event.state == -1) {
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 刷新界面");
		} else if (event.state == -2
				&& (event.type == 0 || event.type == 1 || event.type == 12)) {// 上传文本内容失败
			mWaitUploadLayout.setVisibility(View.GONE);
			Log.i(TAG, "=====onEvent=== 上传文本内容失败");

		}
	}

	/**
	 * Builds a placeholder row for a just-published post from the current user's profile, with
	 * guid "-1" so serverRowCount skips it. Thumbnails reuse the full image paths because none
	 * exist yet. An event of any other IRecomend type leaves content, images and uid unset.
	 */
	public void onEventMainThread(IRecomend event) {
		Log.i(TAG, "=====添加缓存数据");

		ProjectContent item = new ProjectContent();

		item.guid = "-1";

		item.headurl = sp.getImg();
		item.projectCheck = "0";
		item.updateTimeStr = DateFormatUtil.dateFormat();
		item.userGuid = sp.getGuid();
		item.userName = sp.getName();

		if (event instanceof Speak) {// 说说
			Speak temp = (Speak) event;
			item.content = temp.content;
			item.imgs = temp.imgs;
			item.thumbImgs = temp.imgs;
			item.title = "";
			item.videos = temp.videos;
			item.uid = temp.uid;
		} else if (event instanceof Detail) {// 详情
			Detail temp = (Detail) event;
			item.content = temp.content;
			item.imgs = temp.imgs;
			item.thumbImgs = temp.imgs;
			item.title = temp.title;
			item.videos = "";
			item.uid = temp.uid;

		} else if (event instanceof RecomendHashMap) {
			RecomendHashMap data = (RecomendHashMap) event;
			item.content = (String) data.get("content");
			item.imgs = (String) data.get("imgs");
			item.thumbImgs = (String) data.get("imgs");
			item.title = data.get("title") == null ? "" : (String) data
					.get("title");
			item.videos = "";
			item.uid = (String) data.get("uid");
		}

		// Copy, clear, then re-add puts the new item first while keeping the list object the
		// adapter holds.
		ArrayList<ProjectContent> tempList = new ArrayList<ProjectContent>(
				list);
		list.clear();
		list.add(item);
		list.addAll(tempList);

		myAdapter.notifyDataSetChanged();
		// 缓存到数据库
		TempPublish tempPublish = new TempPublish();
		tempPublish.uid = item.uid;
		tempPublish.data = JSON.toJSONString(item);
		// Model id 3 is the id getProjectContent reads on page one, so the placeholder survives a
		// refresh as long as it stays in the table.
		tempPublish.modelId = 3;
		tempPublish.remark = "";
		tempPublish.time = System.currentTimeMillis();
		new TempPublishDB(context).insert(tempPublish);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			this.onBackPressed();
			break;
		case R.id.right:
			Intent intent = new Intent(context,
					ReviseRecomendListActivity.class);
			// Reads projectModel, which is only set after a successful model request; this button
			// is set GONE in both initView and getProjectModel.
			intent.putExtra("categoryGuid", projectModel.categoryGuid);
			intent.putExtra("categoryName", projectModel.categoryName);
			startActivity(intent);
			break;
		case R.id.waitUploadLayout:
			startActivity(new Intent(context, UploadFileDetailActivity.class));
			break;
		case R.id.add:
			Intent addIntent = null;
			// projectModel must be set here; getProjectModel assigns it before making the add
			// button visible. An unknown category opens nothing.
			switch (projectModel.categoryGuid) {
			case DIARY:// 日记
				addIntent = new Intent(context, ReviseAddDailyActivity.class);
				break;
			case ALBUM:// 相册
				addIntent = new Intent(context, ReviseMyAlbumDetailActivity.class);
				break;
			case SPEAK:// 说说
				addIntent = new Intent(context, ReviseAddSpeakActivity.class);
				break;
			case QUESTION:// 教育问答
				addIntent = new Intent(context, ReviseActiviesEduQuesAddActivity.class);
				break;

			}
			if (addIntent != null) {
				addIntent.putExtra("projectGuid", projectGuid);
				startActivity(addIntent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Counts only rows that came from the server by skipping "-1" placeholders. For example, 2
	 * cached posts plus 10 fetched rows give 10, which is what gets compared with Total.
	 */
	private int serverRowCount() {
		int n = 0;
		for (ProjectContent p : list) {
			if (!"-1".equals(p.guid)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Called each time a project model arrives, so it runs again on every successful refresh.
	 */
	public void registbroadcast() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
		mFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
		registerReceiver(broadcastReceiver, mFilter);
		isBabyShow = true;
	}

	@Override
	protected void onPause() {
		content.onPause();
		super.onPause();
	}

	protected void onDestroy() {
		content.destroy();
		if (isBabyShow) {
			// Guarded by isBabyShow because the receiver is registered only after a model has
			// loaded.
			unregisterReceiver(broadcastReceiver);
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	};

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 列表滚动时隐藏添加按钮，停止时显示
			String action = intent.getAction();
			if (action.equals(Constant.LISTVIEW_GO_SCROLL)) {
				add.setVisibility(View.GONE);
			} else if (action.equals(Constant.LISTVIEW_STOP_SCROLL)) {
				add.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Refresh resets to page 1 and reloads the project first; its content is fetched only after
	 * the model arrives. Load-more stops once the list holds as many server rows as the server's Total.
	 * For example, with Total 25 and PAGESIZE 10, pages give 10, 20 and 25 rows, and the next pull
	 * stops.
	 */
	public boolean onRefreshOrMore(DynamicListView v, boolean isRefresh) {
		if (isRefresh) {
			PAGEINDEX = 1;
			getProjectModel();
			listView.hideBottomView();
			listView.setIsCanDoMore(true);
		} else {
			if (Num == serverRowCount()) {
				listView.doneMore();
				listView.showBottomView();
				listView.setIsCanDoMore(false);
			} else {
				// With no model yet there is no category to page through, so only the load-more
				// spinner is stopped.
				if (projectModel != null) {
					PAGEINDEX += 1;
					getProjectContent(projectModel.categoryGuid);
				} else {
					listView.doneMore();
				}
			}
		}
		return false;
	}

}
