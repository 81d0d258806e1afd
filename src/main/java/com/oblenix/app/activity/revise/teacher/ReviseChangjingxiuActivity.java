/*
 * Shows a paged, category-filtered list of ChangJingXiu items with pull-to-refresh and a category
 * popup. Categories are fetched into two parallel arrays: names for the popup and guids for
 * filtering. A broadcast carrying the chosen index sets categoryGuid and reloads page 1.
 * getChangJingXiu posts categoryGuid, PAGEINDEX and PAGESIZE and merges the response into the
 * adapter's backing list. initView must run before initData, because initData hands the adapter
 * the click listener that initView creates.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.adapter.ChangJingXiuListAdapter;
import com.oblenix.app.classes.model.ChangJingXiu;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景秀列表
 */
public class ReviseChangjingxiuActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.noData)
    TextView noData;
    @Bind(R.id.listView)
    DynamicListView listView;
    /**
     * Shared with the adapter: getChangJingXiu mutates this same list and then notifies, so the
     * list must not be replaced.
     */
    List<ChangJingXiu> list;//场景秀列表
    ChangJingXiuListAdapter myAdapter;
    /**
     * Filled together and index-aligned with popupItemsGuid: with three categories returned,
     * popupItems[2] is the third name and popupItemsGuid[2] is its guid.
     */
    private String[] popupItems;
    private String categoryGuid = "";
    private String[] popupItemsGuid;
    /**
     * Set to 1 before every request in this class, so with PAGESIZE 10 each request asks for the
     * first ten items.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private int Num = 0;//总条数
    private ChangJingXiu changJingXiu;
    private int clickPosition;
    private View.OnClickListener myListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjingxiu_list);
        ButterKnife.bind(this);
        initView();
        initData();
        registbroadcast();
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getAllCategoryList();
            listView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        listView.setIsCanDoMore(false);
        mTitle.setText("场景秀");
        mRight.setText("分类");
        // Clicks from adapter rows land here. The tag must hold the row position as an Integer,
        // which selects the tapped item into changJingXiu.
        myListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPosition = (int) v.getTag();
                changJingXiu = myAdapter.getItem(clickPosition);
                switch (v.getId()) {
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<ChangJingXiu>();
        myAdapter = new ChangJingXiuListAdapter(context, list);
        listView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(myListener);

    }

    @OnClick({R.id.left, R.id.right})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // Opens the popup only once categories have loaded. A missing or empty array
                // instead refetches categories and refreshes, so a tap also recovers from a failed
                // first load.
                if (popupItems != null && popupItems.length > 0) {
                    View menuView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
                    new PopupWindowScreenUtils(context, menuView, mRight, popupItems);
                } else {
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        getAllCategoryList();
                        listView.doRefresh();
                    } else {
                        showToast("网络无连接");
                    }
                }
                break;
        }
    }

    /**
     * 获取分类信息
     */
    public void getAllCategoryList() {
        NetAPIManager.requestReturnStrGet(context, "EasyShow/GetAllCategoryList", null, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // Only a status of 1 with a body rebuilds the arrays; any other reply leaves the
                // earlier categories in place, or null if none arrived.
                if (paramInt == 1 && paramObject != null) {
                    JSONArray array = JSON.parseArray(paramObject.toString());
                    popupItems = new String[array.size()];
                    popupItemsGuid = new String[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                        // Each element is re-parsed from its string form before name and guid are
                        // read.
                        JSONObject object = (JSONObject) JSON.parse(array.getString(i));
                        popupItems[i] = object.getString("name");
                        popupItemsGuid[i] = object.getString("guid");
                    }
                }
            }
        });
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Only the popup-selection action does work; the two scroll actions that are also
            // registered pass through. Constant.selItem must index within popupItemsGuid, which
            // needs the categories to have loaded.
            if (intent.getAction().equals("action_selPopupItem")) {
                categoryGuid = popupItemsGuid[Constant.selItem];
                PAGEINDEX = 1;
                getChangJingXiu();
            }

        }
    };


    /**
     * 获取场景秀列表
     */
    public void getChangJingXiu() {
        Map<String, Object> mapPram = new HashMap<String, Object>();
        mapPram.put("categoryGuid", categoryGuid);
        mapPram.put("pageIndex", PAGEINDEX);
        mapPram.put("pageSize", PAGESIZE);

        NetAPIManager.requestReturnStrPost(context, "EasyShow/GetEasyShowPage", mapPram, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // Runs before the status check, so the indicators stop even on failure. The null
                // check covers a reply that arrives after onDestroy has unbound the views.
                if (listView != null) {
                    listView.doneMore();
                    listView.doneRefresh();
                }
                if (paramInt == 1 && paramObject != null) {
                    JSONObject json = JSON.parseObject((String) paramObject);
                    // Total must be a numeric string, because parseInt throws on null or on other
                    // text.
                    Num = Integer.parseInt(json.getString("Total"));
                    List<ChangJingXiu> atfList = JSON.parseArray(json.getString("Rows"), ChangJingXiu.class);
                    // Only page 1 clears the list, even when it comes back empty; later pages append.
                    if (PAGEINDEX == 1) {
                        list.clear();
                    }
                    if (atfList != null && atfList.size() > 0) {
                        list.addAll(atfList);
                    }
                    // The adapter from initData is normally reused and notified. The else branch
                    // rebuilds it on the same list with the same listener.
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    } else {
                        myAdapter = new ChangJingXiuListAdapter(context, list);
                        listView.setAdapter(myAdapter);
                        myAdapter.setOnClickListener(myListener);
                    }
                    // Visibility follows the merged list, so an empty first page shows the no-data
                    // label.
                    if (noData != null) {
                        if (list.size() == 0) {
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            noData.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            PAGEINDEX = 1;
            getChangJingXiu();
        } else {
            listView.doneMore();
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // Pairs with registbroadcast in onCreate, so the receiver no longer reaches this finished
        // activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_selPopupItem");
        intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
        intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
        // From Android 13 an export flag can be passed, and RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from this app; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

    }

}
