/*
 * Loads the SOrderBody items for one order, whose number arrives as the intent extra orderNo, from
 * Mall/GetMallOrderBodyReview/ and shows them in a DynamicListView. A list refresh calls
 * onRefreshOrMore, which calls getData; its callback refills the list shared with the adapter. A
 * "refresh_s_comment" string posted on EventBus schedules a further refresh. onDestroy undoes the
 * EventBus registration, the view binding and any pending delayed work.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSNotCommentAdapter;
import com.oblenix.app.model.revise.SOrderBody;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ReviseSNotCommentActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView listView;
    ReviseSNotCommentAdapter myAdapter;

    /**
     * This is the single list instance handed to the adapter's constructor. getData refills it in
     * place, so it must not be reassigned after initView.
     */
    ArrayList<SOrderBody> list;
    String orderNo;

    private Handler mHandler = new Handler();
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view, EventBus registration and binding come before initView, which reads
        // the bound views. The first doRefresh runs last, after initView has installed this
        // activity as the list's refresh listener.
        setContentView(R.layout.revise_activity_s_not_comment);
        EventBus.getDefault().register(this); //注册eventbus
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
        mTitle.setText("评价");
        mRight.setVisibility(View.GONE);

        list = new ArrayList<>();
        orderNo = getIntent().getStringExtra("orderNo");
        myAdapter = new ReviseSNotCommentAdapter(context, list, orderNo);
        listView.setAdapter(myAdapter);
        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {

            }
        });
    }

    @OnClick({R.id.left})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    public void onEventMainThread(String msg) {
        if ("refresh_s_comment".equals(msg)) {
            // Each matching event replaces this field with a new Runnable and posts it, so two
            // events within 2500 ms queue two refreshes.
            runnable = new Runnable() {
                @Override
                public void run() {
                    listView.doRefresh();
                }
            };
            // Waits 2500 ms before reloading the list. All pending runnables are removed in
            // onDestroy.
            mHandler.postDelayed(runnable, 2500);
        }
    }

    private void getData() {
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallOrderBodyReview/", orderNo, new DataCallBack() {
            @Override
            public void processData(int tag, String whichMethod, Object result) {
                // The indicators are closed before the result is checked, so a failed response
                // still ends them. listView is null once onDestroy has unbound the views, which is
                // why a late response returns early.
                if (listView != null) {
                    listView.doneMore();
                    listView.doneRefresh();
                }
                if (tag == 1 && result != null) {
                    if (listView == null) return;

                    // The result is cast to String and parsed as a JSON array of SOrderBody.
                    // Clearing before addAll makes the list hold exactly the new rows: 3 old rows
                    // plus 2 parsed ones leave 2.
                    String jsonText = (String) result;
                    ArrayList<SOrderBody> listTemp = (ArrayList<SOrderBody>) JSON.parseArray(jsonText, SOrderBody.class);
                    list.clear();
                    list.addAll(listTemp);
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {//下拉刷新
            getData();
        } else {//上拉加载更多，关闭
            this.listView.doneMore();
            this.listView.doneRefresh();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
