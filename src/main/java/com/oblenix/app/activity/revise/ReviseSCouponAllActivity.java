/*
 * Shows the user's coupons under three tabs and, on any item tap, posts "shop_to_index" on
 * EventBus and closes. Each tab highlights itself through changLayoutState, stores its code "1",
 * "2" or "3" in type, and refreshes the list. The refresh calls getCouponAll, which requests that
 * code, refills the shared list, passes the code to the adapter and switches between the list and
 * the empty view. Load-more either stops, when Num equals the list size, or bumps PAGEINDEX and
 * repeats the same request.
 */
package com.oblenix.app.activity.revise;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSCouponAdapter;
import com.oblenix.app.model.revise.SCoupon;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReviseSCouponAllActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.layout1)
    LinearLayout layout;
    @Bind(R.id.text1)
    TextView text1;
    @Bind(R.id.line1)
    View line1;
    @Bind(R.id.layout2)
    LinearLayout layout2;
    @Bind(R.id.text2)
    TextView text2;
    @Bind(R.id.line2)
    View line2;
    @Bind(R.id.layout3)
    LinearLayout layout3;
    @Bind(R.id.text3)
    TextView text3;
    @Bind(R.id.line3)
    View line3;
    @Bind(R.id.listView)
    DynamicListView listView;
    @Bind(R.id.noDataLayout)
    LinearLayout noDataLayout;
    LinearLayout header;

    List<String> itemList;
    private long lastLoadMoreTime = System.currentTimeMillis();

    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private int Total;
    /**
     * Nothing here assigns it, so it stays 0 and load-more stops only while the list is empty.
     */
    private int Num = 0;
    /**
     * Tab code sent as the request parameter and passed to the adapter as an int; starts at "1",
     * the first tab.
     */
    private String type = "1";
    private View[] lines;
    private TextView[] textViews;

    List<String> images = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    List<SCoupon> list;
    ReviseSCouponAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_coupon_all);
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        initView();
        initData();
        listView.doRefresh();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();

        mTitle.setText("优惠券");
        // Hidden here; clicking the second tab sets its text but does not make it visible.
        mRight.setVisibility(View.GONE);

        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);

        // Both arrays are in tab order, so for changLayoutState index 1 pairs line2 with text2.
        lines = new View[3];
        lines[0] = line1;
        lines[1] = line2;
        lines[2] = line3;

        textViews = new TextView[3];
        textViews[0] = text1;
        textViews[1] = text2;
        textViews[2] = text3;

        list = new ArrayList<>();

        myAdapter = new ReviseSCouponAdapter(context, list);
        listView.setAdapter(myAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Posts a fixed string, not the tapped coupon, for every row click including the
                // header.
                EventBus.getDefault().post("shop_to_index");
                onBackPressed();
            }
        });
    }

    @OnClick({R.id.left, R.id.layout1, R.id.layout2, R.id.layout3})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.layout1:
                changLayoutState(0);
                // Set before doRefresh, since onRefreshOrMore reads this.type to build the
                // request.
                type = "1";
                listView.doRefresh();
                break;
            case R.id.layout2:
                changLayoutState(1);
                mRight.setText("下发配置");
                type = "2";
                listView.doRefresh();
                break;
            case R.id.layout3:
                changLayoutState(2);
                type = "3";
                listView.doRefresh();
                break;
        }
    }

    // highlights the selected tab and dims the others
    private void changLayoutState(int position) {
        // Example: with position 2, line3 is shown and text3 takes the highlight colour, while
        // line1 and line2 become invisible; INVISIBLE rather than GONE keeps the tab row's layout
        // unchanged.
        for (int i = 0; i < lines.length; i++) {
            if (position == i) {
                lines[i].setVisibility(View.VISIBLE);
                textViews[i].setTextColor(Color.parseColor("#FFFF8350"));
            } else {
                lines[i].setVisibility(View.INVISIBLE);
                textViews[i].setTextColor(Color.parseColor("#FF656c74"));
            }
        }
    }


    /**
     * The parameter shadows the field and is final, so the callback parses the code that was
     * actually requested even if another tab is picked before the reply.
     */
    private void getCouponAll(final String type) {
        // Only the tab code is sent and PAGEINDEX is not, so a load-more repeats the identical
        // request and its reply replaces the list.
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMyCoupon/", type, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                // Indicators stop before the result is checked, so errors still end loading; the
                // null check covers a reply arriving after unbind.
                if (listView != null) {
                    listView.doneMore();
                    listView.doneRefresh();
                }
                if (code == 1 && obj != null && listView != null) {
                    String result = (String) obj;
                    ArrayList<SCoupon> listTemp = (ArrayList<SCoupon>) JSON.parseArray(result, SCoupon.class);

                    list.clear();
                    list.addAll(listTemp);
                    // myAdapter is built in initView, so normally the existing adapter is reused
                    // over the refilled list.
                    if (myAdapter == null) {
                        myAdapter = new ReviseSCouponAdapter(context, list);
                    }
                    // type only ever holds "1", "2" or "3", from the default or from click, so
                    // parseInt yields 1 to 3.
                    myAdapter.setType(Integer.parseInt(type));
                    listView.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();

                    if (list.size() == 0) {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * On refresh, PAGEINDEX resets to 1, the bottom view is hidden and load-more is re-enabled. On
     * load-more with Num 0 and, say, 5 rows, PAGEINDEX becomes 2 and the request repeats, while an
     * empty list shows the bottom view and disables further load-more. Always returns false.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean type) {
        if (type == true) {
            PAGEINDEX = 1;
            getCouponAll(this.type);
            listView.hideBottomView();
            listView.setIsCanDoMore(true);
        } else {
            if (Num == list.size()) {
                listView.doneMore();
                listView.showBottomView();
                listView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getCouponAll(this.type);
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears the bound fields before teardown; the callback's listView null checks rely on
        // this.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
