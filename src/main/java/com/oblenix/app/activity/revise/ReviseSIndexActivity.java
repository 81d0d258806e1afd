/*
 * Shows a shop home screen: a DynamicListView whose header holds an XBanner carousel, with rows of
 * goods below it. On start, loadData shows the JSON cached in the user's files directory, and then
 * the list is asked to refresh. onRefreshOrMore is the listener for both refresh and load-more,
 * and every request goes through getBannerGoods. Its callback always calls getIndexGoods next, so
 * the banner and goods requests run one after the other. PAGEINDEX and Num are shared between
 * paging and these callbacks, and page-1 responses overwrite the cache files that loadData reads.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.BannerAdapter;
import com.oblenix.app.adapter.revise.ReviseSIndexAdapter;
import com.oblenix.app.model.revise.SGood;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.view.HorizontalListView;
import com.bumptech.glide.Glide;
import com.stx.xhb.mylibrary.XBanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 幼教商城首页
 */
public class ReviseSIndexActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, XBanner.XBannerAdapter {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.rightImage)
    ImageView rightImage;
    @Bind(R.id.listView)
    DynamicListView listView;
    /**
     * Not bound by ButterKnife; found inside the inflated list header in initView.
     */
    FrameLayout bannerLayout;
    LinearLayout header;
    private View headerTopic;
    private HorizontalListView horizontalListView;
    /**
     * 1-based page that getIndexGoods requests: reset to 1 on refresh, raised on load-more,
     * lowered again when a later page fails.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * list backs the goods adapter; indexGood holds the banner goods, and its indexes match
     * bannerUrls and banner positions.
     */
    List<SGood> list, indexGood;
    ReviseSIndexAdapter myAdapter;
    XBanner banner;
    /**
     * Server "Total" count of goods, compared with list.size() to decide whether more pages exist.
     */
    private int Num = 0;
    private int Total;
    private List<String> topicList;
    List<String> images = new ArrayList<>();
    /**
     * Image URLs handed to the banner, rebuilt from indexGood on each banner load.
     */
    List<String> bannerUrls = new ArrayList<>();
    BannerAdapter myBannerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_index);
        // Must run before initView, which uses the bound fields.
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        initData();
        // initView creates list, myAdapter and the header views that loadData fills, so this order
        // is needed.
        initView();
        loadData();
        listView.doRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Autoplay is started here and stopped in onStop, so it only runs while the screen is
        // visible.
        banner.startAutoPlay();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("幼教商城");
        mRight.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.icon_shop_search);
        list = new ArrayList<>();
        indexGood = new ArrayList<>();
        //listView头布局
        header = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.revise_listview_header_of_s_sort, listView, false);
        listView.addHeaderView(header);
        bannerLayout = (FrameLayout) header.findViewById(R.id.bannerLayout);
        banner = (XBanner) header.findViewById(R.id.banner);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) bannerLayout
                .getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Banner height is two thirds of the screen width; a 1080px-wide screen gives 720px. The
        // params object is changed in place.
        layoutParams2.height = (int) (ScreenUtils.getScreenWidth(context) / 3.0f * 2);
        //listView
        myAdapter = new ReviseSIndexAdapter(context, list);
        listView.setAdapter(myAdapter);
        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are skipped and the rest shifted by 2, so position 2 opens
                // list.get(0). The offset assumes two rows come before the data, one of them being
                // the header added above.
                if (position > 1) {
                    Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                    intent.putExtra("goodGuid", list.get(position - 2).guid);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reads the two cache files under files/<guid>/ in the same formats the network callbacks
     * write, so the last data appears before any request finishes. A missing or empty file leaves
     * that part unchanged.
     */
    private void loadData() {
        String data;
        // 轮播图缓存
        if (new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetMallBanner").exists()) {
            data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetMallBanner");
            if (!TextUtils.isEmpty(data)) {
                // The banner cache is a JSON array of SGood; each img becomes a banner URL, and
                // the click handler looks up the good by the same position.
                indexGood = JSON.parseArray(data, SGood.class);
                bannerUrls.clear();
                if (indexGood != null && indexGood.size() > 0) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < indexGood.size(); i++) {
                        SGood sGood = indexGood.get(i);
                        bannerUrls.add(sGood.img);
                    }
                    banner.setData(bannerUrls, null);
                    banner.setmAdapter(ReviseSIndexActivity.this);
                    banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                        @Override
                        public void onItemClick(XBanner banner, int position) {
                            Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                            intent.putExtra("goodGuid", indexGood.get(position).guid);
                            context.startActivity(intent);
                        }
                    });
                } else
                    bannerLayout.setVisibility(View.GONE);
            }
        }
        // 获取活动商品
        if (new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetSearchActive").exists()) {
            data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetSearchActive");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = JSON.parseObject(data);
                // The goods cache is an object with Total and Rows; setting Num here keeps the
                // load-more check consistent with the cached rows.
                Num = jsonObject.getIntValue("Total");
                String Rows = jsonObject.getString("Rows");
                ArrayList<SGood> listTemp = (ArrayList<SGood>) JSON.parseArray(Rows, SGood.class);
                list.clear();
                if (listTemp != null)
                    list.addAll(listTemp);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick({R.id.left, R.id.rightImage})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.rightImage:
                //搜索
                Intent intent = new Intent(this, ReviseSSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends a GET with schGuid/role as the path parameter. The callback calls getIndexGoods before
     * looking at the result, so goods are still fetched when the banner request fails.
     */
    private void getBannerGoods() {
        String param = sp.getSchGuid() + '/' + sp.getRole();
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallBanner/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                getIndexGoods();
                if (code == 1 && obj != null) {
                    if (code == 1 && obj != null) {
                        // listView is null after ButterKnife.unbind in onDestroy, so this stops
                        // the callback from touching views of a destroyed screen.
                        if (listView == null) return;
                        // Saves the raw response where loadData looks for it on the next start.
                        FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetMallBanner");
                        indexGood = JSON.parseArray(obj.toString(), SGood.class);
                        bannerUrls.clear();
                        if (indexGood != null && indexGood.size() > 0) {
                            bannerLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < indexGood.size(); i++) {
                                SGood sGood = indexGood.get(i);
                                bannerUrls.add(sGood.img);
                            }
                            banner.setData(bannerUrls, null);
                            banner.setmAdapter(ReviseSIndexActivity.this);
                            banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                                @Override
                                public void onItemClick(XBanner banner, int position) {
                                    Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                                    intent.putExtra("goodGuid", indexGood.get(position).guid);
                                    context.startActivity(intent);
                                }
                            });
                        } else
                            bannerLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * XBanner calls this per page; position indexes indexGood because bannerUrls was built from it
     * in the same order.
     */
    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        MyImageLoader.loadImage(context, (ImageView) view, indexGood.get(position).img);
    }

    /**
     * Sends a POST for one page of goods, with empty name and typeGuid filters.
     */
    private void getIndexGoods() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("role", sp.getRole() + "");
        hashMap.put("name", "");
        hashMap.put("typeGuid", "");
        hashMap.put("pageIndex", PAGEINDEX + "");
        hashMap.put("pageSize", PAGESIZE + "");
        hashMap.put("schGuid", sp.getSchGuid());
        NetAPIManager.requestReturnStrPost(context, "Mall/GetSearchActive", hashMap, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (listView == null) return;
                // Both loading states are ended because this one callback serves refresh and
                // load-more alike.
                listView.doneMore();
                listView.doneRefresh();
                if (code == 1 && obj != null) {
                    if (listView == null) return;
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    Num = jsonObject.getIntValue("Total");
                    String Rows = jsonObject.getString("Rows");
                    ArrayList<SGood> listTemp = (ArrayList<SGood>) JSON.parseArray(Rows, SGood.class);
                    // Only page 1 is cached and replaces the list; later pages are appended. If
                    // page 1 parses to null, the old rows stay.
                    if (PAGEINDEX==1){
                        FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetSearchActive");
                        if (listTemp != null && list.size() > 0)
                            list.clear();
                    }
                    if (listTemp != null)
                        list.addAll(listTemp);
                    myAdapter.notifyDataSetChanged();
                } else if (PAGEINDEX > 1) {
                    PAGEINDEX--;
                }
            }
        });
    }

    /**
     * Refresh resets to page 1 and re-enables load-more. Load-more stops once every row is loaded:
     * with Num 23 and 23 rows it shows the bottom view and disables more, while with 20 rows it
     * requests the next page. Both paths also reload the banner.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean refresh) {
        if (refresh) {
            PAGEINDEX = 1;
            getBannerGoods();
            listView.hideBottomView();
            listView.setIsCanDoMore(true);
        } else {
            if (Num == list.size()) {
                listView.doneMore();
                listView.showBottomView();
                listView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getBannerGoods();
            }
        }

        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls listView, which the callbacks check before touching views; Glide's
        // memory cache is then cleared.
        ButterKnife.unbind(this);
        super.onDestroy();
        Glide.get(this).clearMemory();
    }
}
