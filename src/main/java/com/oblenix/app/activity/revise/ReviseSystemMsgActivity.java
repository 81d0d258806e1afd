/*
 * Lists either a single announcement or a paged list of system messages, chosen by the "flag"
 * extra ("system_notice" selects the announcement). initView must run first because initData sets
 * the adapter and the title on the views it finds. Loading goes through the list view's refresh
 * and load-more callback: onRefreshOrMore sets PAGEINDEX and calls one of the two fetchers. Each
 * fetcher's callback then replaces or extends systemDataList, passes it to the adapter and ends
 * both indicators.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSystemMsgAdapter;
import com.oblenix.app.model.revise.SystemMsg;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.SortUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReviseSystemMsgActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,View.OnClickListener {

    private ReviseSystemMsgAdapter adapter;

    private TextView title;
    private Button btn_back;
    private String flag;
    private DynamicListView systemMsgLV;
    private SharePreferenceUtil sp;
    /**
     * One-based page number. A refresh resets it to 1, load-more raises it, and a failed request
     * for a later page lowers it again.
     */
    private int PAGEINDEX = 1;
    /**
     * Rows asked for per page, sent in the request path.
     */
    private int PAGESIZE = 10;
    private List<SystemMsg> systemDataList;
    /**
     * Captured when the activity is created and written to Constant.ACTIVITYNAME in onPause.
     */
    private Class ACTIVITY_TAG = getClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_systemmsg);
        sp = getSharePreferenceUtil();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.myDaily_Title);
        btn_back = (Button) findViewById(R.id.btn_back);
        systemMsgLV = (DynamicListView) findViewById(R.id.systemMsgLV);
        systemMsgLV.setDoMoreWhenBottom(false);
        systemMsgLV.setOnRefreshListener(ReviseSystemMsgActivity.this);
        systemMsgLV.setOnMoreListener(ReviseSystemMsgActivity.this);

        btn_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        flag = getIntent().getStringExtra("flag");
        systemDataList = new ArrayList<SystemMsg>();
        adapter = new ReviseSystemMsgAdapter(context, systemDataList);
        systemMsgLV.setAdapter(adapter);
        // Any flag value other than "system_notice" gets the system message title and fetcher.
        if (flag.equals("system_notice")) {
            title.setText("3A公告");
        } else {
            title.setText("系统消息");
        }
        // Without a network no request is started and the list stays empty until the user
        // refreshes.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            systemMsgLV.doRefresh(); // 获取会话列表数据
        } else {
            showToast("网络无连接");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 获取3A公告消息
     */

    public void getSystemNotice() {
        // The request takes no page number, so refresh and load-more both replace the list with
        // the same one-item result.
        NetAPIManager.requestReturnStrGet(context, "MsgInfo/GetSysArticleModel/", "00000000-0000-0000-0000-000000000000", new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    JSONObject job = JSON.parseObject((String)obj);
                    SystemMsg msg =new SystemMsg();
                    msg.setBodyGuid(job.getString("bodyGuid"));
                    msg.setContent(job.getString("content"));
                    msg.setSendTimeStr(job.getString("updateTimeStr"));
                    // Announcement rows get type 0; getSystemMsg gives its rows type 1.
                    msg.setType(0);
                    List<SystemMsg> tempList=new ArrayList<SystemMsg>();
                    // An announcement with empty content yields an empty list, which clears what
                    // was shown.
                    if(!TextUtils.isEmpty(msg.getContent())){
                        tempList.add(msg);
                    }
                    systemDataList = tempList;
                    adapter.setSystemMsgList(systemDataList);
                    // Both indicators are ended because this callback serves both refresh and
                    // load-more.
                    systemMsgLV.doneRefresh();
                    systemMsgLV.doneMore();

                } else {
                    systemMsgLV.doneMore();
                    systemMsgLV.doneRefresh();
                }
            }
        });
    }

    /**
     * 获取系统消息
     */

    public void getSystemMsg() {
        // Joins the user guid, a fixed id, the page number and the page size with slashes, e.g.
        // user g1 on page 2 sends "g1/<fixed id>/2/10".
        String param = sp.getGuid() + "/00000000-0000-0000-0000-000000000000/" + PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "MsgInfo/GetSessionPage/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    JSONObject json = JSON.parseObject((String)obj);
                    // The "Rows" array of the response is parsed into messages, and each one is
                    // marked type 1.
                    ArrayList<SystemMsg> tempList = (ArrayList<SystemMsg>) JSON.parseArray(json.getString("Rows"), SystemMsg.class);
                    for(SystemMsg temp:tempList){
                        temp.setType(1);
                    }
                    // Page 1 replaces the list and later pages append to it. An empty later page
                    // leaves the list as it was and shows a "no more data" toast.
                    if (PAGEINDEX == 1) {
                        systemDataList = tempList;
                    } else {
                        if (tempList != null && tempList.size() > 0) {
                            systemDataList.addAll(tempList);
                        } else {
                            showToast("暂无更多数据");
                        }
                    }
                    // The whole list is sorted again after every page, so appended rows can move
                    // in among earlier ones.
                    SortUtil sort = new SortUtil();
                    Collections.sort(systemDataList, sort);
                    adapter.setSystemMsgList(systemDataList);
                    systemMsgLV.doneRefresh();
                    systemMsgLV.doneMore();
                } else {
                    // Rolling back means the next load-more asks for the same page again: a failed
                    // page 3 sets PAGEINDEX back to 2, and the next load-more requests 3. Page 1
                    // is never lowered.
                    if (PAGEINDEX > 1) {
                        PAGEINDEX -= 1;
                    }
                    systemMsgLV.doneMore();
                    systemMsgLV.doneRefresh();
                }
            }
        });
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            PAGEINDEX = 1;
            if (flag.equals("system_notice")) {
                getSystemNotice();// 下拉刷新获取数据
            } else {
                getSystemMsg();
            }
        } else {
            PAGEINDEX += 1;
            if (flag.equals("system_notice")) {
                getSystemNotice();// 上加载更多获取数据
            } else {
                getSystemMsg();
            }
        }

        return false;
    }
    @Override
    protected void onPause() {
        Constant.ACTIVITYNAME = ACTIVITY_TAG;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
