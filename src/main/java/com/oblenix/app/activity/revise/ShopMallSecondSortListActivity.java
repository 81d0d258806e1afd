/*
 * Shows one second-level mall category as a two-column grid of goods, loaded from the server ten
 * at a time through pull-to-refresh and load-more. initData reads the category guid and name from
 * the intent, wraps the adapter so a footer can be added, and installs refresh and load-more
 * listeners. Both listeners call getSecondSortList and share PAGEINDEX with it. The response
 * callback merges rows into secondSortList, the list the adapter holds, and records Total so
 * load-more can tell when everything is loaded and show an end footer instead of requesting again.
 */
package com.oblenix.app.activity.revise;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.RecycleViewHeaderAndFooterWrapper;
import com.oblenix.app.adapter.revise.ShopMallIndexAdapter;
import com.oblenix.app.model.revise.SGood;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ShopMallSecondSortListActivity extends BaseActivity {

    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.recycleView)
    RecyclerView recycleView;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;

    private ShopMallIndexAdapter adapter;
    private AnimationDrawable animationDrawable;
    private String typeGuid;
    private String typeName;
    /**
     * Current 1-based page. Refresh resets it to 1, load-more advances it before requesting, and a
     * failed request on a later page steps it back.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<SGood> secondSortList;
    /**
     * Total row count from the last successful response, compared with secondSortList.size() to
     * detect the last page.
     */
    private int total;
    /**
     * End-of-list marker, added to the wrapper as a footer once all rows are loaded and removed
     * again when page 1 reloads over existing rows.
     */
    private TextView footer;
    private RecycleViewHeaderAndFooterWrapper wrapper;

    /**
     * Created with the activity on the main thread; used to delay adding the footer until the
     * load-more indicator closes.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_mall_second_sort_list);
        ButterKnife.bind(this);
        // initData runs before initView. It builds the footer itself, and initView only fills the
        // title bar.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        typeGuid = getIntent().getStringExtra("goodGuid");
        typeName=getIntent().getStringExtra("name");
        if (typeName != null) {
            ZhugeUtil.getInstance(context.getApplicationContext()).ZhugeBuriedPoint("商城二级分类",typeName);
        }
        secondSortList = new ArrayList<>();
        initFooterView();

        recycleView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ShopMallIndexAdapter(context, secondSortList, "need_top_padding");
        wrapper = new RecycleViewHeaderAndFooterWrapper<>(adapter);
        recycleView.setAdapter(wrapper);

        animationDrawable = (AnimationDrawable) iv.getDrawable();
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.autoRefresh();
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Without a category guid there is nothing to request, so the refresh indicator is
                // simply closed.
                if (TextUtils.isEmpty(typeGuid)) {
                    refreshLayout.finishRefresh();
                } else {
                    animationDrawable.start();
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        refreshLayout.setEnableLoadmore(true);
                        // Page 1 makes the callback clear the old rows before adding new ones.
                        // Load-more is re-enabled here because reaching the end turns it off.
                        PAGEINDEX = 1;
                        getSecondSortList();
                    } else {
                        refreshLayout.finishRefresh();
                        showToast("网络无连接");
                    }
                }

            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (TextUtils.isEmpty(typeGuid)) {
                    refreshLayout.finishLoadmore();
                } else {
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        // Equal counts mean every row is loaded. Example: with Total 23 and pages
                        // of 10 the list holds 10, 20, then 23 rows, and the next pull finds 23 ==
                        // 23 and stops requesting. An empty list with Total 0 also matches.
                        if (secondSortList.size() == total) {
                            // finishLoadmore(2000) holds the indicator for two seconds, and the
                            // footer is posted with the same delay so it appears as the indicator
                            // closes. Load-more stays off until the next refresh.
                            refreshLayout.finishLoadmore(2000);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    wrapper.addFootView(footer);
                                    wrapper.notifyDataSetChanged();
                                }
                            }, 2000);
                            refreshlayout.setEnableLoadmore(false);
                        } else {
                            PAGEINDEX = PAGEINDEX + 1;
                            getSecondSortList();
                        }
                    } else {
                        refreshLayout.finishLoadmore();
                        showToast("网络无连接");
                    }
                }
            }
        });
    }

    /**
     * Builds the end-of-list TextView once: full width, wrapped height, centered text and 10dp
     * padding above and below.
     */
    private void initFooterView() {
        footer = new TextView(context);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(layoutParams);
        footer.setPadding(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
        footer.setGravity(Gravity.CENTER);
        footer.setText("已经全部加载完毕");
    }

    @Override
    protected void initView() {
        super.initView();
        // An absent or empty name leaves the title blank. The right title-bar button is hidden on
        // this screen.
        if(!TextUtils.isEmpty(typeName)){
            title.setText(typeName);
        }else{
            title.setText("");
        }
        right.setVisibility(View.GONE);
    }

    @OnClick(R.id.left)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * Requests one page as guid/page/size; for example, guid g1 on page 3 gives params g1/3/10 for
     * the Mall/GetMallTypeSecondItem/ path. The callback closes both the refresh and the load-more
     * indicators because either one may have started the request.
     */
    private void getSecondSortList() {
        String params = typeGuid + "/" + PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallTypeSecondItem/", params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();

                // A non-1 code on a later page rolls PAGEINDEX back, so the next load-more asks
                // for the same page again. For example, a failed page 3 leaves it at 2, and the
                // retry requests 3.
                if (code != 1 && PAGEINDEX > 1) {
                    PAGEINDEX = PAGEINDEX - 1;
                }
                if (code == 1) {
                    if (obj != null) {
                        JSONObject jsonObject = JSON.parseObject(obj.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                        total = jsonObject.getIntValue("Total");
                        List<SGood> tempList = JSON.parseArray(jsonArray.toString(), SGood.class);
                        // A page with no rows changes nothing, so the rows already shown stay.
                        if(tempList!=null&&tempList.size()>0){
                            // On page 1 with rows already shown, the old rows and the end footer
                            // are dropped first, so a refresh replaces the list instead of
                            // appending to it.
                            if (PAGEINDEX == 1 && secondSortList != null && secondSortList.size() > 0) {
                                secondSortList.clear();
                                wrapper.removeFooterView(footer);
                                wrapper.notifyDataSetChanged();
                                secondSortList.addAll(tempList);
                            } else {
                                secondSortList.addAll(tempList);
                            }
                            wrapper.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
}
