/*
 * Shows a paged list of prize-winning records fetched from a server path chosen by the "flag"
 * intent extra. Worker threads build the request URL from WINRECORDURL plus a page index and page
 * size, then parse the JSON reply with winRecordJsonData into winRecordList. The parser and the
 * runnables post message codes to handler, which updates the adapter and the list view on the UI
 * thread. The initial load, pull-to-refresh and load-more each run on a new thread, and the field
 * flag counts pages so that load-more requests the next page. The "my" button switches the path to
 * the stored user guid and refreshes.
 */
package com.oblenix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.WinRecordAdapter;
import com.oblenix.app.model.WinRecord;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Calculation;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分天堂已中奖用户列表
 */
public class IntegralParadiseWinRecordActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {
    private Button btn_back, btn_my;
    /**
     * WINRECORDURL holds the path without the page segments, which the runnables append. It is
     * written on the UI thread and read on worker threads.
     */
    private String serviceUrl, WINRECORDURL;
    private DynamicListView winRecordListView;
    private WinRecordAdapter adapter;
    /**
     * Holds only the most recently parsed page, replaced on each parse. It is null after an empty
     * page or a parse failure, and handler checks for that before touching the adapter.
     */
    private List<WinRecord> winRecordList;
    private SharePreferenceUtil sp;
    private String mFlag;
    
    /**
     * Message codes for handler. WINRECORD_OK is posted only by the parser on the initial load.
     * WINRECORD_REFRESH and WINRECORD_LOADING are posted by their runnables after parsing.
     */
    private static final int WINRECORD_OK = 1;                //已中奖用户列表数据加载成功
    private static final int WINRECORD_EMPTY = 2;             //数据为空
    private static final int WINRECORD_ERR = 3;               //数据加载失败
    private static final int WINRECORD_REFRESH = 4;           //刷新数据
    private static final int WINRECORD_LOADING = 5;           //加载更多数据
    private static final int NETWORK_ERR = 6;                 //网络出错

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integralparadise_winrecord);
        initView();
        initData();
    }



    @Override
    public void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_my = (Button) findViewById(R.id.btn_my);
        winRecordListView = (DynamicListView) findViewById(R.id.winRecordListView);
        winRecordListView.setDoMoreWhenBottom(false);
        // The same activity serves both listeners, and onRefreshOrMore tells them apart through
        // isRefresh.
        winRecordListView.setOnRefreshListener(this);
        winRecordListView.setOnMoreListener(this);
        btn_back.setOnClickListener(this);
        btn_my.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sp = getSharePreferenceUtil();
        mFlag = getIntent().getStringExtra("flag");
        // Only "playTogether" (type segment 2) and "luckDraw" (type segment 1) set WINRECORDURL
        // here. Any other value leaves it unchanged.
        if (mFlag != null){
            if (mFlag.equals("playTogether")){
                WINRECORDURL = "PersonInfo/GetMyWinRecord/" +
                        "00000000-0000-0000-0000-000000000000" + "/" + "2";
            }
            if (mFlag.equals("luckDraw")){
                WINRECORDURL = "PersonInfo/GetMyWinRecord/" +
                        "00000000-0000-0000-0000-000000000000" + "/" + "1";
            }

        }

        //获取中奖用户数据
        new Thread(winRecordRunnable).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_my:
                // Uses the same two flag values as initData but puts sp.getGuid() in place of the
                // fixed id, so the list then shows this user's records.
                if (mFlag.equals("playTogether")){
                    WINRECORDURL = "PersonInfo/GetMyWinRecord/" +
                            sp.getGuid() + "/" + "2";
                }
                if (mFlag.equals("luckDraw")){
                    WINRECORDURL = "PersonInfo/GetMyWinRecord/" +
                            sp.getGuid()  + "/" + "1";
                }
                winRecordListView.doRefresh();
                break;

        }
    }

    /**
     * 获取所有已中奖用户列表数据
     */
    Runnable winRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: with WINRECORDURL "PersonInfo/GetMyWinRecord/<guid>/1", the request is
            // HttpUrl + that path + "/" + PAGEINDEX + "/" + PAGESIZE.
            String url = DataConstant.HttpUrl + WINRECORDURL + "/" + Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
            String jsonData = NetworkTool.getContent(url);
            // A null reply, or one containing "NetWorkErr", is reported as a network error.
            // Otherwise h_flag 0 makes the parser post WINRECORD_OK itself.
            if (jsonData != null && !jsonData.contains("NetWorkErr")) {
                winRecordJsonData(jsonData, 0, 1);
            } else {
                handler.sendEmptyMessage(NETWORK_ERR);
            }
        }
    };

    /**
     * 请求第一页数据
     */
    Runnable downRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            Calculation.calculate(2);
            String url = DataConstant.HttpUrl + WINRECORDURL + "/" + Constant.PAGEINDEX + "/" + Constant.PAGESIZE;
            String jsonData = NetworkTool.getJsonData(url);
            // Passes h_flag 1 so the parser posts no WINRECORD_OK. Resetting flag to 1 makes the
            // next load-more request page PAGEINDEX + 1 again.
            if (!jsonData.contains("NetWorkErr")) {
                winRecordJsonData(jsonData, 1, 1);
                flag = 1;
                handler.sendEmptyMessage(WINRECORD_REFRESH);
            } else {
                handler.sendEmptyMessage(NETWORK_ERR);
            }
        }
    };

    /**
     * 加载后续数据
     */
    Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            Calculation.calculate(2);
            // Example: after a refresh flag is 1, so with PAGEINDEX 1 this requests page 2. A
            // non-empty parse then raises flag to 2, so the next call asks for page 3. An empty or
            // failed page leaves winRecordList null, so flag stays and the same page is retried.
            String inboxLoadDataUrl = DataConstant.HttpUrl + WINRECORDURL + "/" + (Constant.PAGEINDEX + flag) + "/" + Constant.PAGESIZE;
            String jsonData = NetworkTool.getJsonData(inboxLoadDataUrl);
            if (!jsonData.contains("NetWorkErr")) {
                winRecordJsonData(jsonData, 1, 0);
                if (winRecordList != null) {
                    flag = flag + 1;
                }
                handler.sendEmptyMessage(WINRECORD_LOADING);
            } else {
                handler.sendEmptyMessage(NETWORK_ERR);
            }
        }
    };


    /**
     * 解析已中奖用户数据
     *
     * @param myPrizeJsonData
     * @param h_flag        0，解析后通知显示列表；其他值不发送通知
     * @param i_flag
     */
    public void winRecordJsonData(String myPrizeJsonData, int h_flag, int i_flag) {
        try {
            JSONObject jsonObject = new JSONObject(myPrizeJsonData);
            // Expects an object with a "Rows" array and a "Total" count. Total goes into the
            // shared Constant.Num, which WINRECORD_LOADING compares with the adapter's row count.
            JSONArray jsonArray = new JSONArray(jsonObject.get("Rows").toString());
            int num = Integer.parseInt(jsonObject.get("Total").toString());
            Constant.Num = num;
            // An empty page posts WINRECORD_EMPTY whatever h_flag is. For refresh and load-more,
            // the runnable's own message follows, and that message leaves the adapter alone
            // because the list is null.
            if (jsonArray.length() > 0) {
                System.out.println("解析数据");
                winRecordList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = new JSONObject(jsonArray.get(i).toString());
                    String no = jObject.getString("no");
                    String prizeTime = DateFormatUtil.parseDate(jObject.getString("prizeTime"));
                    String prizeImg = jObject.getString("prizeImg");
                    String prizeName = jObject.getString("prizeName");
                    String userName = jObject.getString("userName");
                    WinRecord winRecord = new WinRecord(no, userName, prizeName, prizeTime, prizeImg);
                    winRecordList.add(winRecord);
                }
                if (h_flag == 0) {
                    handler.sendEmptyMessage(WINRECORD_OK);
                }
            } else {
                winRecordList = null;
                handler.sendEmptyMessage(WINRECORD_EMPTY);
            }
        } catch (JSONException e) {
            winRecordList = null;
            handler.sendEmptyMessage(WINRECORD_ERR);
            e.printStackTrace();
        }
    }


    /**
     * Page offset used by uploadRunnable. It starts at 1 and is reset to 1 by each refresh.
     */
    int flag = 1;

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, the main
     * thread, and all UI updates from the worker threads run there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WINRECORD_OK:
                    for (int i = 0; i < winRecordList.size(); i++) {
                        System.out.println(winRecordList.get(i).getUserName());
                    }
                    // The first successful page creates the adapter. Later pages replace its list
                    // instead of creating a new adapter.
                    if (adapter == null) {
                        adapter = new WinRecordAdapter(context, winRecordList);
                        winRecordListView.setAdapter(adapter);
                    } else {
                        adapter.setMyPirzeList(winRecordList);
                    }
                    progressDismiss();
                    break;

                case WINRECORD_EMPTY:

                    // The toast appears only when nothing has been shown yet. Rows already in the
                    // adapter stay visible.
                    if (adapter == null) {
                        showToast("暂无数据");
                    }

                    progressDismiss();
                    break;

                case WINRECORD_ERR:
                    showToast("数据加载失败");
                    progressDismiss();
                    break;

                case WINRECORD_REFRESH:
                    // Replaces the shown rows with the first page. When the page was empty or
                    // failed, the old rows remain. doneRefresh is still called so the refresh
                    // indicator stops.
                    if (adapter != null && winRecordList != null) {
                        adapter.setMyPirzeList(winRecordList);
                    } else if (winRecordList != null) {
                        adapter = new WinRecordAdapter(context, winRecordList);
                        winRecordListView.setAdapter(adapter);
                    }
                    winRecordListView.doneRefresh();
                    break;

                case WINRECORD_LOADING:
                    if (adapter != null && winRecordList != null) {
                        // Example: with Total 25 and 25 rows already shown, the fetched page is
                        // not appended and the toast appears, although uploadRunnable has already
                        // raised flag.
                        if (adapter.getCount() >= Constant.Num) {
                            showToast("已是最新数据");
                        } else {
                            adapter.addMyPirzeList(winRecordList);
                        }
                    } else if (winRecordList != null) {
                        adapter = new WinRecordAdapter(context, winRecordList);
                        winRecordListView.setAdapter(adapter);
                    }

                    winRecordListView.doneMore();
                    break;

                // The message does not say which request failed, so it ends both the refresh and
                // the load-more indicator. The toast text depends on whether any network is
                // available right now.
                case NETWORK_ERR:
                    progressDismiss();
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        showToast("数据请求失败，稍后重试");
                    } else {
                        showToast("网络无连接");
                    }
                    winRecordListView.doneRefresh();
                    winRecordListView.doneMore();
                    break;
            }
        }
    };

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            new Thread(downRefreshRunnable).start();
        } else {
            new Thread(uploadRunnable).start();
        }
        return false;
    }
};
