/*
 * Shows a terminal management screen with four tabs, each backed by its own fragment placed in
 * container. Tapping a tab highlights it, stores its number in type, swaps in a fresh fragment and
 * relabels the right title button. The right button then acts on type: it opens a task, notice
 * record or tip record screen, or asks the setting fragment to send its configuration. Swipe-back
 * support comes from a helper created in onCreate and finished in onPostCreate, and findViewById
 * falls back to that helper.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.oblenix.app.activity.revise.teacher.ReviseMNoticeRecordActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMTerminalTaskActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMTipRecordActivity;
import com.oblenix.app.fragment.revise.MTerminalNoticeFragment;
import com.oblenix.app.fragment.revise.MTerminalSettingFragment;
import com.oblenix.app.fragment.revise.MTerminalStateFragment;
import com.oblenix.app.fragment.revise.MTerminalTipFragment;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityBase;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityHelper;
import com.oblenix.app.view.swipeBackLayout.SwipeBackLayout;
import com.oblenix.app.view.swipeBackLayout.Utils;

import java.util.ArrayList;

/**
 * @description:【终端管理界面】
 */
public class ReviseMTerminalManagerActivity extends FragmentActivity implements SwipeBackActivityBase {

    /**
     * All fields below are filled by ButterKnife.bind in onCreate and must not be used before it.
     */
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
    @Bind(R.id.container)
    FrameLayout container;

    /**
     * Set in initData; every tab switch uses it to replace the fragment in container.
     */
    private FragmentManager fm;
    private MTerminalStateFragment mTerminalStateFragment;//状态
    private MTerminalSettingFragment mTerminalSettingFragment;//配置
    private MTerminalNoticeFragment mTerminalNoticeFragment;//通知
    private MTerminalTipFragment mTerminalTipFragment;
    /**
     * Parallel to textViews: index i holds the underline and label of tab i+1, and
     * changLayoutState relies on that pairing.
     */
    private View[] lines;
    private TextView[] textViews;
    private Context context = this;

    private SwipeBackActivityHelper mHelper;

    /**
     * guidList is reset to a new list on tabs one to three. nameList and headerList are not
     * touched in this class.
     */
    ArrayList<String> guidList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> headerList = new ArrayList<>();
    /**
     * Current tab, 1 to 4. It starts at 1 and selects what the right button does.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, and bind before initView and initData, because both
        // read bound fields.
        setContentView(R.layout.revise_activity_terminal_manager);
        ButterKnife.bind(this);
        // The helper is created before the first findViewById override is needed and completes
        // setup in onPostCreate.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        initView();
        initData();
        // Runs last, once titleBar is bound.
        StatusBarTranslucentUtil.setTitleBarToStatusBar(context, titleBar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    private void initData() {
        // The arrays are built here rather than at field declaration, because the bound views are
        // still null until bind.
        lines = new View[]{line1, line2, line3, line4};
        textViews = new TextView[]{text1, text2, text3, text4};
        fm = getSupportFragmentManager();
        // Starts on tab one without calling changLayoutState, so the initial highlight depends on
        // the layout's own defaults.
        type = 1;
        mTerminalStateFragment = MTerminalStateFragment.getFragment(1);
        fm.beginTransaction().replace(R.id.container, mTerminalStateFragment).commit();
    }


    private void initView() {
        mTitle.setText("终端管理");
        mRight.setText("任务");
        mRight.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.left, R.id.right, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4})
    public void click(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // initData always creates the state fragment, so after startup this guard lets
                // every type through.
                if (mTerminalStateFragment != null || mTerminalSettingFragment != null || mTerminalNoticeFragment != null || mTerminalTipFragment != null) {
                    if (type == 1) {
                        intent = new Intent(context, ReviseMTerminalTaskActivity.class);
                        startActivity(intent);
                    } else if (type == 2) {
                        // type becomes 2 only in the layout2 branch, which first creates
                        // mTerminalSettingFragment, so it is set here.
                        mTerminalSettingFragment.downLoadConfigInfo();
                    } else if (type == 3) {
                        intent = new Intent(context, ReviseMNoticeRecordActivity.class);
                        startActivity(intent);
                    } else if (type == 4) {
                        intent = new Intent(context, ReviseMTipRecordActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.layout1:
                changLayoutState(0);
                type = 1;
                mRight.setVisibility(View.VISIBLE);
                mRight.setText("任务");
                // Each tap makes a new fragment instance and replaces the previous one, so
                // switching back to a tab starts it fresh.
                mTerminalStateFragment = MTerminalStateFragment.getFragment(1);
                fm.beginTransaction().replace(R.id.container, mTerminalStateFragment).commit();
                guidList = new ArrayList<>();
                break;
            case R.id.layout2:
                changLayoutState(1);
                mRight.setVisibility(View.VISIBLE);
                mRight.setText("下发配置");
                type = 2;
                mTerminalSettingFragment = MTerminalSettingFragment.getFragment(type);
                fm.beginTransaction().replace(R.id.container, mTerminalSettingFragment).commit();
                guidList = new ArrayList<>();

                break;
            case R.id.layout3:
                mRight.setVisibility(View.VISIBLE);
                mRight.setText("记录");
                changLayoutState(2);
                type = 3;
                // Tab three passes an extra false flag alongside its type to the notice fragment.
                mTerminalNoticeFragment = MTerminalNoticeFragment.getFragment(type, false);
                fm.beginTransaction().replace(R.id.container, mTerminalNoticeFragment).commit();
                guidList = new ArrayList<>();
                break;
            case R.id.layout4:
                mRight.setVisibility(View.VISIBLE);
                mRight.setText("记录");
                changLayoutState(3);
                type = 4;
                // Unlike the other tabs, this branch leaves guidList as it is.
                mTerminalTipFragment = MTerminalTipFragment.getFragment(type);
                fm.beginTransaction().replace(R.id.container, mTerminalTipFragment).commit();
                break;
        }
    }

    //修改控件父布局状态
    private void changLayoutState(int position) {
        // Example: position 2 shows line3 and gives text3 the highlight color, while the other
        // three underlines are hidden but keep their space and get the plain color.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View findViewById(int id) {
        // Views the activity layout does not contain are looked up in the swipe-back helper's
        // view. mHelper is checked because it is null until onCreate creates it.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Valid only after onCreate, since mHelper is null before then.
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the slide-out starts, then the swipe-back layout
        // animates the finish.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

}
