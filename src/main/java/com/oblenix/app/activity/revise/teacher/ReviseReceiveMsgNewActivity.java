/*
 * Shows the messages the current user has received, first from a per-user cached JSON file and
 * then from the server when a network is available. onCreate registers the broadcast receiver,
 * builds the views, binds the adapter to an empty list and then loads data; the refresh callback
 * replaces the list contents, rewrites the cache and toggles the no-data text. isRefreshing is
 * shared between the network callback and the receiver so that broadcasts do not start a second
 * refresh while one is running. Delete broadcasts remove a row locally and ask the server to
 * delete it, and the receiver is unregistered in onDestroy.
 */
package com.oblenix.app.activity.revise.teacher;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseReceiveMsgAdapter;
import com.oblenix.app.model.Msg;
import com.oblenix.app.model.revise.Message;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReviseReceiveMsgNewActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
        View.OnClickListener {

    //刷新控件
    private DynamicListView mListView;

    /**
     * Set to true when getAllReciveMsg starts and cleared in both branches of its callback; the
     * receiver reads it before starting a refresh.
     */
    private boolean isRefreshing = false;

    private TextView mTitle;
    private Button mLeft, mRight;

    /**
     * Shown only when a successful server response has no rows; the cached data never changes its
     * visibility.
     */
    private TextView mNoData;
    //集合
    private ArrayList<Msg.RowsBean> totalDataList;
    //适配器
    private ReviseReceiveMsgAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_receive_msg_new);
        // initView must run before initData, which uses mListView, and initData before loadData,
        // which fills totalDataList.
        registbroadcast();
        initView();
        initData();
        loadData();
    }

    @Override
    protected void initData() {
        super.initData();
        totalDataList = new ArrayList<>();
        // The adapter keeps this list instance, so every later update clears and refills it in
        // place instead of assigning a new list.
        myAdapter = new ReviseReceiveMsgAdapter(context, totalDataList, sp);
        mListView.setAdapter(myAdapter);
    }

    private void loadData() {
        // Reads back the JSON array saved per user guid so the list shows content before the
        // network reply arrives.
        if (new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetAllReciveMsg").exists()) {
            String data2 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetAllReciveMsg");
            ArrayList<Msg.RowsBean> tempMessages = (ArrayList<Msg.RowsBean>) JSON.parseArray(data2, Msg.RowsBean.class);
            // A null parse result leaves the current list untouched.
            if (tempMessages != null) {
                totalDataList.clear();
                totalDataList.addAll(tempMessages);
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
            }
        }
        if (NetWorkUtil.isNetworkAvailable(context)) {
            // Starts the list's refresh; the header branch of onRefreshOrMore is what calls
            // getAllReciveMsg.
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mNoData = (TextView) findViewById(R.id.noData);

        mTitle.setText("已收消息");
        mRight.setText("编辑");
        mRight.setVisibility(View.GONE);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);


        mListView = (DynamicListView) findViewById(R.id.listView);
        // The activity is both refresh and load-more listener, but onRefreshOrMore ends a
        // load-more at once, so there is no paging.
        mListView.setDoMoreWhenBottom(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);

        Map<String, String> map = new HashMap<>();
        map.put("agentGuid",sp.getAgentGuid());
        map.put("lastNoticeTime",sp.getLastNoticeTime());
        // Only the response code of this request is logged; its data is not put into the list.
        NetAPIManager.requestReturnStrPost(this, "Msg/GetAllReciveMsgV3",map, new DataCallBack() {
            @Override
            public void processData(int backCode, String method, Object obj) {
                Log.i(TAG, "GetAllReciveMsgV3: " + backCode);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    private void getAllReciveMsg() {
        isRefreshing = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("lastNoticeTime", sp.getLastNoticeTime());
        hashMap.put("agentGuid", sp.getAgentGuid());
        hashMap.put("userGuid", sp.getGuid());

        NetAPIManager.requestReturnStrPost(context, "Msg/GetAllReciveMsg", hashMap, new DataCallBack() {
            @Override
            public void processData(int backCode, String method, Object obj) {
                // On failure both indicators are ended, and the current list and cache stay as
                // they were.
                if (backCode != 1) {
                    isRefreshing = false;
                    mListView.doneMore();
                    mListView.doneRefresh();
                } else {
                    ArrayList<Msg.RowsBean> tempMessages = (ArrayList<Msg.RowsBean>) JSON.parseArray((String) obj, Msg.RowsBean.class);
                    // The raw response is cached before it is checked, so a reply of "[]" also
                    // replaces the cached file.
                    FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetAllReciveMsg");
                    // For "[]", tempMessages is empty but not null, so the no-data text shows and
                    // the list below is cleared.
                    if (tempMessages == null || tempMessages.size() == 0) {
                        mNoData.setVisibility(View.VISIBLE);
                    } else {
                        mNoData.setVisibility(View.GONE);
                    }
                    if (tempMessages != null) {
                        totalDataList.clear();
                        totalDataList.addAll(tempMessages);
                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                    mListView.doneRefresh();
                    mListView.doneMore();
                    isRefreshing = false;
                }
            }
        });
    }


    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean headerViewOrFooterView) {
        // true means the header (pull-to-refresh) was triggered.
        if (headerViewOrFooterView) {
            getAllReciveMsg();
        } else {
            mListView.doneMore();
        }
        return false;
    }

    /**
     * 注册广播对象
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            // New-message and system-message broadcasts both start a refresh unless one is already
            // running.
            if (action.equals("action_message")) {
                if (!isRefreshing) {
                    mListView.doRefresh();
                }
            }
            if (action.equals("action_sysmsg")) {
                if (!isRefreshing) {
                    mListView.doRefresh();
                }
            }
            if (action.equals("ACTION_DEL_MSG")) {
                //删除UI
                Message msg = (Message) intent.getSerializableExtra("message");
                // A missing "position" extra defaults to 0, so the first row is removed.
                int position = intent.getIntExtra("position", 0);

                totalDataList.remove(position);
                myAdapter.notifyDataSetChanged();

                // The sender guid comes from the Message extra and the receiver is the current
                // user.
                DeleteReciveSmsByUser(msg.getUserGuid(), sp.getGuid());
            }
        }
    };

    /**
     * 注册广播
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_message");
        intentFilter.addAction("action_sysmsg");
        intentFilter.addAction("ACTION_DEL_MSG");
        // From API 33 registerReceiver accepts an export flag; RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }


    /**
     * 在服务器上删除该发送人发给当前用户的消息
     */
    public void DeleteReciveSmsByUser(String sendUserGuid, String reciveUserGuid) {
        // Joins the two guids with a slash, e.g. "s1" and "r1" give "s1/r1", which is passed as
        // the GET parameter.
        String param = sendUserGuid + "/" + reciveUserGuid;
        NetAPIManager.requestReturnStrGet(context, "MsgInfo/DeleteReciveSmsByUser/", param, new DataCallBack() {

            @Override
            public void processData(int backCode, String method, Object obj) {
                if (backCode == 1 && obj != null) {
                    // Success is judged by the response text containing "true", and the result is
                    // only logged.
                    if (obj.toString().contains("true")) {
                        Log.i(TAG, "删除成功");
                    } else
                        Log.i(TAG, "删除失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the registration made in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
