/*
 * Hosts a five-tab order screen: a row of tab views above a container, into which a
 * SAllOrderFragment for the selected index is swapped. The starting index comes from the intent
 * extra type, default 0. A tab tap, or a delayed "goto_add_comment" EventBus event, calls
 * changLayoutState to restyle the tabs, stores the index in type and replaces the container's
 * fragment with a new one from SAllOrderFragment.getFragment. Swipe-back support is delegated to a
 * SwipeBackActivityHelper, which also serves as a fallback for findViewById.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.R;
import com.oblenix.app.fragment.revise.SAllOrderFragment;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityBase;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityHelper;
import com.oblenix.app.view.swipeBackLayout.SwipeBackLayout;
import com.oblenix.app.view.swipeBackLayout.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ReviseSOrderActivity extends FragmentActivity implements SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.titleBar)
    RelativeLayout titleBar;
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
    @Bind(R.id.layout4)
    LinearLayout layout4;
    @Bind(R.id.text4)
    TextView text4;
    @Bind(R.id.line4)
    View line4;
    @Bind(R.id.layout5)
    LinearLayout layout5;
    @Bind(R.id.text5)
    TextView text5;
    @Bind(R.id.line5)
    View line5;
    @Bind(R.id.container)
    FrameLayout container;

    private FragmentManager fm;
    private SAllOrderFragment mSAllOrderFragment;
    /**
     * These are parallel arrays indexed 0 to 4 by tab position. initData builds them and
     * changLayoutState reads them, so changLayoutState must not run before initData.
     */
    private View[] lines;
    private TextView[] textViews;
    /**
     * Holds the index of the tab last selected; the fragment for that tab is created from the same
     * value.
     */
    private int type;

    ArrayList<String> guidList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> headerList = new ArrayList<>();


    private Context context = this;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_order);
        EventBus.getDefault().register(this); //注册eventbus
        // Binding must follow setContentView and precede initView and initData, which read the
        // bound views. mHelper is still null here, so any findViewById during binding searches
        // only the activity's own views.
        ButterKnife.bind(this);


        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        initView();
        initData();
        StatusBarTranslucentUtil.setTitleBarToStatusBar(context, titleBar);
        StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    private void initData() {
        lines = new View[]{line1, line2, line3, line4, line5};
        textViews = new TextView[]{text1, text2, text3, text4, text5};

        fm = getSupportFragmentManager();
        // type is not range-checked: a value outside 0 to 4 highlights no tab in changLayoutState
        // but is still passed to getFragment.
        type = getIntent().getIntExtra("type", 0);
        changLayoutState(type);
        mSAllOrderFragment = SAllOrderFragment.getFragment(type);
        // replace removes whatever fragment currently sits in container, so only one order
        // fragment is attached there at a time.
        fm.beginTransaction().replace(R.id.container, mSAllOrderFragment).commit();
    }

    private void initView() {
        mTitle.setText("我的订单");
        mRight.setText("");
        mRight.setVisibility(View.GONE);
    }

    @OnClick({R.id.left, R.id.right, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.layout1:
                // Each tab case does the same four steps with its own index: restyle the tabs,
                // record type, create a fresh fragment and replace the container's content. A tap
                // on the tab already selected still builds a new fragment.
                changLayoutState(0);
                type = 0;
                mSAllOrderFragment = SAllOrderFragment.getFragment(0);
                fm.beginTransaction().replace(R.id.container, mSAllOrderFragment).commit();
                break;
            case R.id.layout2:
                changLayoutState(1);
                type = 1;
                mSAllOrderFragment = SAllOrderFragment.getFragment(1);
                fm.beginTransaction().replace(R.id.container, mSAllOrderFragment).commit();
                break;
            case R.id.layout3:
                changLayoutState(2);
                type = 2;
                mSAllOrderFragment = SAllOrderFragment.getFragment(2);
                fm.beginTransaction().replace(R.id.container, mSAllOrderFragment).commit();
                guidList = new ArrayList<>();
                break;
            case R.id.layout4:
                changLayoutState(3);
                type = 3;
                mSAllOrderFragment = SAllOrderFragment.getFragment(3);
                fm.beginTransaction().replace(R.id.container, mSAllOrderFragment).commit();
                break;
            case R.id.layout5:
                changLayoutState(4);
                type = 4;
                mSAllOrderFragment = SAllOrderFragment.getFragment(4);
                fm.beginTransaction().replace(R.id.container, mSAllOrderFragment).commit();
                break;
        }
    }

    /**
     * Walks all five positions and highlights only the one equal to position. For example,
     * position 2 makes line3 visible and gives text3 the highlight color. The other lines become
     * INVISIBLE, which keeps their space so the tab row does not shift.
     */
    private void changLayoutState(int position) {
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

    public void onEventMainThread(String action) {
        if ("goto_add_comment".equals(action)) {
            // The switch to the fifth tab, index 4, runs after 1000 ms on the main-thread handler;
            // onDestroy removes it if the activity is destroyed first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changLayoutState(4);
                    type = 4;
                    mSAllOrderFragment = SAllOrderFragment.getFragment(4);
                    fm.beginTransaction().replace(R.id.container, mSAllOrderFragment).commit();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Looks in the activity's own hierarchy first and asks the swipe-back helper only when that
     * returns null and the helper exists.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the swipe layout scrolls the activity away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
