/*
 * Shows a paged list of articles for one of two categories, picked by the int extra under FLAG: 1
 * selects the grow list endpoint and 0 or a missing extra selects child care. initData first fills
 * the list from a per-user cache file, then asks the server for page 1 when the network is up.
 * Pull-to-refresh resets PAGEINDEX to 1, and load-more raises it until the list size reaches the
 * server's Total. The shared callback in getIndexData merges each page into dataList, rewrites the
 * cache only for page 1, and undoes the page step when a later page fails. Tapping a row opens the
 * detail screen with type 35 or 34.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseTeacherParentStudyAdapter;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReviseChildCareAndGrassListActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Key of the int extra that initData reads; when it is missing the default 0 selects the child
     * care list.
     */
    public static String FLAG = "flag";
    private DynamicListView mListView;
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    private ReviseTeacherParentStudyAdapter adapter;
    private List<ZoneArtic> dataList;
    private SharePreferenceUtil sp;
        private Class ACTIVITY_TAG = getClass();
    /**
     * Page currently requested; getIndexData captures it, and refresh, load-more and failed later
     * pages change it.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Total row count reported by the server (or the cache); load-more stops once dataList holds
     * this many rows.
     */
    private int Num = 0;
    private int flag = 0;  //  1:代表种草;0:代表儿童护理

    /**
     * Starts this screen with the category flag; any value other than 1 behaves like 0.
     */
    public static void startActivity(Context context, int flag) {
        Intent intent = new Intent(context, ReviseChildCareAndGrassListActivity.class);
        intent.putExtra(FLAG, flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_revise_teacherparentstudy);
        // Returning false removes the handler after its first run, so the status bar mode is set
        // once, when the queue first goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());// 设置状态栏字体颜色深色主题
                return false;
            }
        });
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mRight.setVisibility(View.GONE);
        mLeft.setOnClickListener(this);
        mListView = (DynamicListView) findViewById(R.id.mListView);
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        flag = getIntent().getIntExtra(FLAG, 0);
        sp = getSharePreferenceUtil();
        dataList = new ArrayList<ZoneArtic>();
        //1:代表种草;0:代表儿童护理
        if (flag == 1 ) {
            mTitle.setText("种草清单");
        } else {
            mTitle.setText("儿童护理");
        }
        adapter = new ReviseTeacherParentStudyAdapter(context, dataList);
        mListView.setAdapter(adapter);
        // Reading the cache before the request lets the cached page show at once; the page 1
        // response then clears and replaces it.
        readCacheFile();
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getIndexData();
        } else {
            showToast("网络无连接");
        }
    }

    private void readCacheFile() {
        // Cache path is filesDir/<guid>/GetChildPage/<flag>, so each user and each category keeps
        // its own file; getIndexData passes the same relative path to FileUtil.writeFile.
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetChildPage/" + flag);
        if (file.exists()) {
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetChildPage/"
                    + flag);
            JSONObject jsonObject = JSON.parseObject(data);
            // Rows and Num are restored only when the cached JSON text contains Total; otherwise
            // the list stays empty until the network answers.
            if (jsonObject != null && jsonObject.toString().contains("Total")) {
                Num = Integer.parseInt(jsonObject.getString("Total"));
                ArrayList<ZoneArtic> tempList = (ArrayList<ZoneArtic>) JSON.parseArray(jsonObject.getString("Rows"),
                        ZoneArtic.class);
                dataList.addAll(tempList);
            }
            adapter.setDataList(dataList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 分页获取儿童护理或种草清单列表
     */
    public void getIndexData() {
        // Page and size are appended to the endpoint path, e.g. page 2 with size 10 gives "2/10".
        String param = PAGEINDEX + "/" + PAGESIZE;
        // Captured copy lets the callback tell which page this response answers, even if refresh
        // or load-more has moved PAGEINDEX since.
        final int pageIndex = PAGEINDEX;
        String url;
        if (flag == 1) {
            url = "ChildInfo/GetChildGrowPage/";
        } else {
            url = "ChildInfo/GetChildCarePage/";
        }
        NetAPIManager.requestReturnStrGetNoCache(context, url, param, new DataCallBack() {
            @Override
            public void processData(int what, String tag, Object obj) {
                // Both indicators are stopped on every response, success or failure.
                mListView.doneMore();
                mListView.doneRefresh();
                if (what == 1) {
                    if (null != obj && !TextUtils.isEmpty(obj.toString())) {
                        JSONObject jsonObject = JSON.parseObject((String) obj);
                        Num = Integer.parseInt(jsonObject.getString("Total"));
                        ArrayList<ZoneArtic> tempList = (ArrayList<ZoneArtic>) JSON.parseArray(
                                jsonObject.getString("Rows"), ZoneArtic.class);
                        // Page 1 replaces the list and rewrites the cache. Later pages only append,
                        // unless a refresh came in meanwhile, and are never cached.
                        if (pageIndex == 1) {
                            if (null != tempList) {
                                if (dataList.size() > 0) {
                                    dataList.clear();
                                    dataList.addAll(tempList);
                                } else {
                                    dataList.addAll(tempList);
                                }
                                FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetChildPage/" + flag);
                            }
                        } else if (pageIndex == PAGEINDEX) {
                            dataList.addAll(tempList);
                        }
                        adapter.setDataList(dataList);
                    }
                } else if (pageIndex > 1 && PAGEINDEX == pageIndex) {
                    PAGEINDEX--;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not a data row; data item i sits at position i + 1, so tapping position 3
        // opens adapter item 2.
        if (position > 0) {
            int type ;
            // The detail screen gets type 35 for the grow list and 34 for child care.
            if (flag == 1) {
                type = 35;
            } else {
                type = 34;
            }
            ReviseTeacherParentStudyDetailActivity.startActivity(context, adapter.getItem(position - 1).guid, adapter
                    .getItem(position - 1).imgUrl, adapter.getItem(position - 1).content, type);
        }
    }


    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // Refresh restarts at page 1 and re-enables load-more, which an earlier end-of-list may
        // have disabled.
        if (isRefresh) {
            PAGEINDEX = 1;
            getIndexData();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // No request when every row is loaded: with Total 23 and page size 10, pages give 10 +
            // 10 + 3 = 23, so the next load-more shows the bottom view and turns loading off.
            if (Num == dataList.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getIndexData();
            }

        }
        return false;
    }

    @Override
    protected void onPause() {
        // Records this class in Constant.ACTIVITYNAME each time the screen is paused.
        Constant.ACTIVITYNAME = ACTIVITY_TAG;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Num = 0;
        PAGEINDEX = 1;
        PAGESIZE = 10;
        super.onDestroy();
    }

}
