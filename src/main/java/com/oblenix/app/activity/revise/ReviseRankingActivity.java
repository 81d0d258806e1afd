/*
 * Shows a ranking screen with four tabs, each showing a RankingFragment for one rank type. A
 * "more" popup switches between the garden and overall ranges or opens the level explanation page.
 * rankType and rankRange together choose the fragment: a tab click changes rankType and keeps
 * rankRange, while the popup broadcast changes rankRange and keeps rankType. The popup's choice
 * arrives through the "action_selPopupItem" broadcast and is read from the static
 * Constant.selItem. Swipe-back behaviour is delegated to SwipeBackActivityHelper.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseFilterAdapter;
import com.oblenix.app.fragment.revise.RankingFragment;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityBase;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityHelper;
import com.oblenix.app.view.swipeBackLayout.SwipeBackLayout;
import com.oblenix.app.view.swipeBackLayout.Utils;

/**
 * 排行榜Activity
 */
public class ReviseRankingActivity extends FragmentActivity implements
        SwipeBackActivityBase, View.OnClickListener {
    private SwipeBackActivityHelper mHelper;
    private Context context = this;
    private RelativeLayout mTitleBar;
    private Button mLeft, mRight;
    private TextView mTitle, mWisdomText, mCharmText, mActiveText, mRankingText;
    private LinearLayout mWisdomLayout, mCharmLayout, mActiveLayout, mRankingLayout;
    private View mWisdomLine, mCharmLine, mActiveLine, mRankingLine;
    private FrameLayout mContainer;
    public ListView mListView;
    /**
     * Parallel arrays indexed by tab position 0 to 3 (wisdom, charm, active, ranking). They are
     * filled in initData, after initView has found the views, so changLayoutState must not run
     * before then.
     */
    private View[] lines;
    private TextView[] textViews;
    private RankingFragment wisdomFragment, charmFragment, activeFragment, rankFragment;
    private FragmentManager fm;
    /**
     * Entries for the popup and the list. Indexes 0 and 1 are the two ranges and index 2 is the
     * level explanation, matching how the receiver treats Constant.selItem.
     */
    private String[] typeTexts = new String[]{"园排行榜", "总排行榜", "等级说明"};
    /**
     * Type passed to RankingFragment: tabs 0, 1, 2 and 3 map to 1, 2, 3 and 5.
     */
    private int rankType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_ranking_activity);
        // Paired with unregisterReceiver in onDestroy.
        registbroadcast();

        // Created before initView so findViewById can fall back to the helper's views;
        // onPostCreate completes the helper's setup.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        initView();
        initData();
        // Runs after initView because it needs mTitleBar to have been found.
        StatusBarTranslucentUtil.setTitleBarToStatusBar(context, mTitleBar);
        StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    private void initData() {
        lines = new View[]{mWisdomLine, mCharmLine, mActiveLine, mRankingLine};
        textViews = new TextView[]{mWisdomText, mCharmText, mActiveText, mRankingText};
        fm = getSupportFragmentManager();
        // Starts on the first tab's type with rankRange still 0, so the first fragment shows type
        // 1 in the garden range. changLayoutState is not called here, so the initial tab highlight
        // comes from the layout.
        rankType = 1;
        fm.beginTransaction().replace(R.id.container, RankingFragment.getRankingFragment(rankType, rankRange)).commit();
    }

    private void initView() {
        mTitleBar = (RelativeLayout) this.findViewById(R.id.titleBar);
        mLeft = (Button) this.findViewById(R.id.left);
        mRight = (Button) this.findViewById(R.id.right);
        mTitle = (TextView) this.findViewById(R.id.title);
        mWisdomLayout = (LinearLayout) this.findViewById(R.id.wisdomLayout);
        mWisdomText = (TextView) this.findViewById(R.id.wisdomText);
        mWisdomLine = this.findViewById(R.id.wisdomLine);
        mCharmLayout = (LinearLayout) this.findViewById(R.id.charmLayout);
        mCharmText = (TextView) this.findViewById(R.id.charmText);
        mCharmLine = this.findViewById(R.id.charmLine);
        mActiveLayout = (LinearLayout) this.findViewById(R.id.activeLayout);
        mActiveText = (TextView) this.findViewById(R.id.activeText);
        mActiveLine = this.findViewById(R.id.activeLine);
        mRankingLayout = (LinearLayout) this.findViewById(R.id.rankingLayout);
        mRankingText = (TextView) this.findViewById(R.id.rankingText);
        mRankingLine = this.findViewById(R.id.rankingLine);
        mContainer = (FrameLayout) this.findViewById(R.id.container);
        mListView = (ListView) this.findViewById(R.id.listView);

        mTitle.setText("园排行榜");
        mRight.setText("更多");
        mRight.setVisibility(View.VISIBLE);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mWisdomLayout.setOnClickListener(this);
        mCharmLayout.setOnClickListener(this);
        mActiveLayout.setOnClickListener(this);
        mRankingLayout.setOnClickListener(this);

        // The list shows the same three entries as the popup.
        mListView.setAdapter(new ReviseFilterAdapter(this, typeTexts));
    }

    /**
     * Although declared below initData, this is set when the object is built, so it is already 0
     * when onCreate calls initData. A value of 0 is the garden range and 1 the overall range.
     */
    private int rankRange = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // A new popup view is inflated on each click and anchored to the "more" button.
                View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
                new PopupWindowScreenUtils(context, view, mRight, typeTexts);
                break;
            case R.id.wisdomLayout:
                // Highlight first, then swap the fragment. For example, tapping the ranking tab
                // while rankRange is 1 shows type 5 in the overall range.
                changLayoutState(0);
                rankType = 1;
                // Tabs use rankRange, the range currently shown.
                fm.beginTransaction().replace(R.id.container, RankingFragment.getRankingFragment(rankType, rankRange)).commit();
                break;
            case R.id.charmLayout:
                changLayoutState(1);
                rankType = 2;
                fm.beginTransaction().replace(R.id.container, RankingFragment.getRankingFragment(rankType, rankRange)).commit();
                break;
            case R.id.activeLayout:
                changLayoutState(2);
                rankType = 3;
                fm.beginTransaction().replace(R.id.container, RankingFragment.getRankingFragment(rankType, rankRange)).commit();
                break;
            case R.id.rankingLayout:
                changLayoutState(3);
                rankType = 5;
                fm.beginTransaction().replace(R.id.container, RankingFragment.getRankingFragment(rankType, rankRange)).commit();
                break;
            default:
                break;
        }

    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_selPopupItem")) {
                // selItem 0 or 1 chooses a range. Any larger value opens the introduction screen
                // with flag 6 instead, leaving the ranking and the title unchanged.
                if (Constant.selItem <= 1) {
                    // Picking the range already shown does nothing, so the fragment is not rebuilt
                    // for no change.
                    if (rankRange != Constant.selItem) {
                        // commitAllowingStateLoss is used because a broadcast can arrive after the
                        // activity's state has been saved, when commit() would throw.
                        fm.beginTransaction().replace(R.id.container, RankingFragment.getRankingFragment(rankType, Constant.selItem)).commitAllowingStateLoss();
                        // Stored so later tab clicks keep this range, and the title follows it.
                        rankRange = Constant.selItem;
                        if (rankRange == 0) {
                            mTitle.setText("园排行榜");
                        } else if (rankRange == 1) {
                            mTitle.setText("总排行榜");
                        }
                    }
                } else {
                    Intent mIntent = new Intent(context, ReviseActiviesIntroduceActivity.class);
                    mIntent.putExtra("flag", 6);
                    startActivity(mIntent);
                }
            }
        }
    };

    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_selPopupItem");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    // 改变底部条状态
    private void changLayoutState(int position) {
        // Only the tab at position gets its underline and highlight colour. The others are dimmed
        // and hidden with INVISIBLE, which keeps their space so the tab row does not shift.
        for (int i = 0; i < lines.length; i++) {
            if (position == i) {
                lines[i].setVisibility(View.VISIBLE);
                textViews[i].setTextColor(Color.parseColor("#FFFF8350"));
            } else {
                lines[i].setVisibility(View.INVISIBLE);
                textViews[i].setTextColor(Color.parseColor("#FFA0A0A0"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public View findViewById(int id) {
        // Looks in the activity's own content first and asks the helper only when nothing is found
        // there. Before mHelper exists there is no fallback.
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
        // Turns the swipe gesture on or off for this screen through the helper's layout.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the layout scrolls away to finish the activity.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
