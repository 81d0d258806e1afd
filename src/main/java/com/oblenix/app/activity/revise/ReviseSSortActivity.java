/*
 * Shows a shop screen with categories in one list and paged goods of the selected category in
 * another. Startup fetches the categories, fills the category list with their names, then asks for
 * page one of goods for the category at selectPosition. Picking another category resets paging and
 * repeats that request. Load-more on the goods list raises PAGEINDEX and fetches the next page.
 * Each goods response is checked against the page and category current when it arrives, so stale
 * replies are dropped.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSSortAdapter;
import com.oblenix.app.adapter.revise.ReviseSSortItemAdapter;
import com.oblenix.app.model.revise.SGood;
import com.oblenix.app.model.revise.SMallType;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ZhugeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 修改后-商城-分类
 *
 */
public class ReviseSSortActivity extends BaseActivity implements DynamicListView.DynamicListViewListener{
    @Bind(R.id.left) Button mLeft;
    @Bind(R.id.right) Button mRight;
    @Bind(R.id.title) TextView mTitle;
    @Bind(R.id.rightImage) ImageView rightImage;
    @Bind(R.id.listView) DynamicListView listView;
    @Bind(R.id.itemList) ListView itemListView;
    ReviseSSortAdapter myAdapter;
    ReviseSSortItemAdapter myItemAdapter;
    /**
     * Goods shown by myAdapter; cleared on page one or a category change, and appended to for
     * later pages.
     */
    List<SGood> list;
    /**
     * Category names, kept index-aligned with mallTypeList so a clicked row position also picks
     * the category guid.
     */
    List<String> itemList;

    /**
     * One-based page of goods last requested; reset to 1 on a category change and stepped back on
     * a failed load.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Goods count reported by the server for the current category; load-more stops once
     * list.size() equals it.
     */
    private int total;
    private int Num = 0;
    private long lastLoadMoreTime = System.currentTimeMillis();
    ArrayList<SMallType> mallTypeList; //类型
    /**
     * Row in the category list whose goods are shown; it starts at 0, so the first category is
     * loaded after startup.
     */
    private int selectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_sort);
        ButterKnife.bind(this);

        setSwipeBackEnable(false);

        initView();
        initData();

        // Without a connection no request is made, both lists stay empty, and nothing here
        // retries.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getSort();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();

        mTitle.setText("分类");
        mRight.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.icon_shop_search);

        // Pull-to-refresh is switched off, and this activity receives the list's load-more events
        // through onRefreshOrMore.
        listView.setDoMoreWhenBottom(false);
        listView.setIsCanDoRefresh(false);
        listView.setOnMoreListener(this);

        list = new ArrayList<SGood>();
        itemList = new ArrayList<String>();

        myAdapter = new ReviseSSortAdapter(context, list);
        listView.setAdapter(myAdapter);

        myItemAdapter = new ReviseSSortItemAdapter(context, itemList);
        itemListView.setAdapter(myItemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long ld) {
                if (position >= 0) {
                    Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                    intent.putExtra("goodGuid", list.get(position - 1).guid);
                    startActivity(intent);
                }
            }
        });

        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                myItemAdapter.setPosition(position);
                // Setting the same adapter again makes the list redraw its rows so the new
                // selection shows.
                itemListView.setAdapter(myItemAdapter);
                // Clears the goods and paging state before the request, so the previous category's
                // goods vanish at once and the reply is treated as page one.
                list.clear();
                myAdapter.notifyDataSetChanged();
                PAGEINDEX = 1;
                total = 0;
                getItemGoods(mallTypeList.get(selectPosition).guid);

                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城分类列表", myItemAdapter.getItem(position));
            }
        });
    }

    @OnClick({R.id.left, R.id.rightImage})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.rightImage:
                Intent intent = new Intent(this, ReviseSSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取分类
     */
    private void getSort() {
        String param = "";
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallTypes", param, new DataCallBack() {
            @Override
            public void processData(int state, String msg, Object result) {
                // The reply is handled only while listView is still bound; after onDestroy has
                // unbound the views, the response is ignored.
                if (listView != null) {
                    listView.doneMore();
                    listView.doneRefresh();
                    if (state == 1) {
                        if (result != null) {
                            // Replaces the whole category list but keeps selectPosition, so that
                            // index must stay within the new list's size.
                            mallTypeList = (ArrayList<SMallType>) JSON.parseArray((String)result,
                                    SMallType.class);
                            if (mallTypeList != null && mallTypeList.size() > 0) {
                                itemList.clear();
                                for (int i = 0; i < mallTypeList.size(); i++) {
                                    itemList.add(mallTypeList.get(i).name);
                                }
                                myItemAdapter.notifyDataSetChanged();
                                PAGEINDEX = 1;
                                getItemGoods(mallTypeList.get(selectPosition).guid);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取商品
     */
    private void getItemGoods(final String typeGuid) {
        // Snapshot of the page this request asks for, compared in the callback against PAGEINDEX
        // at reply time.
        final int requestPage = PAGEINDEX;
        listView.hideBottomView();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("role", "" + sp.getRole());
        hashMap.put("name", "");
        hashMap.put("typeGuid", typeGuid);
        hashMap.put("pageIndex", "" + PAGEINDEX);
        hashMap.put("pageSize", "" + PAGESIZE);
        hashMap.put("schGuid", sp.getSchGuid());

        NetAPIManager.requestReturnStrPostNoCache(context, "Mall/GetSearchActive", hashMap, new DataCallBack() {
            @Override
            public void processData(int state, String msg, Object result) {
                // Drops replies that no longer match. For example, if page 2 was requested and the
                // user then picked another category, PAGEINDEX is back to 1, so 2 differs and the
                // old reply is ignored.
                if (requestPage != PAGEINDEX || !typeGuid.equals(mallTypeList.get(selectPosition).guid)) {
                    return;
                }
                if (state == 1 && result != null) {
                    JSONObject object = JSON.parseObject((String) result);
                    if (listView != null && object != null) {
                        total = object.getIntValue("Total");
                        String Rows = object.getString("Rows");
                        ArrayList<SGood> listTemp = (ArrayList<SGood>) JSON.parseArray(Rows, SGood.class);
                        // Page one replaces the goods; later pages append to them.
                        if (PAGEINDEX == 1) {
                            list.clear();
                        }
                        if (listTemp != null) {
                            list.addAll(listTemp);
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                    stopRefresh();
                } else {
                    // A failed page is taken back so the next load-more asks for the same page
                    // again: a failure on page 3 leaves PAGEINDEX at 2, and the next scroll
                    // requests 3 again.
                    if (PAGEINDEX > 1) {
                        PAGEINDEX--;
                    }
                    stopRefresh();
                }
            }
        });
    }

    /**
     * 结束列表的刷新和加载更多状态
     */
    private void stopRefresh() {
        if (listView != null) {
            listView.doneMore();
            listView.doneRefresh();
        }
    }

    /**
     * 下拉刷新或加载更多
     *
     * @param dynamicListView
     * @param isRefresh
     * @return
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            // Refresh requests do nothing here, since pull-to-refresh is disabled in initView.
            if (isRefresh) {
            } else {
                // All goods are loaded when the count matches total. For example, total 25 with 20
                // shown raises PAGEINDEX from 2 to 3 and asks for the last 5. With 25 shown, the
                // list just ends its load-more state and shows its bottom view.
                if (total == list.size()) {
                    listView.doneMore();
                    listView.showBottomView();
                } else {
                    PAGEINDEX++;
                    getItemGoods(mallTypeList.get(selectPosition).guid);
                }
            }
        } else {
            showToast("网络无连接");
            stopRefresh();
        }
        // Always returns false, whichever branch ran.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields, which the pending callbacks check before updating the
        // lists.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so pressing back posts the "shop_to_index" event instead of running
        // the default back handling.
        EventBus.getDefault().post("shop_to_index");
    }
}
