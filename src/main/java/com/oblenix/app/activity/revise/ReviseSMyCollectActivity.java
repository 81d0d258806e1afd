/*
 * Shows the user's mall favourites page by page. On creation the list is filled from a cached copy
 * of the first page's JSON, and then a network refresh replaces it. getMyCollect requests page
 * PAGEINDEX of size PAGESIZE. Page 1 replaces the list and rewrites the cache, while later pages
 * are appended. Load-more stops once Num, the server's Total, equals the number of rows loaded. A
 * long press deletes a favourite after confirmation. A quick double tap on the title bar scrolls
 * to the top and refreshes.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.oblenix.app.adapter.revise.ReviseSMyCollectAdapter;
import com.oblenix.app.model.revise.SCollectGood;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的收藏页面
 */
public class ReviseSMyCollectActivity extends BaseActivity implements  View.OnClickListener, DynamicListView.DynamicListViewListener {

    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    /**
     * The adapter is built over myCollects, which initData creates. After that the list is only
     * changed in place, followed by notifyDataSetChanged.
     */
    private ReviseSMyCollectAdapter myAdapter;
    private ArrayList<SCollectGood> myCollects;
    private DynamicListView mListView;
    private RelativeLayout mTitleBar;
    LinearLayout noDataLayout;
    TextView goNext;
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * One-based page number. A refresh resets it to 1 and each load-more increments it before
     * requesting.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10; // 每页的数量
    /**
     * The Total reported by the server, taken from the cache or the last response. It is compared
     * with myCollects.size() to decide whether more pages exist.
     */
    private int Num = 0;
    private int Total;
    /**
     * The time of the previous title-bar tap, used to detect a double tap in onClick.
     */
    private long clickTitleBarTime = System.currentTimeMillis();
    /**
     * Created anew each time a delete is confirmed, and null until the first delete.
     */
    ProgressUtil progressUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_my_collect);
        // initData must come before initView, which hands myCollects to the adapter. loadData
        // comes after, since it uses myAdapter, noDataLayout and mListView.
        initData();
        initView();
        loadData(); // 先去本地里面找有没有数据，有的话，加载数据，再去网络上刷新
        StatusBarTranslucentUtil.setTitleBarToStatusBar(context, mTitleBar);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 先加载本地的缓存，再刷新网络
     */
    private void loadData() {

        // The cache path is files dir / sp.getGuid() / GetCollectionPager, the same name that
        // getMyCollect passes to FileUtil.writeFile after a page-1 load.
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetCollectionPager");
        Log.i(TAG, "======file=" + file.getAbsolutePath());

        if (file.exists()) {
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/"
                    + "GetCollectionPager");
            Log.i(TAG, "===myCollects.size()=" + myCollects.size());
            // The cache holds the raw page-1 response, so it is parsed exactly like a network
            // reply: Total becomes Num and Rows becomes the item list.
            JSONObject jsonObject = JSON.parseObject(data);
            Num = jsonObject.getIntValue("Total");
            String Rows = jsonObject.getString("Rows");
            ArrayList<SCollectGood> collects = (ArrayList<SCollectGood>) JSON.parseArray(Rows, SCollectGood.class);
            // If Rows parses to null, the existing list is kept.
            if (collects != null) {
                myCollects.clear();
                myCollects.addAll(collects);
            }
            myAdapter.notifyDataSetChanged();
            if (myCollects.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }

        }

        // The refresh runs even when the cache was loaded, so cached rows show first and are then
        // replaced by the network result.
        if (NetWorkUtil.isNetworkAvailable(context)) { // 刷新网络数据
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }

    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mListView = (DynamicListView) findViewById(R.id.listView);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
        goNext = (TextView) findViewById(R.id.goNext);
        mTitleBar.setOnClickListener(this);
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        goNext.setOnClickListener(this);
        mTitle.setText("我的收藏");
        mRight.setVisibility(View.GONE);
        mLeft.setOnClickListener(this);

        myAdapter = new ReviseSMyCollectAdapter(context, myCollects);
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a favourite row. Data index is position - 1, so position 1
                // opens myCollects.get(0).
                if (position != 0) {
                    SCollectGood collect = myCollects.get(position - 1);
                    Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                    // The favourite's activeGuid is passed to the detail screen as "goodGuid".
                    intent.putExtra("goodGuid", collect.activeGuid);
                    startActivity(intent);
                }

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int itemPosition, long id) {
                if (itemPosition != 0) {
                    final int position = itemPosition - 1;
                    // The network is checked before the confirm dialog is shown, so an offline
                    // user gets a toast instead.
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        ToastUtil.showDialogRevise(context, "确定删除该收藏？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressUtil = new ProgressUtil(context);
                                progressUtil.progressShow("正在删除..");
                                // The index captured at long-press time is passed along, and the
                                // callback removes that index on success.
                                deleteCollect(myCollects.get(position).activeGuid, position);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.showToast(context, "网络无连接");
                    }
                }

                // Returning true consumes the long press, so the item click does not also open the
                // detail screen.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        myCollects = new ArrayList<SCollectGood>();
    }

    private void getMyCollect() {

        // For example, page 2 with size 10 gives "2/10".
        String params = PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallCollect/", params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    Num = jsonObject.getIntValue("Total");
                    String Rows = jsonObject.getString("Rows");
                    ArrayList<SCollectGood> collects = (ArrayList<SCollectGood>) JSON.parseArray(Rows,
                            SCollectGood.class);
                    // The callback reads PAGEINDEX when the response arrives. Page 1 overwrites
                    // the cache file and replaces the list, while higher pages append.
                    if (PAGEINDEX == 1) {
                        FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetCollectionPager"); // 缓存第一页数据
                        if (collects != null) {
                            if (myCollects.size() > 0) {
                                myCollects.clear();
                                myCollects.addAll(collects);
                            } else {
                                myCollects.addAll(collects);
                            }

                        }
                    } else {
                        myCollects.addAll(collects);
                    }
                    // Toggles the empty-state layout, which also holds the goNext link.
                    if (myCollects.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    // Both indicators are ended on success here and on failure in the else branch.
                    mListView.doneRefresh();
                    mListView.doneMore();
                    Log.i(TAG, "=====myCollects=" + myCollects.size());
                    myAdapter.notifyDataSetChanged();
                } else {
                    mListView.doneMore();
                    mListView.doneRefresh();
                }

            }
        });
    }

    /**
     * 删除收藏
     */
    private void deleteCollect(String guid, final int position) {
        NetAPIManager.requestReturnStrGet(context, "Mall/DelMallCollect/", guid, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (progressUtil != null) {
                    progressUtil.progressDismiss();
                }
                if (code == 1 && obj != null) {
                    // Success means the reply text contains "true". Any other reply, or a code
                    // other than 1, shows "删除失败".
                    if (((String) obj).contains("true")) {
                        ToastUtil.showToast(context, "删除成功");
                        myCollects.remove(position);
                        myAdapter.notifyDataSetChanged();
                        if (myCollects.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showToast(context, "删除失败");
                    }
                } else {
                    ToastUtil.showToast(context, "删除失败");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goNext:
                // Posts the string event "shop_to_index" for other subscribers, then leaves this
                // screen.
                EventBus.getDefault().post("shop_to_index");
                onBackPressed();
                break;
            case R.id.left:
                onBackPressed();

                break;
            case R.id.titleBar:
                long time = System.currentTimeMillis();
                // Two taps within 800 ms count as a double tap. For example, taps at 1000 and 1500
                // ms differ by 500, which triggers a refresh. The time is updated on every tap, so
                // the next tap is measured from the latest one.
                if (time - clickTitleBarTime < 800) {
                    mListView.smoothScrollToPosition(0);
                    mListView.doRefresh();
                }
                clickTitleBarTime = time;
                break;
        }


    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {

            if (isRefresh) {
                // A refresh restarts at page 1, hides the end-of-list footer and allows load-more
                // again.
                PAGEINDEX = 1;
                getMyCollect();
                mListView.hideBottomView();
                mListView.setIsCanDoMore(true);
            } else {
                // For example, with Num 23 and PAGESIZE 10, two loaded pages give 20 rows, so page
                // 3 is requested. With 23 rows loaded, load-more is switched off and the footer is
                // shown.
                if( Num == myCollects.size()){
                    mListView.doneMore();
                    mListView.showBottomView();
                    mListView.setIsCanDoMore(false);
                }else{
                    // The page number is advanced before the request, so the callback sees the new
                    // value and appends the rows.
                    PAGEINDEX++;

                    getMyCollect();
                }
            }
        return false;
    }
}
