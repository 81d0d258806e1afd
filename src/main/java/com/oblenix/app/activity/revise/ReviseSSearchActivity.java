/*
 * Product search screen: it loads hot search keywords as tappable chips, runs a paged keyword
 * search, and shows the results in a list. onCreate binds views, prepares a hidden result list and
 * requests keywords; a keyword marked as default fills the input box instead of becoming a chip.
 * The search button or a chip tap resets PAGEINDEX to 1 and calls getGoods, which posts the query
 * and then replaces or appends to list. Load-more raises PAGEINDEX until list size matches the
 * server total Num, and a failed later page rolls PAGEINDEX back. At any time the hot-search
 * panel, the result list or the no-data text is shown.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.oblenix.app.adapter.revise.ReviseSIndexAdapter;
import com.oblenix.app.model.revise.SGood;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.revise.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as both the refresh and the load-more listener, so onRefreshOrMore handles both
 * gestures.
 */
public class ReviseSSearchActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.findET)
    EditText findET;
    @Bind(R.id.findBtn)
    ImageButton findBtn;
    @Bind(R.id.clean)
    ImageButton mClean;
    @Bind(R.id.listView)
    DynamicListView listView;
    @Bind(R.id.noData)
    TextView noData;
    @Bind(R.id.hotSearchLayout)
    LinearLayout hotSearchLayout;
    @Bind(R.id.keyWordLayout)
    FlowLayout keyWordLayout;
    ReviseSIndexAdapter myAdapter;//列表适配器

    private long lastLoadMoreTime = System.currentTimeMillis();//上次刷新时间
    private int PAGEINDEX = 1;//当前加载的页数
    private int PAGESIZE = 10;//每页加载数量
    private int Total;
    /**
     * Compared with list.size() in onRefreshOrMore to decide whether more pages remain.
     */
    private int Num = 0;//服务端返回的结果总数
    List<ImageView> listImg = new ArrayList<>();
    /**
     * Collects every keyword received, both the default one and each comma-split piece.
     */
    List<String> keyList = new ArrayList<>();
    /**
     * The same instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    List<SGood> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_search);
        // Must follow setContentView so the views exist, and must precede initView, which uses the
        // bound fields.
        ButterKnife.bind(this);
        initView();
        initData();
        // Runs after initView because its callback writes into findET and keyWordLayout.
        getKeyWord();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        myAdapter = new ReviseSIndexAdapter(context, list);
        listView.setAdapter(myAdapter);
        // The result list stays hidden until a search succeeds; the hot-search panel is shown
        // first.
        listView.setVisibility(View.GONE);
        listView.setDoMoreWhenBottom(false);//是否到达底部自动加载更多  （否，需手动）
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        listView.removeHeadView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not treated as a product; position p maps to list index p-1, so
                // tapping position 3 opens list.get(2).
                if (position > 0) {
                    Intent intent = new Intent(context, ReviseSGoodDetailActivity.class);
                    intent.putExtra("goodGuid", list.get(position - 1).guid);
                    startActivity(intent);
                    ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城搜索", list.get(position - 1).name);
                }
            }
        });
        findET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text, including whitespace.
                if (TextUtils.isEmpty(s.toString())) {
                    mClean.setVisibility(View.GONE);
                } else {
                    mClean.setVisibility(View.VISIBLE);

                }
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
                // Clearing the text also hides the clear button through the watcher; list keeps
                // its old results but is hidden behind the hot-search panel.
                findET.setText("");
                hotSearchLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);
                break;
            case R.id.findBtn:
                // Input that is empty after trimming does nothing, so a blank search never clears
                // the current results.
                if (!android.text.TextUtils.isEmpty(findET.getText().toString().trim())) {
                    // Old results are removed before the request so they are not shown while the
                    // new search loads.
                    list.clear();
                    myAdapter.notifyDataSetChanged();
                    hotSearchLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Reset before getGoods, which reads PAGEINDEX and, on page 1, replaces list
                    // instead of appending.
                    PAGEINDEX = 1;
                    getGoods();
                    listView.hideBottomView();
                    // Load-more is switched back on because an earlier search may have disabled it
                    // after reaching its last page.
                    listView.setIsCanDoMore(true);
                    ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("商城搜索", findET.getText().toString().trim());
                }
                break;
        }
    }

    private void getKeyWord() {
        String param = "";
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallSearchKey", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object result) {
                // Only code 1 with a non-null result is parsed; the keyWordLayout check skips the
                // work once unbind has nulled the views.
                if (code == 1 && result != null) {
                    if (keyWordLayout != null) {
                        JSONArray array = JSON.parseArray(result.toString());
                        if (array != null && array.size() > 0) {
                            // Old chips are removed only when the response has entries, so an
                            // empty array leaves the current chips in place.
                            keyWordLayout.removeAllViews();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                String keyContent = object.getString("content");
                                // An entry with isDefault 1 becomes the input text as a whole; any
                                // other entry is split on commas into one chip per piece, so "a,b"
                                // yields two chips.
                                if (object.getIntValue("isDefault") == 1) {
                                    findET.setText(keyContent);
                                    keyList.add(keyContent);
                                } else {
                                    String[] keyContentArr = keyContent.split(",");
                                    for (int j = 0; j < keyContentArr.length; j++) {
                                        keyList.add(keyContentArr[j]);
                                        View flowView = LayoutInflater.from(context).inflate(R.layout.layout_content_check_keyword, null);
                                        FlowLayout.LayoutParams gp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                                        flowView.setLayoutParams(gp);
                                        TextView keyWord = (TextView) flowView.findViewById(R.id.keyWord);
                                        keyWord.setText(keyContentArr[j]);
                                        keyWordLayout.addView(flowView);

                                        keyWord.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A chip tap copies its text into the box and starts
                                                // a fresh page-1 search, hiding the panel and the
                                                // no-data text first.
                                                findET.setText(((TextView) v).getText().toString());
                                                hotSearchLayout.setVisibility(View.GONE);
                                                listView.setVisibility(View.VISIBLE);
                                                noData.setVisibility(View.GONE);
                                                listView.doRefresh();
                                                PAGEINDEX = 1;
                                                getGoods();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 按输入框中的关键字分页搜索商品
     */
    private void getGoods() {
        // Nothing is sent for blank input, so in that case the refresh and more indicators are not
        // stopped here.
        if (!android.text.TextUtils.isEmpty(findET.getText().toString().trim())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("role", "" + sp.getRole());
            params.put("name", findET.getText().toString().trim());
            params.put("typeGuid", "");//商城标签
            params.put("pageIndex", "" + PAGEINDEX);
            params.put("pageSize", PAGESIZE + "");
            params.put("schGuid", sp.getSchGuid());
            NetAPIManager.requestReturnStrPost(context, "Mall/GetSearchActive", params, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object result) {
                    // Both loading indicators stop on every response, success or failure; the null
                    // check covers a reply that arrives after unbind.
                    if (listView != null) {
                        listView.doneMore();
                        listView.doneRefresh();
                    }
                    if (code == 1 && result != null) {
                        if (hotSearchLayout != null) {
                            // The body holds Total and Rows; getIntValue yields 0 when Total is
                            // missing, and Rows is parsed into SGood objects.
                            JSONObject obj = JSON.parseObject((String) result);
                            Num = obj.getIntValue("Total");
                            String goods = obj.getString("Rows");
                            List<SGood> listTemp = JSON.parseArray(goods, SGood.class);
                            // Page 1 replaces the list and later pages append, so pages 1 to 3 of
                            // size 10 leave up to 30 items.
                            if (PAGEINDEX == 1) {
                                list.clear();
                            }
                            if (listTemp != null) {
                                list.addAll(listTemp);
                            }
                            myAdapter.notifyDataSetChanged();
                            hotSearchLayout.setVisibility(View.GONE);
                            // An empty merged list swaps the result list for the no-data text.
                            if (list.size() == 0) {
                                noData.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (PAGEINDEX > 1) {
                        // A failed later page steps the index back so the next load-more asks for
                        // the same page again; a failed page 1 keeps the index at 1.
                        PAGEINDEX--;
                    }
                }
            });
        }
    }


    @Override
    public boolean onRefreshOrMore(DynamicListView lView, boolean isRefresh) {
        // Pull-to-refresh does not fetch again; it only stops the indicators and re-enables
        // load-more.
        if (isRefresh) {
            listView.doneRefresh();
            listView.doneMore();
            listView.hideBottomView();
            listView.setIsCanDoMore(true);
        } else {
            // Load-more stops when the item count equals the server total; with Num 25, the third
            // page brings list to 25 and the bottom view is shown.
            if (Num == list.size()) {
                listView.doneMore();
                listView.showBottomView();
                listView.setIsCanDoMore(false);
            } else {
                // Incremented before getGoods, which sends the current PAGEINDEX and rolls it back
                // if the request fails.
                PAGEINDEX++;
                getGoods();
            }

        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // Views are unbound before the superclass teardown, so network callbacks that arrive later
        // find null fields and skip their UI updates.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
