/*
 * Screen with a title bar and a list that supports pull-to-refresh and load-more. onCreate sets
 * the layout, binds the annotated fields, then runs initView and initData in that order. initView
 * sets the title with an arrow drawn below it, hides the right button and registers this activity
 * for both list events. onRefreshOrMore returns false for every call, and the left button and the
 * title both go back.
 */
package com.oblenix.app.activity.revise;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.DynamicListView;

/**
 * 教师页面
 */
public class B extends BaseActivity implements
        DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.lastWeek)
    TextView mLastWeek;
    @Bind(R.id.nextWeek)
    TextView mNextWeek;

    private long lastLoadMoreTime = System.currentTimeMillis();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_my_albums_comment);
        // Binding must follow setContentView because the views come from the inflated layout, and
        // initView must come after it because it uses the bound fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("教师");
        Drawable drawable = getResources().getDrawable(R.drawable.bottom_arrow);
        // setCompoundDrawables draws the drawable at its own bounds, so without this line it would
        // have zero size and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The fourth argument is the bottom slot, which puts the arrow under the title text.
        mTitle.setCompoundDrawables(null, null, null, drawable);
        mRight.setText("right");
        mRight.setVisibility(View.GONE);

        mListView.setDoMoreWhenBottom(true);
        // The same object serves as both the refresh and the more listener, so onRefreshOrMore
        // tells the two apart by isRefresh.
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
    }

    @OnClick(R.id.left)
    public void left() {
        onBackPressed();
    }

    @OnClick(R.id.title)
    public void title() {
        // Tapping the title goes back, the same as the left button.
        onBackPressed();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView view, boolean isRefresh) {
        return false;
    }
}
