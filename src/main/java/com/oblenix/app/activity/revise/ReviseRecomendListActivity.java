/*
 * Shows a paged list of articles for the category named by the launching intent, first from a
 * per-user cache file and then from the server. loadData fills the list from the cache and asks
 * the list view to refresh. The list view calls onRefreshOrMore, which sets PAGEINDEX and calls
 * getCategoryProjectPager. That method's callback merges rows into myZoneArtics, which the adapter
 * shares, and rewrites the cache for page one. EventBus events for upload progress and refresh
 * requests toggle the pending-upload banner and force refreshes.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseMyDiaryAdapter;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReviseRecomendListActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {

    private RelativeLayout mTitleBar;
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    private DynamicListView mListView;
    private ImageView mDefaultImage;
    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;
    private List<Map<String, Object>> myData;
    private ReviseMyDiaryAdapter myAdapter;
    /**
     * The same list instance is handed to the adapter, so it is always cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ZoneArtic> myZoneArtics;
    private String categoryGuid;
    private String categoryName;
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * One-based page number sent in the request path: reset to 1 on refresh, incremented on
     * load-more, and stepped back when a later page fails.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Server's total row count from "Total"; load-more stops once the list size equals it.
     */
    private int Num = 0;
    /**
     * Time of the previous title-bar tap, compared against the next tap to detect a double tap.
     */
    private long clickTitleBarTime = System.currentTimeMillis();
    ProgressUtil progressUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_my_diary);
        // Paired with the unregister in onDestroy; the onEventMainThread methods are delivered on
        // the UI thread.
        EventBus.getDefault().register(this);
        // initData must run first: it creates myZoneArtics and reads the extras that initView
        // needs for the adapter and title, and loadData needs both.
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is hidden on every resume and reappears only when a new upload event arrives.
        mWaitUploadLayout.setVisibility(View.GONE);
    }
    // Shows the cached first page, then refreshes from the server if online
    private void loadData(){
        // Same relative path that getCategoryProjectPager writes for page one, so this reads the
        // last successful first page for this user and category.
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetCategoryProjectPager_" + categoryGuid);
        Log.i(TAG, "======file=" + file.getAbsolutePath());
        if (file.exists()) {
            String data1 = FileUtil.readFile(getFilesDir().getAbsolutePath()+ "/" + sp.getGuid() + "/GetCategoryProjectPager_" + categoryGuid);
            Log.i(TAG, "===myZoneArtics.size()=" + myZoneArtics.size());
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(data1);
            // Total is taken from the cache too, so the load-more check in onRefreshOrMore works
            // before the server answers.
            Num = jsonObject.getIntValue("Total");
            String Rows = jsonObject.getString("Rows");
            ArrayList<ZoneArtic> zoneArtics = (ArrayList<ZoneArtic>) JSON.parseArray(Rows, ZoneArtic.class);
            if (zoneArtics != null) {
                myZoneArtics.clear();
                myZoneArtics.addAll(zoneArtics);
            }
            myAdapter.notifyDataSetChanged();
        }
        if (NetWorkUtil.isNetworkAvailable(this)) {
            // doRefresh leads back into onRefreshOrMore with isRefresh true, which fetches page
            // one.
            mListView.doRefresh();
        } else
            showToast("网络无连接");
    }
    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
        mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
        mListView = (DynamicListView) findViewById(R.id.listView);
        mDefaultImage = (ImageView) findViewById(R.id.defaultImage);

        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mWaitUploadLayout.setOnClickListener(this);

        mRight.setVisibility(View.GONE);
        mTitleBar.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mTitle.setText(categoryName);

        myAdapter = new ReviseMyDiaryAdapter(this, myZoneArtics, getSharePreferenceUtil());
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored and the rest shift down by one, so position 3 opens
                // myZoneArtics.get(2).
                if (position > 0) {
                    ZoneArtic zoneArtic = myZoneArtics.get(position - 1);
                    Intent intent = new Intent(context, ReviseRecomendActivity.class);
                    intent.putExtra("guid", zoneArtic.guid);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        myZoneArtics = new ArrayList<>();
        categoryGuid = getIntent().getStringExtra("categoryGuid");
        categoryName = getIntent().getStringExtra("categoryName");
    }

    public void onEventMainThread(UpdateProgress updateProgress) {
        UpdateProgress temp = null;
        // temp ends as the last entry whose uid matches, or null if the event's uid is not in
        // Constant.uploadList, in which case the banner logic below is skipped.
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }
        if (temp != null) {
            // For tracked type-1 uploads: states 0 and 1 show the banner with the number of queued
            // uploads, state 2 hides it, and any other state hides it and names the failed image
            // by curCount.
            if (temp.type == 1) {
                if (updateProgress.state == 0) {
                    mWaitUploadLayout.setVisibility(View.VISIBLE);
                    mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                    Log.i(TAG, "=====onEvent=== 开始上传");
                } else if (updateProgress.state == 1) {
                    mWaitUploadLayout.setVisibility(View.VISIBLE);
                    mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                } else if (updateProgress.state == 2) {
                    mWaitUploadLayout.setVisibility(View.GONE);
                    Log.i(TAG, "=====onEvent=== 上传完成");
                } else {
                    mWaitUploadLayout.setVisibility(View.GONE);
                    showToast("第" + updateProgress.curCount + "张图片上传失败");
                    Log.i(TAG, "=====onEvent=== 上传失败");
                }
            }
        }
        // Checked apart from the tracked-upload lookup, so these type-1 states act even when the
        // uid is not in Constant.uploadList: -1 reloads the list and -2 only hides the banner.
        if (updateProgress.state == -1 && updateProgress.type == 1) {
            Log.i(TAG, "=====onEvent=== 刷新界面");
            if (NetWorkUtil.isNetworkAvailable(this)) {
                mWaitUploadLayout.setVisibility(View.GONE);
                mListView.doRefresh();
            } else
                showToast("网络无连接");
        } else if (updateProgress.state == -2 && updateProgress.type == 1) {
            mWaitUploadLayout.setVisibility(View.GONE);
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
        }
    }

    public void onEventMainThread(ReFresh reFresh) {
        // Only state 1 triggers a reload; other states are ignored.
        if (reFresh.state == 1) {
            if (NetWorkUtil.isNetworkAvailable(this)) {
                mListView.doRefresh();
            } else
                showToast("网络无连接");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                startActivity(new Intent(this, ReviseAddDailyActivity.class));
                break;
            case R.id.titleBar:
                // A double tap on the title bar scrolls to the top and refreshes
                long time = System.currentTimeMillis();
                // Taps at 1000 ms and 1500 ms differ by 500, under 800, so the list refreshes; a
                // tap at 2400 after 1500 differs by 900 and does not. The stored time updates on
                // every tap.
                if (time - clickTitleBarTime < 800) {
                    mListView.smoothScrollToPosition(0);
                    mListView.doRefresh();
                }
                clickTitleBarTime = time;
                break;
            case R.id.waitUploadLayout:
                startActivity(new Intent(context, UploadFileDetailActivity.class));
                break;
        }
    }

    private void getCategoryProjectPager() {
        // For categoryGuid "abc" on page 2 this builds "abc/2/10".
        String parms = categoryGuid + "/" + PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(this, "ActivityInfo/GetCategoryProjectPager/", parms, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                // Both done calls run whatever the result, so the active spinner stops on failure
                // as well as success.
                if (mListView != null) {
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
                // Rolling back on failure makes the next load-more request the same page again;
                // page 1 is never decremented.
                if (code != 1 && PAGEINDEX > 1) {
                    PAGEINDEX--;
                }
                if (code == 1) {
                    if (obj != null) {
                        JSONObject jsonObject = JSON.parseObject((String) obj);
                        ArrayList<ZoneArtic> zoneArtics = (ArrayList<ZoneArtic>) JSON.parseArray(jsonObject.getString("Rows"), ZoneArtic.class);
                        Num = jsonObject.getIntValue("Total");
                        // Page one replaces the list and overwrites the cache file read by
                        // loadData; later pages are appended and not cached.
                        if (PAGEINDEX == 1) {
                            FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetCategoryProjectPager_" + categoryGuid);
                            if (zoneArtics != null) {
                                if (myZoneArtics.size() > 0) {
                                    myZoneArtics.clear();
                                    myZoneArtics.addAll(zoneArtics);
                                } else {
                                    myZoneArtics.addAll(zoneArtics);
                                }
                            }
                        } else {
                            myZoneArtics.addAll(zoneArtics);
                        }
                        // The placeholder image shows only when the merged list is empty.
                        if (myZoneArtics.size() == 0)
                            mDefaultImage.setVisibility(View.VISIBLE);
                        else
                            mDefaultImage.setVisibility(View.GONE);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the views after teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            // Refresh restarts at page one and re-enables load-more; the request is asynchronous,
            // so the bottom view is hidden before the response arrives.
            PAGEINDEX = 1;
            getCategoryProjectPager();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // With Total 25 and pages of 10, 10 and 5 loaded, the size is 25, so load-more stops
            // and the bottom view shows; at size 20 the page index moves to 3 instead.
            if (Num == myZoneArtics.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getCategoryProjectPager();
            }
        }
        return false;
    }
}
