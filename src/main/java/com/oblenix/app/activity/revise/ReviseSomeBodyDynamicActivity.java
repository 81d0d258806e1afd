/*
 * Feed-style list screen with a fixed title. initData fills myData with ten copies of one sentence
 * before initView looks up the title bar and the DynamicListView. The activity itself is
 * registered as the list's refresh listener, its load-more listener, and the left button's click
 * listener.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseMyLifeAdapter;
import com.oblenix.app.util.DynamicListView;

import java.util.ArrayList;
import java.util.List;

public class ReviseSomeBodyDynamicActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {
    private DynamicListView mListView;
    private ReviseMyLifeAdapter reviseMyAdapter;
    private List<String> myData;

    private Button mLeft;
    private TextView mTitle;
    private Button mRight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_someboby_dynamic);

        // initData runs before initView here, so myData already holds its ten entries when the
        // views are set up.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mListView = (DynamicListView) findViewById(R.id.listView);
        mListView.setDoMoreWhenBottom(true);
        // Passing this as both the refresh and the load-more listener routes both gestures into
        // onRefreshOrMore, which uses the isRefresh flag to tell them apart.
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);

        mTitle.setText("张大大的动态");
        mRight.setVisibility(View.GONE);
        mLeft.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        myData = new ArrayList<>();

        for(int i = 0; i < 10; i++){
            myData.add("今天有好多吃的，灰常开心！！！");
        }

    }

    @Override
    public void onClick(View v) {
        // Only the left button has this listener attached, so the single case covers every click
        // that can arrive here.
        switch (v.getId()) {//返回
            case R.id.left:
                onBackPressed();
                break;
        }

    }

    //刷新和加载监听回调 (isRefresh true刷新 false加载)
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // No data is fetched or changed here; each branch immediately ends the list's refresh or
        // load-more state. The method always returns false.
        if (isRefresh) {
            //刷新完成
            mListView.doneRefresh();
        } else {
            mListView.doneMore();
        }
        return false;
    }

}
