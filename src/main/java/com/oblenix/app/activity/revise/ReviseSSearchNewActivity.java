/*
 * Runs a product search screen: it loads hot keywords into a flow layout at start, then searches
 * by the typed or tapped keyword and pages the results into a two-column grid. The keyboard
 * action, the search button and the keyword chips each reset PAGEINDEX to 1, switch from the
 * keyword panel to the results list and call getSearchActiveV2; the load-more listener increments
 * PAGEINDEX and calls it again. The response callback appends to or replaces searchList. An empty
 * first page instead shows a no-result header over fallback top goods, taken from the intent or
 * fetched by getMallTopItem. PAGEINDEX, total and unEnableLoadMore are the state shared between
 * the listener and the callback.
 */
package com.oblenix.app.activity.revise;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.oblenix.app.adapter.revise.RecycleViewHeaderAndFooterWrapper;
import com.oblenix.app.adapter.revise.ShopMallIndexAdapter;
import com.oblenix.app.model.revise.SGood;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.revise.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class ReviseSSearchNewActivity extends BaseActivity{
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.findET)
    EditText findET;
    @Bind(R.id.clean)
    FrameLayout clean;
    @Bind(R.id.searchLayout)
    LinearLayout searchLayout;
    @Bind(R.id.findBtn)
    Button findBtn;
    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.recycleView)
    RecyclerView recycleView;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.keyWordLayout)
    FlowLayout keyWordLayout;
    @Bind(R.id.hotSearchLayout)
    LinearLayout hotSearchLayout;
    /**
     * Taken from iv's drawable in initData; the layout must give iv an AnimationDrawable or the
     * cast throws.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Wraps adapter so the no-result header and the end-of-list footer can be added and removed by
     * instance around searchList's items; every data change in this class is announced on the
     * wrapper.
     */
    private RecycleViewHeaderAndFooterWrapper wrapper;
    private ShopMallIndexAdapter adapter;
    private TextView footer;
    private View header;
    /**
     * 1-based page that getSearchActiveV2 requests; reset to 1 by each new search and incremented
     * only by the load-more listener.
     */
    private int PAGEINDEX = 1;
    private final int PAGESIZE = 10;
    /**
     * True when the last response had no rows; it starts true, so a load-more pull before any
     * non-empty result ends paging at once.
     */
    private boolean unEnableLoadMore = true;
    /**
     * Row count reported as Total by the last search response; paging stops once searchList holds
     * that many items.
     */
    private int total;
    List<String> keyList = new ArrayList<>();
    List<SGood> searchList = new ArrayList<>();
    /**
     * Fallback goods shown under the no-result header; replaced by the intent extra in initData,
     * which may leave it null, and by getMallTopItem.
     */
    List<SGood> topGoodList = new ArrayList<>();

    /**
     * Bound to the thread that creates the activity; it runs the delayed footer insertion.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_search_new);
        // Binding has to come before initData, which reads recycleView, iv and refreshLayout.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // The footer is built once and kept, so later add and remove calls on the wrapper refer to
        // the same instance.
        initFooterView();
        topGoodList = (List<SGood>) getIntent().getSerializableExtra("topGoodList");
        recycleView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new ShopMallIndexAdapter(context, searchList, "need_top_padding");
        wrapper = new RecycleViewHeaderAndFooterWrapper(adapter);
        recycleView.setAdapter(wrapper);
        // Inflated against recycleView without attaching, so it gets the list's layout params but
        // stays out of the list until an empty first page adds it.
        header = LayoutInflater.from(context).inflate(R.layout.shop_mall_search_null, recycleView, false);
        animationDrawable = (AnimationDrawable) iv.getDrawable();
        // Results stay hidden until a search starts; pull-to-refresh is off, and more rows load
        // only on an explicit pull, not automatically.
        refreshLayout.setVisibility(View.GONE);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (!NetWorkUtil.isNetworkAvailable(context)) {
                    showToast("网络无连接");
                    return;
                }
                // Parsed as (all Total rows loaded) or (last page empty). Example: Total 25 with
                // PAGESIZE 10 gives 10, 20 and then 25 items; the fourth pull lands here, keeps
                // the spinner for 2 s, appends the footer after the same delay and disables
                // further pulls until a new search enables them again.
                if (searchList != null && total == searchList.size() || unEnableLoadMore) {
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
                    // getSearchActiveV2 returns without any callback on empty input, so the
                    // spinner has to be closed here or it would never finish; PAGEINDEX stays
                    // unchanged.
                    if (TextUtils.isEmpty(findET.getText().toString().trim())) {
                        refreshLayout.finishLoadmore();
                        return;
                    }
                    // Incremented first, because getSearchActiveV2 reads PAGEINDEX when it builds
                    // the request.
                    PAGEINDEX++;
                    refreshLayout.setEnableLoadmore(true);
                    getSearchActiveV2();
                }
            }
        });
        //获取热搜词
        if (NetWorkUtil.isNetworkAvailable(context))
            getKeyWord();
        else {
            // Without a connection, the hot-keyword panel is hidden and no keyword request is
            // made.
            hotSearchLayout.setVisibility(View.GONE);
            showToast("网络无连接");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        //输入为空时隐藏清除按钮
        findET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clean button is shown only while the field holds text, including text put
                // there by setText.
                if (TextUtils.isEmpty(s.toString()))
                    clean.setVisibility(View.GONE);
                else
                    clean.setVisibility(View.VISIBLE);
            }
        });

        //软键盘搜索
        findET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the three handled actions, consuming them; other action
                // ids fall through to default handling.
                boolean flag = false;
                switch (actionId) {
                    // IME_NULL is the id passed when the Enter key is pressed, so a hardware Enter
                    // also starts a search.
                    case EditorInfo.IME_NULL:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_DONE:
                        flag = true;
                        if (!TextUtils.isEmpty(findET.getText().toString().trim())) {
                            hotSearchLayout.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setEnableLoadmore(true);
                            // Back to the first page, so the callback replaces the current list
                            // rather than appending to it.
                            PAGEINDEX = 1;
                            getSearchActiveV2();
                            ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城搜索",  findET.getText().toString().trim());
                        } else
                            showToast("请输入搜索关键字");
                        break;
                }
                return flag;
            }
        });
    }

    @OnClick({R.id.left, R.id.clean, R.id.findBtn})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.clean:
                // Clearing returns to the keyword panel; searchList keeps its items, only hidden,
                // until the next search replaces them.
                findET.setText("");
                hotSearchLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case R.id.findBtn:
                // Same sequence as the keyboard search action.
                if (!TextUtils.isEmpty(findET.getText().toString().trim())) {
                    hotSearchLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setEnableLoadmore(true);
                    PAGEINDEX = 1;
                    getSearchActiveV2();
                    ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城搜索",  findET.getText().toString().trim());
                } else
                    showToast("请输入搜索关键字");
                break;
        }
    }


    private void initFooterView() {
        footer = new TextView(context);
        ViewGroup.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footer.setLayoutParams(layoutParams);
        // Ten dp of vertical padding, converted to pixels for the screen density.
        footer.setPadding(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
        footer.setGravity(Gravity.CENTER);
        footer.setText("已经全部加载完毕");
    }

    private void getKeyWord() {
        String param = "";
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallSearchKey", param, new DataCallBack() {
            @Override
            public void processData(int n, String tag, Object object) {
                // keyWordLayout is null once the activity is unbound, so a reply arriving after
                // onDestroy is ignored.
                if (n == 1 && object != null && keyWordLayout != null) {
                    JSONArray jsonArray = JSON.parseArray(object.toString());
                    if (jsonArray != null && jsonArray.size() > 0)
                    {
                        keyWordLayout.removeAllViews();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String content = jsonObject.getString("content");
                            int isDefault = jsonObject.getIntValue("isDefault");//1为默认搜索词
                            // A default keyword is placed into the search field and keyList but
                            // gets no chip.
                            if (isDefault == 1) {
                                findET.setText(content);
                                keyList.add(content);
                            } else {
                                // A non-default entry may pack several keywords separated by
                                // commas; content "a,b" yields two chips, and each starts its own
                                // search.
                                String keyContentArr[] = content.split(",");
                                for (int j = 0; j < keyContentArr.length; j++) {
                                    keyList.add(keyContentArr[j]);
                                    View view = LayoutInflater.from(context).inflate(R.layout.layout_content_check_keyword, null);
                                    ViewGroup.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                                    view.setLayoutParams(layoutParams);
                                    TextView textView = (TextView) view.findViewById(R.id.keyWord);
                                    textView.setText(keyContentArr[j]);
                                    keyWordLayout.addView(view);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The tapped chip's text is reported, copied into the
                                            // field and searched from page 1 with the results list
                                            // shown.
                                            ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城搜索",  ((TextView) view).getText().toString().trim());
                                            findET.setText(((TextView) view).getText().toString());
                                            hotSearchLayout.setVisibility(View.GONE);
                                            refreshLayout.setVisibility(View.VISIBLE);
                                            refreshLayout.setEnableLoadmore(true);
                                            PAGEINDEX = 1;
                                            getSearchActiveV2();
                                        }
                                    });
                                }
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * 商城热销精选
     */
    private void getMallTopItem() {
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallTopItem", "", new DataCallBack() {
            @Override
            public void processData(int n, String s, Object object) {
                if (n == 1 && object != null) {
                    // The fetched list is also kept in topGoodList, so later empty searches show
                    // it without another request.
                    topGoodList = JSON.parseArray(object.toString(), SGood.class);
                    if (topGoodList != null && searchList != null) {
                        searchList.clear();
                        searchList.addAll(topGoodList);
                        wrapper.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    private void getSearchActiveV2() {
        String name = findET.getText().toString().trim();
        if (TextUtils.isEmpty(name))
            return;
        HashMap params = new HashMap<>();
        params.put("name", name);
        params.put("pageIndex", PAGEINDEX);
        params.put("pageSize", PAGESIZE);

        NetAPIManager.requestReturnStrPostNoCache(context, "Mall/GetSearchActiveV2", params, new DataCallBack() {
            @Override
            public void processData(int n, String tag, Object object) {
                // refreshLayout is null after onDestroy unbinds the views; a late reply stops
                // here.
                if (refreshLayout == null)
                    return;
                // Both spinners are closed before the result check, so a failed request (n not 1)
                // also ends loading.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                if (n == 1 && object != null) {
                    JSONObject jsonObject = JSON.parseObject(object.toString());
                    JSONArray array = jsonObject.getJSONArray("Rows");
                    // Total is read on every page and feeds the end-of-list test in the load-more
                    // listener.
                    total = jsonObject.getIntValue("Total");
                    List<SGood> tempList = JSON.parseArray(array.toString(), SGood.class);
                    if (tempList != null && tempList.size() > 0) {
                        unEnableLoadMore = false;
                        // A first page replaces the list and drops any footer left by a previous
                        // search; later pages append. Example: page 2 with 10 rows takes
                        // searchList from 10 to 20 items.
                        if (PAGEINDEX == 1 && searchList != null && searchList.size() > 0) {
                            searchList.clear();
                            wrapper.removeFooterView(footer);
                            wrapper.notifyDataSetChanged();
                            searchList.addAll(tempList);
                        } else {
                            searchList.addAll(tempList);
                        }
                        // Any no-result header left from an earlier empty search is removed once
                        // rows arrive.
                        if (header != null && searchList.size() > 0)
                            wrapper.removeHeaderView(header);
                        wrapper.notifyDataSetChanged();
                    } else {
                        // An empty page ends paging on the next pull. On page 1, the no-result
                        // header is shown above the top goods as a fallback list.
                        unEnableLoadMore = true;
                        // Past page 1, the list on screen is left as it is.
                        if (PAGEINDEX > 1)
                            return;
                        if (header != null)
                            wrapper.addHeaderView(header);
                        // Top goods from the intent or an earlier fetch are shown at once;
                        // otherwise they are requested.
                        if (topGoodList != null && searchList != null) {
                            searchList.clear();
                            searchList.addAll(topGoodList);
                            wrapper.notifyDataSetChanged();
                        } else {
                            getMallTopItem();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields, which the pending network callbacks check before
        // touching the UI.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
