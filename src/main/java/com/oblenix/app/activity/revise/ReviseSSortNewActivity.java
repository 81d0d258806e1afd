/*
 * Shows a mall category screen with first-level category names in a list and the selected
 * category's second-level goods in a two-column grid, topped by an optional image header. On
 * create it fetches the first-level categories and caches the raw JSON in a per-user file. When
 * offline it shows that cached copy instead. Filling the list selects the first category and
 * requests its goods. A tap on another category clears the grid and requests that category's
 * goods. typeGuid records the latest requested category, so responses for an earlier category are
 * ignored.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.RecycleViewHeaderAndFooterWrapper;
import com.oblenix.app.adapter.revise.ReviseSSortItemAdapter;
import com.oblenix.app.adapter.revise.ShopMallSortAdapter;
import com.oblenix.app.model.revise.SGood;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城分类页面
 */
public class ReviseSSortNewActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.rightImage)
    ImageView rightImage;
    @Bind(R.id.itemList)
    ListView itemListView;
    @Bind(R.id.iv)
    ImageView imageView;
    @Bind(R.id.recycleView)
    RecyclerView recycleView;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.sortLayout)
    LinearLayout sortLayout;

    /**
     * itemList is filled with the names from firstList in the same order, so a tapped list
     * position also indexes firstList.
     */
    List<SGood> firstList;
    /**
     * The grid adapter holds this list object, so refills clear it and add to it in place and then
     * notify the wrapper.
     */
    List<SGood> secondList;
    List<String> itemList;

    //礼品分类适配器
    ShopMallSortAdapter adapter;
    //礼品item 适配器
    ReviseSSortItemAdapter myItemAdapter;
    //加载动画
    private AnimationDrawable animationDrawable;
    //商品分类的标识值
    private String typeGuid;
    //商品头布局
    private View header;
    private ImageView typeImageView;

    /**
     * Adds the header above the grid adapter's items, so change notifications must go to the
     * wrapper, not to adapter.
     */
    RecycleViewHeaderAndFooterWrapper wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_sort);
        // Binding comes first because initView and initData use the bound views.
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        // initData builds the lists and adapters that the network callbacks later fill, so it has
        // to run before either load path.
        initView();
        initData();

        if (NetWorkUtil.isNetworkAvailable(context)) {//有网络
            progressShow("加载中...");
            getMallTypes();
        }else {//无网络，使用缓存
            showCacheMallTypes();
            showToast("网络无连接");
        }
    }

    private void showCacheMallTypes() {
        // Path is files dir / user guid / getMallSortTypes, the name getMallTypes caches under.
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + "getMallSortTypes");
        if (file.exists()){
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + "getMallSortTypes");
            // An empty cache leaves both lists empty and sortLayout at its layout visibility.
            if (!TextUtils.isEmpty(data)){
                showMallTypes(data);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        firstList = new ArrayList<>();
        secondList = new ArrayList<>();
        itemList = new ArrayList<>();

        recycleView.setLayoutManager(new GridLayoutManager(context,2));
        //自定义布局的 adapter
        adapter = new ShopMallSortAdapter(context,secondList);
        //包装
        wrapper = new RecycleViewHeaderAndFooterWrapper(adapter);
        //bind your recyclerview
        recycleView.setAdapter(wrapper);

        // Inflated against recycleView for its layout params but not attached, because the wrapper
        // places it.
        header = LayoutInflater.from(context).inflate(R.layout.shop_mall_sort_header, recycleView, false);
        typeImageView = (ImageView) header.findViewById(R.id.sortImageView);
        wrapper.addHeaderView(header);

        myItemAdapter = new ReviseSSortItemAdapter(context,itemList);
        itemListView.setAdapter(myItemAdapter);

        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myItemAdapter.setPosition(position);
                // The old goods are cleared right away so they don't show while the new request
                // runs. The header is added back in case the previous category had no image and it
                // was removed.
                secondList.clear();
                wrapper.notifyDataSetChanged();
                wrapper.addHeaderView(header);

                if (!TextUtils.isEmpty(firstList.get(position).img)){
                    MyImageLoader.loadShopMallImage(context,typeImageView,firstList.get(position).img);
                }else {
                    wrapper.removeHeaderView(header);
                }
                // Updated even when offline, so a late response for the previous category is still
                // dropped.
                typeGuid = firstList.get(position).guid;

                if (NetWorkUtil.isNetworkAvailable(context)){
                    progressShow("加载中...");
                    getMallTypeSecond(typeGuid);
                }else {
                    showToast("网络无连接");
                }
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城分类列表",myItemAdapter.getItem(position));
            }
        });
        //获取加载动画
        animationDrawable = (AnimationDrawable) imageView.getDrawable();

        // Pull-to-refresh is off, so the finishRefresh calls below only end any refresh state.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setEnableRefresh(false);
    }


    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("分类");
        mRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shop_mall_search_icon,0,0,0);
    }


    @OnClick({R.id.left,R.id.right})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                Intent intent = new Intent(this, ReviseSSearchNewActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取礼品分类条目
     */
    private void getMallTypes(){
        // A result code of 1 with content counts as success. The JSON is cached before it is
        // shown, so the next offline launch shows the last good list.
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallTypes", "", new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object content) {
                if (paramInt == 1 && content != null) {
                    FileUtil.writeFile(context,content.toString(),sp.getGuid() + "/" + "getMallSortTypes");
                    showMallTypes(content.toString());
                }else {
                    progressDismiss();
                    if (refreshLayout != null)
                        refreshLayout.finishRefresh();
                }
            }
        });
    }

    private void showMallTypes(String content){
        List<SGood> tempList = JSON.parseArray(content.toString(),SGood.class);
        if (tempList != null && tempList.size() > 0){
            // sortLayout is null after unbind, so a response arriving after destroy skips all view
            // work.
            if (firstList != null && sortLayout != null){
                sortLayout.setVisibility(View.VISIBLE);
                recycleView.setVisibility(View.VISIBLE);
                firstList.clear();
                firstList.addAll(tempList);
                for (int i = 0;i < firstList.size();i++){
                    SGood good = firstList.get(i);
                    itemList.add(good.name);
                }
                myItemAdapter.notifyDataSetChanged();

                // Preselects position 0 to match the list. It shows that category's image header,
                // or removes the header when the image is empty, and then loads its goods.
                if (!TextUtils.isEmpty(firstList.get(0).img)){
                    MyImageLoader.loadShopMallImage(context,typeImageView,firstList.get(0).img);
                }else {
                    wrapper.removeHeaderView(header);
                }
                getMallTypeSecond(firstList.get(0).guid);
            }
        }
        // Runs on every path, even for an empty result. getMallTypeSecond's own callback dismisses
        // the progress again when it finishes.
        progressDismiss();
        // Wrapped because refreshLayout may already be null after unbind.
        try {
            refreshLayout.finishRefresh();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取分类内容
     */
    private void getMallTypeSecond(final String typeGuid){
        // Setting the field before the request marks this guid as the latest. The callback
        // compares it with its own captured guid. Example: tap A, then B; when A's response comes
        // back, "A" differs from the field "B", so it returns early and B's response dismisses the
        // progress.
        this.typeGuid = typeGuid;
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallTypeSecond/", typeGuid, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object content) {
                if (!TextUtils.equals(typeGuid, ReviseSSortNewActivity.this.typeGuid)) {
                    return;
                }
                if (paramInt == 1 && content != null) {
                    List<SGood> tempList = JSON.parseArray(content.toString(),SGood.class);
                    // An empty or missing result leaves secondList as it was. After a tap it was
                    // already cleared, so the grid shows only the header.
                    if (tempList != null && tempList.size() > 0){
                        if (secondList != null){
                            secondList.clear();
                            secondList.addAll(tempList);
                            wrapper.notifyDataSetChanged();
                        }
                    }
                    progressDismiss();
                    if (refreshLayout != null)
                        refreshLayout.finishRefresh();
                }else {
                    progressDismiss();
                    if (refreshLayout != null)
                        refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Fields are released before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Posts the "shop_to_index" event for a subscriber to handle and does not call super, so
        // Back does not finish this activity here.
        EventBus.getDefault().post("shop_to_index");
    }
}
