/*
 * Shows a titled screen with a pull-to-refresh list of Terminal items and back and right-hand
 * buttons. onCreate sets the layout, binds the views, then configures them in initView, where the
 * activity registers itself as the list's refresh and load-more listener. The adapter reads the
 * list field directly, so changes to that list appear after notifyDataSetChanged. onDestroy
 * unbinds the views before the base class tears down.
 */
package com.oblenix.app.activity.revise.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.teacher.ReviseMTerminalSettingAdapter;
import com.oblenix.app.model.revise.Terminal;
import com.oblenix.app.util.DynamicListView;

import java.util.ArrayList;
import java.util.List;

public class ReviseMTerminalSettingActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    List<Terminal> list = new ArrayList<Terminal>();
    ReviseMTerminalSettingAdapter myAdapter;
    private long lastLoadMoreTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_terminal_setting);
        // Binding must come before initView, which dereferences mTitle, mRight and mListView and
        // would throw on null fields otherwise.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    protected void initData() {
        super.initData();
    }

    protected void initView() {
        super.initView();
        mTitle.setText("终端配置");
        mRight.setText("下发配置");
        // Load-more fires when the list is scrolled to the bottom; both it and refresh land in
        // onRefreshOrMore.
        mListView.setDoMoreWhenBottom(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        // The adapter shares the list instance rather than a copy, so the list is initially empty
        // and nothing is loaded into it here.
        myAdapter = new ReviseMTerminalSettingAdapter(context, list);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
    }

    @OnClick({
            R.id.left,
            R.id.right})
    public void click(View view) {
        // Both bound buttons arrive here and are told apart by view id.
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Both refresh and load-more requests return false without loading anything, so the list keeps
     * its initial contents.
     */
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        return false;
    }

}
