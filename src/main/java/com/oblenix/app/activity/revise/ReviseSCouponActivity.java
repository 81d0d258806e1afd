/*
 * Lets the user pick one of their coupons and hands the choice back over EventBus. onCreate binds
 * views, builds the list and adapter, reads the caller's current coupon, then starts a refresh.
 * The refresh calls getCoupon, whose callback replaces the shared list, marks the coupon whose
 * guid matches the caller's, and switches between the list and the empty view. Tapping an item
 * either selects it or, when it is already selected, clears the selection and posts it with money
 * set to 0; either way the screen then closes. Load-more only ends the loading indicators, so just
 * the first page is ever shown.
 */
package com.oblenix.app.activity.revise;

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

public class ReviseSCouponActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    private int type;

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView listView;
    @Bind(R.id.noDataLayout)
    LinearLayout noDataLayout;
    LinearLayout header;
    @Bind(R.id.introduceLayout)
    LinearLayout introduceLayout;

    List<String> itemList;
    private long lastLoadMoreTime = System.currentTimeMillis();

    /**
     * Page number sent as the request's only parameter; each refresh sets it to 1 and nothing here
     * raises it.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private int Total;
    private int Num = 0;
    private View[] lines;
    private TextView[] textViews;

    List<String> images = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    List<SCoupon> list;
    ReviseSCouponAdapter myAdapter;
    /**
     * Index into list of the last tapped item, with the header already subtracted; -1 until a tap.
     */
    int selectPosition = -1;
    /**
     * Coupon the caller already chose, or null when the intent carries no "SCoupon" extra; only
     * its guid is used, to preselect a row.
     */
    SCoupon mSCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_coupon);
        // Must come before initView, which dereferences the bound fields.
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        initView();
        initData();
        // Runs last, so the listeners, adapter and mSCoupon are all set before any load begins.
        listView.doRefresh();
    }

    @Override
    protected void initData() {
        super.initData();
        mSCoupon = (SCoupon) getIntent().getSerializableExtra("SCoupon");
    }

    @Override
    protected void initView() {
        super.initView();

        mTitle.setText("优惠券");
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("使用说明");

        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        // One list instance is shared with the adapter; getCoupon refills it in place rather than
        // replacing it.
        list = new ArrayList<>();

        myAdapter = new ReviseSCouponAdapter(context, list);
        listView.setAdapter(myAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0) {
                    // Example: list position 3 maps to list.get(2).
                    selectPosition = position - 1;

                    // clicking the already selected coupon deselects it
                    if (selectPosition == myAdapter.getPosition()) {
                        myAdapter.setPosition(-1);
                        SCoupon sCoupon = list.get(selectPosition);
                        // Zeroing money also changes the element held in list, because the posted
                        // object is that same element.
                        sCoupon.money = 0;
                        EventBus.getDefault().post(sCoupon);
                    } else {
                        myAdapter.setPosition(selectPosition);
                        EventBus.getDefault().post(list.get(selectPosition));
                    }

                    // Reattaching the adapter and notifying redraws the new selection before the
                    // screen closes.
                    listView.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();
                    // Any tap past the header closes the screen right after posting, so one pick
                    // is made per visit.
                    onBackPressed();
                }
            }
        });
    }

    /**
     * left closes the screen, right opens the usage overlay, and a tap on the overlay hides it
     * again; these ids match the listeners set in the ViewBinder.
     */
    @OnClick({R.id.left, R.id.right, R.id.introduceLayout})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                introduceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.introduceLayout:
                introduceLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void getCoupon() {
        String params = (PAGEINDEX) + "";
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMyCoupon/", params, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                // Ends both indicators before the result is checked, so a failed call still stops
                // the spinner; the null check covers a response arriving after unbind has cleared
                // listView.
                if (listView != null) {
                    listView.doneMore();
                    listView.doneRefresh();
                }
                if (code == 1 && obj != null && listView != null) {
                    String result = (String) obj;
                    ArrayList<SCoupon> listTemp = (ArrayList<SCoupon>) JSON.parseArray(result, SCoupon.class);

                    // Clear then addAll keeps the adapter's list reference, so the new page
                    // replaces any earlier rows.
                    list.clear();
                    list.addAll(listTemp);

                    // preselect the coupon passed in by the caller
                    if (mSCoupon != null) {
                        // The first matching guid wins; without a match the adapter keeps whatever
                        // position it already had.
                        for (int i = 0; i < list.size(); i++) {
                            SCoupon sCoupon = list.get(i);
                            if (mSCoupon.guid.equals(sCoupon.guid)) {
                                myAdapter.setPosition(i);
                                break;
                            }
                        }
                    }

                    listView.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();

                    // An empty page hides the list and shows noDataLayout; a non-empty page
                    // reverses that.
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
     * true is a refresh and fetches page 1; false is load-more, which only stops the indicators.
     * Always returns false.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean type) {
        if (type == true) {
            PAGEINDEX = 1;
            getCoupon();
        } else {

            listView.doneMore();
            listView.doneRefresh();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears the bound fields before the activity is torn down; the callback's listView null
        // checks depend on this.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
