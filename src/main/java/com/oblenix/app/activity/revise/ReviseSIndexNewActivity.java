/*
 * Shows the shop home screen: a two-column RecyclerView of goods, wrapped with header views for a
 * banner, a topic strip, a top-goods grid and a list title. A footer is added once every page is
 * loaded. A pull-to-refresh runs four requests in a fixed chain: banner, topics, top goods, then
 * the first goods page. Each callback starts the next one whether or not its own request
 * succeeded. Successful responses are cached per user and read back into the same views when there
 * is no network at startup. A header is removed when its section has no data, and all headers are
 * re-added on each refresh.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.HorizontalListViewAdapter;
import com.oblenix.app.adapter.revise.RecycleViewHeaderAndFooterWrapper;
import com.oblenix.app.adapter.revise.ShopMallIndexAdapter;
import com.oblenix.app.adapter.revise.TopItemAdapter;
import com.oblenix.app.model.revise.SGood;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.view.HorizontalListView;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.mylibrary.XBanner;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviseSIndexNewActivity extends BaseActivity implements XBanner.XBannerAdapter {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.rightImage)
    ImageView rightImage;
    @Bind(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Holds indexGoodList directly, so appending to that list and notifying the wrapper is enough
     * to show new rows.
     */
    private ShopMallIndexAdapter adapter;
    /**
     * Adds the header and footer views around adapter and is the adapter set on the RecyclerView,
     * so every change notification goes through it.
     */
    private RecycleViewHeaderAndFooterWrapper wrapper;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page of the goods list. It is reset to 1 on refresh and raised before each
     * load-more request. If a request for a page above 1 fails, it is lowered back so that the
     * next pull asks for the same page again.
     */
    private int PAGEINDEX = 1;
    /**
     * Rows per request; together with PAGEINDEX it forms the request path suffix, for example page
     * 2 gives "2/10".
     */
    private final int PAGESIZE = 10;
    private GridLayoutManager mLayoutManager;
    private HorizontalListView horizontalListView;
    private HorizontalListViewAdapter horizontalListViewAdapter;
    /**
     * Built once in initFooterView; the load-more path adds it when every row is loaded, and a
     * page-1 reload removes it.
     */
    private TextView footer;
    private GridView topItemGrid;
    private TopItemAdapter topAdapter;
    @Bind(R.id.iv)
    ImageView imageView;
    /**
     * Taken from the iv image's drawable in initView and started at the beginning of each refresh.
     */
    private AnimationDrawable animationDrawable;
    /**
     * banner商品列表
     */
    List<SGood> bannerGoodlist;
    /**
     * banner商品图片链接
     */
    List<String> bannerUrls = new ArrayList<>();
    /**
     * 首页商品列表
     */
    List<SGood> indexGoodList;

    /**
     * 列表总数量
     */
    private int total;

    /**
     * Found inside bannerHeader rather than bound from the activity layout. It is created in
     * initData, which onCreate runs before onResume and onStop start and stop its auto play.
     */
    XBanner banner;
    FrameLayout bannerLayout;

    /**
     * banner商品头view
     */
    private LinearLayout bannerHeader;
    /**
     * 专题活动头view
     */
    private View topicHeader;
    /**
     * Title shown above the goods grid; removed whenever a goods load or cache read leaves
     * indexGoodList empty.
     */
    private View indexTitleHeader;
    /**
     * 商品榜上的view
     */
    private View topItemHeader;
    /**
     * 专题活动列表
     */
    List<SGood> topicGoodList;
    /**
     * 商品榜上的商品列表
     */
    List<SGood> topGoodList;
    /**
     * 要添加的header list
     */
    private List<View> headerViewList = new ArrayList<>();
    /**
     * Created with the activity on the main thread, so the delayed footer update runs on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_index_new);
        // Binding must come before initData, which already uses recycleView.
        ButterKnife.bind(this);
        this.setSwipeBackEnable(false);
        // initData must run before initView, because both the refresh listener and the offline
        // path use the wrapper and the header list that initData builds.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banner.startAutoPlay();
    }

    @Override
    protected void initData() {
        super.initData();
        bannerGoodlist = new ArrayList<>();
        indexGoodList = new ArrayList<>();
        topGoodList = new ArrayList<>();
        topicGoodList = new ArrayList<>();
        // Two columns per row for the goods grid.
        mLayoutManager = new GridLayoutManager(context, 2);
        recycleView.setLayoutManager(mLayoutManager);
        adapter = new ShopMallIndexAdapter(context, indexGoodList);
        wrapper = new RecycleViewHeaderAndFooterWrapper(adapter);


        // Inflated against recycleView without attaching it, so the root gets layout params suited
        // to that parent; the wrapper adds it later.
        bannerHeader = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.revise_listview_header_of_s_sort, recycleView, false);
        bannerLayout = (FrameLayout) bannerHeader.findViewById(R.id.bannerLayout);
        banner = (XBanner) bannerHeader.findViewById(R.id.banner);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Sets the banner height to two thirds of the screen width; on a 1080-pixel-wide screen,
        // 1080 / 3.0 × 2 gives 720.
        layoutParams2.height = (int) ((ScreenUtils.getScreenWidth(context) / 3.0f) * 2);
        // addHeaderViews adds the headers in the order of this list: banner, topics, top goods,
        // then title.
        headerViewList.add(bannerHeader);

        topicHeader = LayoutInflater.from(context).inflate(R.layout.shopmall_topic_header, recycleView, false);
        horizontalListView = (HorizontalListView) topicHeader.findViewById(R.id.horizontalListView);
        horizontalListViewAdapter = new HorizontalListViewAdapter(topicGoodList, context);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks the position against the current list before reading it, because
                // showTopic can replace the list's contents.
                if (topicGoodList != null && position < topicGoodList.size()) {
                    SGood sGood = topicGoodList.get(position);
                    Intent intent = new Intent(context, ShopMallTopicActivity.class);
                    // Passes the topic's guid, cover image and name to the topic screen under
                    // these keys.
                    intent.putExtra("projectGuid", sGood.guid);
                    intent.putExtra("faceImg", sGood.faceImg);
                    intent.putExtra("name", sGood.name);
                    context.startActivity(intent);
                }
            }
        });
        horizontalListView.setAdapter(horizontalListViewAdapter);
        headerViewList.add(topicHeader);

        topItemHeader = LayoutInflater.from(context).inflate(R.layout.shop_mall_index_top_item_header, recycleView, false);
        topItemGrid = (GridView) topItemHeader.findViewById(R.id.topItemGridView);
        topAdapter = new TopItemAdapter(context, topGoodList);
        topItemGrid.setAdapter(topAdapter);
        headerViewList.add(topItemHeader);

        indexTitleHeader = LayoutInflater.from(context).inflate(R.layout.shop_mall_index_title, recycleView, false);
        headerViewList.add(indexTitleHeader);
        // The footer must exist before any load-more or page-1 reload tries to add or remove it.
        initFooterView();
        recycleView.setAdapter(wrapper);


    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("幼教商城");
        mRight.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.icon_shop_search);

        // The cast assumes the layout gives the iv image an AnimationDrawable.
        animationDrawable= (AnimationDrawable) imageView.getDrawable();
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.shopMallRefreshLayout);
        // Automatic load-more is turned off, so the next page loads only when the user pulls up.
        refreshLayout.setEnableAutoLoadmore(false);
        // Starts the first refresh through the same listener path that a manual pull uses.
        refreshLayout.autoRefresh();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                animationDrawable.start();
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // Clears and re-adds all headers, because the previous fetch may have removed
                    // some of them for having no data, and adding without clearing could duplicate
                    // the rest.
                    wrapper.removeAllHeaderView();
                    addHeaderViews();
                    // Turns load-more back on, because reaching the last page turns it off.
                    refreshLayout.setEnableLoadmore(true);
                    PAGEINDEX=1;
                    // Starts the four-request chain; getMallIndexItem at its end is the only step
                    // that finishes the refresh.
                    getBannerGoods();
                }else {
                    // Offline, the refresh is closed at once and the data already shown stays
                    // unchanged.
                    refreshLayout.finishRefresh();

                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // 总数和已加载的条数一致时不再加载更多
                    if (indexGoodList != null && total == indexGoodList.size()) {
                        // The load-more spinner closes after 2000 ms, and the footer is added
                        // after the same delay so the two appear together.
                        refreshLayout.finishLoadmore(2000);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                wrapper.addFootView(footer);
                                wrapper.notifyDataSetChanged();
                            }
                        }, 2000);
                        // Disables further pulls until a refresh turns load-more back on.
                        refreshlayout.setEnableLoadmore(false);

                    } else {
                        // The page is raised before the request, which reads PAGEINDEX when it
                        // builds its path.
                        PAGEINDEX++;
                        refreshlayout.setEnableLoadmore(true);
                        getMallIndexItem();
                    }
                } else {
                    showToast("网络无连接");
                }


            }
        });
        // With no network at startup, the headers are added and filled from the cache files
        // instead of waiting for a refresh.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            addHeaderViews();
            refreshLayout.setEnableLoadmore(false);
            showCacheData();
        }
    }

    /**
     * 当网络无连接的时候显示缓存的数据
     */
    private void showCacheData() {
        showCacheBanner();
        showCacheTopic();
        showCacheMallTopItem();
        showCacheMallIndexItem();
    }

    /**
     * Adds each stored header to the wrapper in list order; callers clear the wrapper first
     * whenever it may already hold headers.
     */
    private void addHeaderViews() {
        if (headerViewList != null) {
            for (int i = 0; i < headerViewList.size(); i++) {
                View view = headerViewList.get(i);
                wrapper.addHeaderView(view);
            }
        }
    }

    /**
     * The footer is a full-width, centered text row with 10 dp of padding above and below,
     * converted to pixels for the current density.
     */
    private void initFooterView() {
        footer = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(layoutParams);
        footer.setPadding(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
        footer.setGravity(Gravity.CENTER);
        footer.setText("已经全部加载完毕");

    }

    /**
     * The back button leaves the screen, and the search icon opens the search screen.
     */
    @OnClick({R.id.left, R.id.rightImage})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.rightImage:
                Intent intent = new Intent(this, ReviseSSearchNewActivity.class);
                // The top-goods list is attached only when it has items, and the cast requires
                // that list to be Serializable.
                if (topGoodList != null && topGoodList.size() > 0) {
                    intent.putExtra("topGoodList", (Serializable) topGoodList);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取首页商城顶部的图片
     */
    private void getBannerGoods() {
        // First request of the refresh chain; it fetches the banner goods.
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallBannerV2", "", new DataCallBack() {
            @Override
            public void processData(int returnCode, String paramenters, Object data) {
                // The next request is started before the result is checked, so the chain continues
                // even when this request fails.
                getMallTopic();
                if (returnCode == 1 && data != null) {

                    // The raw response is saved under the same guid and name that showCacheBanner
                    // reads back.
                    FileUtil.writeFile(context, data.toString(), sp.getGuid() + "/getBannerGoods");
                    showBanner(data.toString());
                }
            }
        });

    }

    /**
     * 获取幼教商城的主题活动列表
     */
    private void getMallTopic() {

        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallProject", "", new DataCallBack() {
            @Override
            public void processData(int returnCode, String paramenters, Object data) {
                // Starts the top-goods request whatever this response holds.
                getMallTopItem();
                if (returnCode == 1 && data != null) {
                    FileUtil.writeFile(context, data.toString(), sp.getGuid() + "/getMallTopic");

                    showTopic(data.toString());

                } else {

                    // A failed request hides the topic strip rather than leaving it empty.
                    wrapper.removeHeaderView(topicHeader);
                }
            }
        });
    }

    /**
     * 获取幼教商城的商品
     */
    private void getMallIndexItem() {
        // The path suffix is page and size, for example "1/10" for the first page.
        String params = PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallIndexItem/", params, new DataCallBack() {
            @Override
            public void processData(int returnCode, String paramenters, Object data) {
                // Both finish calls are made because this request ends either a refresh or a
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();

                if (returnCode == 1 && data != null) {
                    JSONObject jsonObject = JSON.parseObject(data.toString());
                    if (jsonObject != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                        // Total is the full row count reported by the server, which the load-more
                        // check compares with the rows loaded so far.
                        total = jsonObject.getIntValue("Total");
                        if (jsonArray != null) {

                            List<SGood> tempList = JSON.parseArray(jsonArray.toString(), SGood.class);
                            if (tempList != null && tempList.size() > 0) {

                                // Only the first page is cached, so the offline view shows at most
                                // one page.
                                if (PAGEINDEX == 1) {
                                    FileUtil.writeFile(context, data.toString(), sp.getGuid() + "/getMallIndexItem");
                                }
                                // A page-1 result while rows already exist replaces them and
                                // removes the footer, so a refresh after reaching the end starts
                                // over. On the first load the list is empty and the rows are
                                // simply appended.
                                if (PAGEINDEX == 1 && indexGoodList != null && indexGoodList.size() > 0) {

                                    indexGoodList.clear();
                                    wrapper.removeFooterView(footer);
                                    wrapper.notifyDataSetChanged();
                                    indexGoodList.addAll(tempList);

                                } else {
                                    indexGoodList.addAll(tempList);

                                }
                                wrapper.notifyDataSetChanged();

                            } else {
                                // An empty page removes the list title header when no rows are
                                // shown.
                                if (indexGoodList.isEmpty()) {
                                    wrapper.removeHeaderView(indexTitleHeader);
                                }
                            }
                        }
                    }
                } else {
                    // Undoes the increment made by load-more, so a failed page 3 sets the page
                    // back to 2 and the next pull asks for page 3 again.
                    if (PAGEINDEX > 1) {
                        PAGEINDEX--;
                    }
                    if (indexGoodList.isEmpty()) {
                        wrapper.removeHeaderView(indexTitleHeader);
                    }
                }

            }
        });
    }

    /**
     * 获取榜上的商品
     */
    private void getMallTopItem() {
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallTopItem", "", new DataCallBack() {
            @Override
            public void processData(int returnCode, String paramenters, Object data) {
                // Last link of the chain: starts the page-1 goods request whatever this response
                // holds.
                getMallIndexItem();
                if (returnCode == 1 && data != null) {
                    FileUtil.writeFile(context, data.toString(), sp.getGuid() + "/getMallTopItem");
                    showMallTopItem(data.toString());


                } else {

                    // A failed request hides the top-goods header.
                    wrapper.removeHeaderView(topItemHeader);
                }
            }
        });
    }


    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // The position matches bannerGoodlist because showBanner builds bannerUrls from it in the
        // same order.
        MyImageLoader.loadShopMallImage(context, (ImageView) view, bannerGoodlist.get(position).img);
    }

    /**
     * 显示缓存里的首页顶部图片
     */
    private void showCacheBanner() {
        // If no cache file exists, nothing is removed and the banner header stays as added.
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + "getBannerGoods");
        if (file.exists()) {
            String data1 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + "getBannerGoods");
            if (!TextUtils.isEmpty(data1)) {
                showBanner(data1);
            } else {
                wrapper.removeHeaderView(bannerHeader);
            }
        }
    }

    /**
     * 显示顶部图片
     */
    private void showBanner(String data) {
        // Clears the old URLs so that repeated calls do not append duplicates.
        bannerUrls.clear();
        // Replaces the list object; the click listener reads this field when a click happens, so
        // it always uses the latest banner list.
        bannerGoodlist = JSON.parseArray(data, SGood.class);
        if (bannerGoodlist != null && bannerGoodlist.size() > 0) {

            bannerLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < bannerGoodlist.size(); i++) {
                SGood sGood = bannerGoodlist.get(i);
                bannerUrls.add(sGood.img);

            }

            // The null second argument means no caption list is given with the images.
            banner.setData(bannerUrls, null);
            banner.setmAdapter(this);
            banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, int position) {
                    Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                    intent.putExtra("goodGuid", bannerGoodlist.get(position).guid);
                    context.startActivity(intent);
                }
            });
        } else {
            wrapper.removeHeaderView(bannerHeader);
        }
    }

    /**
     * 显示缓存里的主题活动列表
     */
    private void showCacheTopic() {
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + "getMallTopic");
        if (file.exists()) {
            String data1 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + "getMallTopic");
            if (!TextUtils.isEmpty(data1)) {
                showTopic(data1);
            } else {
                wrapper.removeHeaderView(topicHeader);
            }
        }
    }

    /**
     * 显示活动列表
     */
    private void showTopic(String obj) {
        // The existing topicGoodList object is refilled in place because horizontalListViewAdapter
        // and the item click listener both hold it.
        List<SGood> tempList = JSON.parseArray(obj, SGood.class);
        if (tempList != null && tempList.size() > 0) {
            topicGoodList.clear();
            topicGoodList.addAll(tempList);
            horizontalListViewAdapter.notifyDataSetChanged();
        } else {
            wrapper.removeHeaderView(topicHeader);
        }
    }

    /**
     * 显示缓存里的榜上商品列表
     */
    private void showCacheMallTopItem() {
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + "getMallTopItem");
        if (file.exists()) {
            String data1 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + "getMallTopItem");
            if (!TextUtils.isEmpty(data1)) {
                showMallTopItem(data1);
            } else {
                wrapper.removeHeaderView(topItemHeader);
            }
        }
    }

    /**
     * 显示榜上的商品列表
     */
    private void showMallTopItem(String obj) {
        // Replaces topGoodList with the parsed list and hands the new object to the adapter
        // through setList; the search click also reads this field.
        topGoodList = JSON.parseArray(obj.toString(), SGood.class);
        if (topGoodList != null && topGoodList.size() > 0) {
            topAdapter.setList(topGoodList);
        } else {
            wrapper.removeHeaderView(topItemHeader);
        }
    }

    /**
     * 显示缓存里的首页商品列表
     */
    private void showCacheMallIndexItem() {
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + "getMallIndexItem");
        if (file.exists()) {
            String data1 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + "getMallIndexItem");
            if (!TextUtils.isEmpty(data1)) {
                JSONObject jsonObject = JSON.parseObject(data1.toString());
                if (jsonObject == null) {
                    wrapper.removeHeaderView(indexTitleHeader);
                } else {
                    JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                    // Restores the total so the load-more check has a value if the network comes
                    // back.
                    total = jsonObject.getIntValue("Total");
                    if (jsonArray == null) {
                        wrapper.removeHeaderView(indexTitleHeader);
                    } else {
                        List<SGood> tempList = JSON.parseArray(jsonArray.toString(), SGood.class);
                        // Appends the cached first page to whatever the list already holds.
                        indexGoodList.addAll(tempList);
                        wrapper.notifyDataSetChanged();
                    }
                }
            } else {
                wrapper.removeHeaderView(indexTitleHeader);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the auto play that onResume starts, keeping the two calls paired.
        banner.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound view fields before the activity is torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
        // Frees Glide's in-memory image cache once the screen is gone.
        Glide.get(this).clearMemory();
    }
}
