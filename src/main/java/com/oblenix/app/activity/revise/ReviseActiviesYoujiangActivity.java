/*
 * Shows a paged list of prize activities. Rows cached on disk for the current user are shown
 * first, and then live data is fetched when the network is up. Refresh and load-more events from
 * the DynamicListView go through onRefreshOrMore, which sets PAGEINDEX and calls getDataList.
 * getDataList requests that page and either replaces the shared dataList (page 1, which is also
 * written back to the cache) or appends to it. Num holds the server's total row count and decides
 * when paging stops. Double-tapping the title bar scrolls to the top and refreshes.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActiviesYoujiangAdapter;
import com.oblenix.app.model.revise.ActiviesYoujiang;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class ReviseActiviesYoujiangActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 标题栏
     */
    private RelativeLayout mTitleBar;
    /**
     * 左边按钮
     */
    private Button mLeft;
    /**
     * 标题文字
     */
    private TextView mTitle;
    /**
     * 右按钮
     */
    private Button mRight;
    /**
     * 活动列表
     */
    private DynamicListView mListView;
    private ReviseActiviesYoujiangAdapter myAdapter;
    private SharePreferenceUtil sp;
    /**
     * One-based page number sent with each request. It is reset to 1 on refresh, raised on
     * load-more, and lowered again when a load-more request fails.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private ArrayList<ActiviesYoujiang> dataList;
    /**
     * Total row count from the cache or from the last successful response, compared with
     * dataList.size() to decide whether another page exists.
     */
    private int Num = 0;
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * Time of the previous title-bar click, used to detect a double tap.
     */
    private long clickTitleBarTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_activies_youjiang);
        // initData must run before initView, because the adapter is built around the sp and
        // dataList it creates, and loadData needs that adapter.
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mListView = (DynamicListView) findViewById(R.id.listView);
        mTitleBar.setOnClickListener(this);
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.setOnItemClickListener(this);
        mTitle.setText("有奖活动");
        mRight.setText("我的活动");
        mRight.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        // The adapter holds the same dataList instance, so later clear/addAll calls on dataList
        // show up after a notify.
        myAdapter = new ReviseActiviesYoujiangAdapter(this, dataList, sp, 0);
        mListView.setAdapter(myAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharePreferenceUtil();
        dataList = new ArrayList<ActiviesYoujiang>();
    }

    /**
     * 加载缓存本地数据
     */
    private void loadData() {
        // Cache path is <filesDir>/<user guid>/GetActivityPager, the same relative path
        // getDataList writes page-1 responses to. The cached screen is therefore the last first
        // page fetched for this user.
        File file = new File(getFilesDir().getAbsoluteFile() + "/"+sp.getGuid() + "/GetActivityPager");
        Log.i(TAG, "======file=" + file.getAbsolutePath());
        if (file.exists()) {//判断文件是否存在
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/"+sp.getGuid() + "/GetActivityPager");
            JSONObject jsonObject = JSON.parseObject(data);
            // fastjson's getIntValue gives 0 when Total is absent.
            Num = jsonObject.getIntValue("Total");
            String Rows = jsonObject.getString("Rows");
            ArrayList<ActiviesYoujiang> activiesYoujiangs = (ArrayList<ActiviesYoujiang>) JSON.parseArray(Rows, ActiviesYoujiang.class);
            // parseArray returns null when Rows is missing, in which case the current list is
            // kept.
            if (activiesYoujiangs != null) {
                dataList.clear();
                dataList.addAll(activiesYoujiangs);
            }
            myAdapter.notifyDataSetChanged();

        }
        // The refresh runs even after cached rows are shown, so they are replaced by live page-1
        // data.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    //监听器
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left://返回
                finish();
                break;
            case R.id.right:
                startActivityForResult(new Intent(context, ReviseActiviesYoujiangMyActivity.class), 0);
                break;
            case R.id.titleBar://双击定位到最顶端
                long time = System.currentTimeMillis();
                // Two clicks count as a double tap when under 800 ms apart. For example, clicks at
                // t=1000 and t=1500 give 500, which scrolls and refreshes. A third click at t=2600
                // is measured from 1500 (1100 ms) and does nothing.
                if ((time - clickTitleBarTime) < 800) {//两次点击间隔
                    mListView.smoothScrollToPosition(0);
                    mListView.doRefresh();
                }
                clickTitleBarTime = time;
                break;
        }
    }

    private void getDataList() {
        // Path segments are school guid, a fixed guid, role, page and page size, so page 2 ends in
        // "/2/10".
        String parms = sp.getSchGuid() + "/" + "00000000-0000-0000-0000-000000000000" + "/" + sp.getRole() + "/" + PAGEINDEX + "/" + PAGESIZE;
        System.out.println("活动url:"+parms);
        NetAPIManager.requestReturnStrGet(this, "ActivityInfo/GetActivityPager/", parms, new DataCallBack() {
            @Override
            public void processData(int code, String msg, Object obj) {
                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<ActiviesYoujiang> tempList = (ArrayList<ActiviesYoujiang>) JSON.parseArray(jsonObject.getString("Rows"), ActiviesYoujiang.class);
                    // Only page 1 is cached and replaces the list; later pages are appended. A
                    // page 1 with no Rows leaves the current list unchanged.
                    if (PAGEINDEX == 1) {
                        //缓存本地数据
                        FileUtil.writeFile(context, (String) obj, sp.getGuid()+ "/GetActivityPager");
                        if (tempList != null) {
                            //解析的数据不为空
                            if (dataList.size() > 0) {//dataList数据存在
                                dataList.clear();
                                dataList.addAll(tempList);
                            } else {//dataList 无数据
                                dataList.addAll(tempList);
                            }
                        }
                    } else if (tempList != null) {//大于1  加载更多
                        dataList.addAll(tempList);
                    }
                    if (myAdapter == null) {
                        myAdapter = new ReviseActiviesYoujiangAdapter(ReviseActiviesYoujiangActivity.this, dataList, sp, 0);
                        mListView.setAdapter(myAdapter);
                    } else {
                        // Hands the same dataList back to the adapter so it redraws with the
                        // merged rows.
                        myAdapter.setDataList(dataList);
                    }
                    // Both finishers are called so whichever indicator (refresh or more) is active
                    // gets cleared.
                    mListView.doneRefresh();
                    mListView.doneMore();
                } else {
                    // Undoes the increment from onRefreshOrMore so the next load-more asks for the
                    // same page again. Page 1 is never lowered.
                    if (PAGEINDEX > 1) {
                        PAGEINDEX--;
                    }
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
            }
        });
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh == true) {
            // A refresh restarts from page 1 and re-enables load-more, which may have been
            // switched off after the last page.
            PAGEINDEX = 1;
            getDataList();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // No request is made once every server row is loaded. For example, with Total 23 and
            // pages of 10, pages 2 and 3 are fetched, and at size 23 the bottom view is shown and
            // load-more is disabled.
            if (Num == dataList.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getDataList();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        // position 0 is the list header
        if (position > 0) {
            Intent intent = new Intent(context, ReviseActivitiesYoujiangDetailNewActivity.class);
            // The list position minus one gives the adapter index; the activity guid is passed to
            // the detail screen.
            intent.putExtra("activityGuid", myAdapter.getItem(position - 1).getGuid());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Paging fields are set back to their initial values.
        Num = 0;
        PAGEINDEX = 1;
        PAGESIZE = 10;
        super.onDestroy();
    }

}
