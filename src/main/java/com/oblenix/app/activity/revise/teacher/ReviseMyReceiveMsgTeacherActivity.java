/*
 * Shows the teacher's received messages in a paged, pull-to-refresh list and keeps their read
 * state in step with the server. getReceivedMsg fetches one page by user guid, page index and page
 * size; it replaces the list on page 1 and appends on later pages, and onRefreshOrMore sets the
 * page before each fetch. Marking messages read runs on background threads that report back
 * through myHandler, which updates adapter items, the shared Constant.unReadMsgNum counter and the
 * bottom mark-read bar. A long click starts a selection mode in which taps toggle unread items in
 * guidList and positionMap, and the mark-read button sends only those. Broadcasts and a matching
 * activity result reload from page 1.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.TransfeRecordActivity_Parents;
import com.oblenix.app.activity.revise.ReviseActivitiesYoujiangDetailNewActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.activity.revise.ReviseSystemNoticeActivity;
import com.oblenix.app.adapter.revise.teacher.MyReceivedMsgListTeacherAdapter;
import com.oblenix.app.model.revise.MyReceivedMsgTeacher;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class ReviseMyReceiveMsgTeacherActivity extends BaseActivity implements
		DynamicListView.DynamicListViewListener, View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private SharePreferenceUtil sp = null;
	private DynamicListView lv_main;
	private Button btn_back;
	private MyReceivedMsgListTeacherAdapter adapter;
	/**
	 * Guid of the unread message last tapped or long-clicked; it is also added to guidList.
	 */
	public String guid = "";
	// true while messages are being selected after a long click
	private boolean isLongClick = false;
	// guids of the messages to mark as read
	private List<String> guidList = new ArrayList<String>();

	// selected list positions, keyed by "s_" + position
	private Map<String, Integer> positionMap = new HashMap<String, Integer>();
	// set to 1 once a long click has started the selection
	private int longClickFlag = 0;
	/**
	 * Codes for myHandler; each pair is the success and failure result of one of the two
	 * runnables.
	 */
	private static final int UPDATE_ISREAD = 108;
	private static final int UPDATE_ISREAD_ERR = 109;
	/**
	 * Set to the adapter index (header already removed) by onItemClick, but to the raw list
	 * position by onItemLongClick; the handler reads it only in the single-tap path.
	 */
	private int clickPosition;
	private static final int ALL_MARK_ISREAD = 110;
	private static final int ALL_MARK_ISREAD_ERR = 111;

	private LinearLayout myReceivedMsgBottom;
	private TextView markRead;

	private List<MyReceivedMsgTeacher> msgList = new ArrayList<MyReceivedMsgTeacher>();
	private RelativeLayout titlebarLayout;
	private String mFlag;


	/**
	 * PAGEINDEX is 1-based; load more raises it, and it is lowered again when a page comes back
	 * empty or the request fails. Num keeps the server's Total.
	 */
	private int PAGEINDEX = 1;
	private int PAGESIZE = 10;
	private int Num = 0;

	/**
	 * Created on the activity thread, so the network runnables send codes here to change views and
	 * adapter items.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ISREAD:
				// Single-tap path: clickPosition already holds the adapter index. When the shared
				// counter drops to zero, the bar is hidden and NOUNREADMSG_ACTION is broadcast.
				if (!isLongClick) {
					MyReceivedMsgTeacher clickMsg = adapter
							.getItem(clickPosition);
					clickMsg.setIsRead(1);
					adapter.updateItem(clickPosition, clickMsg);
					guidList.clear();
					Constant.unReadMsgNum--;
					if (Constant.unReadMsgNum == 0) {
						myReceivedMsgBottom.setVisibility(View.GONE);
						sendBroadcast(new Intent(Constant.NOUNREADMSG_ACTION));
					}

				} else {
					Set<String> keySet = new HashSet<String>();
					keySet = positionMap.keySet();
					// positionMap values are list positions that include the header row, so 1 is
					// subtracted; a selection at list position 3 updates adapter item 2.
					for (String key : keySet) {
						System.out.println("\u6807\u8bb0\u7684\u5df2\u8bfb============="+positionMap.get(key));
						MyReceivedMsgTeacher clickMsg = adapter
								.getItem(positionMap.get(key) - 1);
						clickMsg.setIsRead(1);
						adapter.updateItem(positionMap.get(key) - 1, clickMsg);
					}
					// leave selection mode
					positionMap.clear();
					adapter.setSelectedMap(positionMap);
					guidList.clear();
					guid = "";
					longClickFlag = 0;
					isLongClick = false;
					myReceivedMsgBottom.setVisibility(View.GONE);
					sendBroadcast(new Intent(Constant.NOUNREADMSG_ACTION));
				}
				break;
			// On failure the selection and pending guids are cleared, while isLongClick and the
			// bar keep their current state.
			case UPDATE_ISREAD_ERR:
				positionMap.clear();
				adapter.setSelectedMap(positionMap);
				guidList.clear();
				guid = "";
				longClickFlag = 0;
				break;
			case ALL_MARK_ISREAD:
				// After mark-all succeeds, page 1 is reloaded from the server instead of each item
				// being updated, and the shared counter is set to zero.
				onRefreshOrMore(lv_main, true);
				myReceivedMsgBottom.setVisibility(View.GONE);
				Constant.unReadMsgNum = 0;
				sendBroadcast(new Intent(Constant.NOUNREADMSG_ACTION));
				break;
			case ALL_MARK_ISREAD_ERR:
				myReceivedMsgBottom.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	// posts the selected guids to mark them as read
	Runnable updateIsReadRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs off the main thread. jsonData reads guidList, which the UI thread also changes.
			String url = DataConstant.HttpUrl + "EmailInfo/MarkSmsAsRead";
			System.out.println("url==="+url);
			System.out.println("jsondata=="+jsonData());
			String result = NetworkTool.postDataClient(url, jsonData());
			System.out.println("result=="+result);
			// Any response containing "OK" counts as success; a null or other response goes to the
			// error code.
			if(result != null && result.contains("OK")){
				myHandler.sendEmptyMessage(UPDATE_ISREAD);
			}else{
				myHandler.sendEmptyMessage(UPDATE_ISREAD_ERR);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessagecenter_receivedmsg);
		registerBroadcast();
		initView();
		initData();
	}

	@Override
	public void initView() {
		// The "NO_TITLE" extra hides the title bar and also lets MSGREBACK_ACTION trigger a reload
		// in the receiver.
		mFlag = getIntent().getStringExtra("NO_TITLE");
		titlebarLayout = (RelativeLayout) findViewById(R.id.titlebarLayout);
		if(mFlag != null && mFlag.equals("NO_TITLE")){
			titlebarLayout.setVisibility(View.GONE);
		}
		btn_back = (Button) findViewById(R.id.btn_back);

		myReceivedMsgBottom = (LinearLayout) findViewById(R.id.myReceivedMsgBottom);
		// The bar is shown only while the shared unread counter is positive.
		if (Constant.unReadMsgNum > 0) {
			myReceivedMsgBottom.setVisibility(View.VISIBLE);
		} else {
			myReceivedMsgBottom.setVisibility(View.GONE);
		}
		markRead = (TextView) findViewById(R.id.markRead);
		lv_main = (DynamicListView) findViewById(R.id.myReceivedMsgList);
		// More rows load only through the more listener, not automatically when the list reaches
		// the bottom.
		lv_main.setDoMoreWhenBottom(false);
		lv_main.setOnRefreshListener(this);
		lv_main.setOnMoreListener(this);

		btn_back.setOnClickListener(this);
		markRead.setOnClickListener(this);
		lv_main.setOnItemClickListener(this);
		lv_main.setOnItemLongClickListener(this);
	}

	@Override
	public void initData() {
		sp = getSharePreferenceUtil();
		// The refresh indicator started here is closed by doneRefresh in the getReceivedMsg
		// callback.
		if (NetWorkUtil.isNetworkAvailable(context)) {
			lv_main.doRefresh();
			getReceivedMsg();

		} else {
			showToast("\u7f51\u7edc\u65e0\u8fde\u63a5");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.markRead:
			// With a selection, only the selected guids are sent. Otherwise, including selection
			// mode with nothing selected, every message is marked read.
			if (isLongClick && !guidList.isEmpty()) {
				new Thread(updateIsReadRunnable).start();
			} else {
				new Thread(updateAllIsReadRunnable).start();
			}
			break;

		default:
			break;
		}

	}

	public void getReceivedMsg() {

		// For page 2 with size 10 the path suffix is "<user guid>/2/10".
		final String param = sp.getGuid() + "/" + PAGEINDEX + "/" + PAGESIZE;
		NetAPIManager.requestReturnStrGet(context, "Msg/GetSmsReciveListTeacher/", param,
				new DataCallBack() {
					@Override
					public void processData(int code, String tag, Object obj) {
						// Success needs code 1 and a non-null body; both other branches step a
						// later page back and close both indicators.
						if (1 == code) {
							if (obj != null) {
								if (lv_main != null) {
									JSONObject jsonObject = JSON.parseObject((String)obj);
									 // Integer.parseInt throws if Total is missing or not numeric.
									 Num = Integer.parseInt(jsonObject.getString("Total"));
									 ArrayList<MyReceivedMsgTeacher> tempList = (ArrayList<MyReceivedMsgTeacher>) JSON
											 .parseArray(jsonObject.getString("Rows"),MyReceivedMsgTeacher.class);
									if (PAGEINDEX == 1) {
										if (msgList.size() > 0) {
											msgList.clear();
										}
										// Page 1 swaps msgList for the newly parsed list, and that
										// list is then handed to the adapter.
										msgList=tempList;
									}else{
										// An empty later page steps the index back, so the next
										// load more asks for the same page again.
										if (tempList.isEmpty()) {
											PAGEINDEX--;
										}
										msgList.addAll(tempList);
										// The toast appears once all Total rows are loaded; with
										// Total 23, that happens after pages 1 to 3 (10 + 10 + 3).
										if (msgList.size() == Num) {
											showToast("\u6682\u65e0\u66f4\u591a\u6570\u636e");
										}
									}
									// The adapter is built on the first successful load only, and
									// later loads replace its list.
									if (adapter == null) {
										adapter = new MyReceivedMsgListTeacherAdapter(context, msgList);
										lv_main.setAdapter(adapter);
									} else {
										adapter.setReceivedMsgList(msgList);							
									}
									lv_main.doneRefresh();
									lv_main.doneMore();
								}
							} else if (lv_main != null) {
								if (PAGEINDEX > 1) {
									PAGEINDEX--;
								}
								lv_main.doneMore();
								lv_main.doneRefresh();
							}

						} else if (lv_main != null) {
							if (PAGEINDEX > 1) {
								PAGEINDEX--;
							}
							lv_main.doneMore();
							lv_main.doneRefresh();
						}
					}
				});
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("\u5355\u51fb");
		// Position 0 is the list header and is ignored.
		if (position > 0) {
			clickPosition = position - 1;
			MyReceivedMsgTeacher receivedMsg = adapter.getItem(clickPosition);

			int isRead = receivedMsg.getIsRead();
			// Outside selection mode, only an unread item triggers the server call, and guidList
			// then holds just this guid until the handler clears it.
			if (!isLongClick) {
				if (isRead == 0) {
					guid = receivedMsg.getBodyGuid();
					guidList.add(guid);
					// Outside selection mode the read state is posted to the server, and the
					// handler marks the item locally on success.
					new Thread(updateIsReadRunnable).start();
				}
			} else {
				if (isRead == 0) {
					guid = receivedMsg.getBodyGuid();
					System.out.println("guid1==========" + guid);
					// Keys use the raw list position, so tapping a selected row again deselects
					// it; read rows cannot be selected.
					Object selected = positionMap.get("s_" + position);
					if (selected != null) {
						view.setBackgroundColor(Color.TRANSPARENT);
						guidList.remove(guid);
						positionMap.remove("s_" + position);
						adapter.setSelectedMap(positionMap);
					} else {
						System.out.println(position);
						view.setBackgroundColor(getResources().getColor(
								R.color.cgray));
						guidList.add(guid);
						positionMap.put("s_" + position, position);
						adapter.setSelectedMap(positionMap);
					}
				}
			}
	
			// Navigation runs on every tap of a non-header row, in either mode and whatever its
			// read state. Source values pick the screen: the listed ones open a chat with the
			// sender's guid, name and head url, 1 opens the transfer record screen, and 98 and 99
			// both open the activity detail by body guid.
			int sendSource = receivedMsg.getSendSource();
			if (sendSource == 0 || sendSource == 5 || sendSource == 7
					|| sendSource == 14 || sendSource == 15 || sendSource == 16
					|| sendSource == 17) {
				Intent intent = new Intent(context,
						ReviseSessionNew2Activity.class);
				intent.putExtra("targetUserGuid", receivedMsg.getUserGuid());
				intent.putExtra("targetUserName", receivedMsg.getUserName());
				intent.putExtra("targetUserHead", receivedMsg.getHeadurl());
				context.startActivity(intent);
			} else if (sendSource == 1) {
				context.startActivity(new Intent(context,
						TransfeRecordActivity_Parents.class));

			} else if (sendSource == 4
					|| receivedMsg.getUserGuid().equals(
							"00000000-0000-0000-0000-000000000000")) {
				// system notice
				context.startActivity(new Intent(context,
						ReviseSystemNoticeActivity.class));
			} else if (sendSource == 98) {
				Intent intent = new Intent(context,
						ReviseActivitiesYoujiangDetailNewActivity.class);
				intent.putExtra("activityGuid", receivedMsg
						.getBodyGuid());
				intent.putExtra("userName", receivedMsg.getUserName());
				context.startActivity(intent);
			} else if (sendSource == 99) {
				Intent intent = new Intent(context,
						ReviseActivitiesYoujiangDetailNewActivity.class);
				intent.putExtra("activityGuid", receivedMsg
						.getBodyGuid());
				intent.putExtra("userName", receivedMsg.getUserName());
				context.startActivity(intent);
			
			}
		}

	}

	// builds the JSON array of guids to mark as read
	public String jsonData() {
		// Builds an array such as [{"guid":"a"},{"guid":"b"}] by wrapping each fastjson object,
		// which is a Map, in an org.json JSONObject; an empty guidList gives "[]".
		JSONArray array = new JSONArray();
		for (String guid : guidList) {
			JSONObject job = new JSONObject();
			job.put("guid", guid);
			array.put(new org.json.JSONObject(job));
		}
		return String.valueOf(array);

	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Selection starts only on an unread, non-header row and only once until longClickFlag is
		// reset. Returning true consumes the long click; returning false lets the press go on as a
		// normal click.
		clickPosition = position;
		// list positions are offset by the header view
		int isRead = position > 0 ? adapter.getItem(position - 1).getIsRead() : 1;
		if (isRead == 0 && longClickFlag == 0) {
			guid = adapter.getItem(position - 1).getBodyGuid();
			System.out.println("guid==========" + guid);
			isLongClick = true;
			myReceivedMsgBottom.setVisibility(View.VISIBLE);
			view.setBackgroundColor(getResources().getColor(R.color.cgray));
			guidList.add(guid);
			// Stored under the raw position, using the same key form as onItemClick so a later tap
			// can deselect it.
			positionMap.put("s_" + clickPosition, clickPosition);
			adapter.setSelectedMap(positionMap);
			longClickFlag = 1;
			return true;
		}

		return false;
	}

	/**
	 * A refresh resets to page 1 and load more advances the page; the handler and the receiver
	 * also use it to reload. It always returns false.
	 */
	public boolean onRefreshOrMore(DynamicListView dynamicListView,
			boolean isRefresh) {
		if (isRefresh) {
			PAGEINDEX = 1;
		}else{
			PAGEINDEX++;
		}
		getReceivedMsg();
		return false;
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This action reloads and shows the bar whatever the unread counter holds.
			if (action.equals("action_message")) {
				onRefreshOrMore(lv_main, true);
				myReceivedMsgBottom.setVisibility(View.VISIBLE);
			}
			if (action.equals(Constant.MSGREBACK_ACTION) && mFlag!=null && mFlag.equals("NO_TITLE")) {
				onRefreshOrMore(lv_main, true);
			}
			if(action.equals(Constant.ONLINE_ACTION)){
				
				onRefreshOrMore(lv_main,true);
			}
		}
	};

	public void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_message");
		filter.addAction(Constant.MSGREBACK_ACTION);
		filter.addAction(Constant.ONLINE_ACTION);
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	// marks all received messages as read
	Runnable updateAllIsReadRunnable = new Runnable() {

		@Override
		public void run() {
			// Mark-all is a GET request with the user guid in the path and sends no guid list.
			String url = DataConstant.HttpUrl + "EmailInfo/MarkAllSmsAsRead/"
					+ sp.getGuid();
			
			String result = NetworkTool.getContent(url);
			System.out.println("\u5168\u90e8\u6807\u4e3a\u5df2\u8bfb"+result);
			if (result != null && result.contains("OK")) {
				myHandler.sendEmptyMessage(ALL_MARK_ISREAD);
			} else {
				myHandler.sendEmptyMessage(ALL_MARK_ISREAD_ERR);
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK reloads the list.
		if(resultCode == RESULT_OK && requestCode == 1){
			onRefreshOrMore(lv_main,true);
		}		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK in the same way as the back button in onClick.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}
}
