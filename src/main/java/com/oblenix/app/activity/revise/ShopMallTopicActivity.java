/*
 * Shows one mall topic: a header image taken from the intent above a two-column grid of goods
 * loaded page by page, with a back bar that fades in as the list scrolls. initView builds the end
 * footer and the scroll listener, then initData wires the adapter wrapper, the header, and the
 * refresh and load-more listeners. Both listeners, plus one direct call at setup, go through
 * getMallProjectItem, which shares PAGEINDEX and total with them and merges each page into
 * topicSGoodList. The back bar's alpha is the scroll distance divided by bannerHeight, capped at
 * 1.
 */
package com.oblenix.app.activity.revise;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ShopMallTopicActivity extends BaseActivity {

    @Bind(R.id.recycleView)
    RecyclerView recycleView;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.iv)
    ImageView refreshImageView;
    @Bind(R.id.back)
    TextView back;
    @Bind(R.id.backLayout)
    RelativeLayout backLayout;


    private ShopMallIndexAdapter adapter;
    private AnimationDrawable animationDrawable;
    private String projectGuid;
    private int PAGEINDEX = 1;
    /**
     * Page size sent with every request.
     */
    private static int PAGESIZE = 10;
    /**
     * The adapter holds this same list, so it is changed in place and then announced with
     * notifyDataSetChanged.
     */
    private List<SGood> topicSGoodList;
    /**
     * Total row count from the last successful response; load-more compares it with the list size
     * to detect the end.
     */
    private int total;
    private RecycleViewHeaderAndFooterWrapper wrapper;
    private TextView footer;
    private Handler handler = new Handler();
    private GridLayoutManager mLayoutManager;
    private View header;
    /**
     * Scroll distance in pixels over which the back bar goes from transparent to opaque, set from
     * 188dp in initView.
     */
    private int bannerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_mall_topic);
        ButterKnife.bind(this);
        // initView runs first so the footer and bannerHeight exist before initData issues any
        // request.
        initView();
        initData();
        StatusBarTranslucentUtil.hideTranslucentStatus(context);
    }

    @Override
    protected void initData() {
        super.initData();
        projectGuid = getIntent().getStringExtra("projectGuid");
        String topicName=getIntent().getStringExtra("name");
        if (topicName != null) {
            ZhugeUtil.getInstance(context.getApplicationContext()).ZhugeBuriedPoint("商城专题",topicName);
        }
        topicSGoodList = new ArrayList<>();
        mLayoutManager = new GridLayoutManager(context, 2);
        recycleView.setLayoutManager(mLayoutManager);
        adapter = new ShopMallIndexAdapter(context, topicSGoodList);
        wrapper = new RecycleViewHeaderAndFooterWrapper<>(adapter);
        recycleView.setAdapter(wrapper);

        animationDrawable = (AnimationDrawable) refreshImageView.getDrawable();
        // Inflating with recycleView as parent but not attaching gives the header RecyclerView
        // layout params. The wrapper then shows it above the goods, with the image URL taken from
        // the faceImg extra.
        header = LayoutInflater.from(context).inflate(R.layout.shop_mall_topic_activity_header, recycleView, false);
        ImageView imageView = (ImageView) header.findViewById(R.id.faceImage);
        MyImageLoader.loadShopMallImage(context, imageView, getIntent().getStringExtra("faceImg"));
        wrapper.addHeaderView(header);

        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    animationDrawable.start();
                    // Back to page 1 with load-more switched on again, since reaching the end
                    // disables it.
                    refreshLayout.setEnableLoadmore(true);
                    PAGEINDEX = 1;
                    getMallProjectItem(projectGuid);
                } else {
                    refreshLayout.finishRefresh();
                    showToast("网络无连接");
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // All rows are loaded once total equals the list size. For example, with Total
                    // 15 the list holds 10, then 15 rows, and the third pull stops. The footer is
                    // posted after the same two seconds that the indicator is held open.
                    if (topicSGoodList != null && total == topicSGoodList.size()) {
                        refreshLayout.finishLoadmore(2000);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wrapper.addFootView(footer);
                                wrapper.notifyDataSetChanged();
                            }
                        }, 2000);
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        PAGEINDEX = PAGEINDEX + 1;
                        refreshLayout.setEnableLoadmore(true);
                        getMallProjectItem(projectGuid);
                    }
                } else {
                    refreshLayout.finishLoadmore();
                    showToast("网络无连接");
                }
            }
        });


        // A first page is also requested directly here when the network is up, besides the
        // autoRefresh above.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getMallProjectItem(projectGuid);
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initFooterView();
        bannerHeight = DensityUtil.dip2px(context,188);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The zero check avoids a division by zero, and values above 1 are clamped. For
                // example, with bannerHeight at 400 px, a scroll of 100 px gives alpha 0.25, and
                // 600 px gives full opacity.
                if(bannerHeight!=0){
                    float alpha =getScollYDistance()/(float)bannerHeight;
                    if(alpha>1){
                        backLayout.setAlpha(1);
                    }else{
                        backLayout.setAlpha(alpha);
                    }
                }
            }
        });
    }

    /**
     * 获取RecyclerView滚动的距离
     */
    public int getScollYDistance() {
        // The cast holds because GridLayoutManager extends LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        // Estimates the offset as position times the first visible item's height, minus that
        // item's top. For example, position 2, height 300 and top -50 give 2*300 + 50 = 650.
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }
    /**
     * Builds the end-of-list footer once: full width, wrapped height, centered text and 10dp
     * padding top and bottom.
     */
    private void initFooterView() {
        footer = new TextView(context);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(layoutParams);
        footer.setPadding(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
        footer.setGravity(Gravity.CENTER);
        footer.setText("已经全部加载完毕");
    }

    private void getMallProjectItem(String projectGuid) {
        /*Mall/GetMallProjectItem/{projectGuid}/{pageindex}/{pagesize}*/

        String params = projectGuid + "/" + PAGEINDEX + "/" + PAGESIZE;
        // Params follow projectGuid/page/size, for example p1/2/10 for the second page. The
        // callback closes both indicators because either refresh or load-more may have started the
        // request.
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallProjectItem/", params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();

                if (code == 1) {
                    if (obj != null) {
                        JSONObject jsonObject = JSON.parseObject(obj.toString());
                        total = jsonObject.getIntValue("Total");
                        JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                        List<SGood> tempList = JSON.parseArray(jsonArray.toString(), SGood.class);
                        if (tempList != null && tempList.size() > 0) {
                            // Page 1 over existing rows clears them and the end footer, so a
                            // refresh replaces the list rather than appending. A page with no rows
                            // leaves the list as it is.
                            if (PAGEINDEX == 1 && topicSGoodList != null && topicSGoodList.size() > 0) {
                                topicSGoodList.clear();
                                wrapper.removeFooterView(footer);
                                wrapper.notifyDataSetChanged();
                                topicSGoodList.addAll(tempList);

                            } else {
                                topicSGoodList.addAll(tempList);
                            }
                            wrapper.notifyDataSetChanged();

                        }
                    }

                } else if (PAGEINDEX > 1) {
                    // Only a non-1 code rolls a later page back, so the next load-more retries it;
                    // a failed page 1 stays at 1.
                    PAGEINDEX = PAGEINDEX - 1;
                }
            }
        });
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        onBackPressed();
    }
}
