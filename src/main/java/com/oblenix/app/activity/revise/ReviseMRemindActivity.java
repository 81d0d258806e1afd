/*
 * Shows a reminder settings screen with four tabs, and each tab shows a fragment in the container.
 * Tabs one to three reuse MCardFragment built with a type code, and tab four uses
 * MBirthdayFragment. The type field records the active tab and decides which save method the right
 * button calls on which fragment. A result with code 100 turns three parallel string lists into
 * RemindObj entries and gives them to the card fragment. Swiping to close is handled by
 * SwipeBackActivityHelper, which is created in onCreate before onPostCreate and findViewById rely
 * on it.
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
import com.oblenix.app.fragment.revise.MBirthdayFragment;
import com.oblenix.app.fragment.revise.MCardFragment;
import com.oblenix.app.model.revise.RemindObj;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityBase;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityHelper;
import com.oblenix.app.view.swipeBackLayout.SwipeBackLayout;
import com.oblenix.app.view.swipeBackLayout.Utils;

import java.util.ArrayList;

public class ReviseMRemindActivity extends FragmentActivity implements SwipeBackActivityBase {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    /**
     * Underlines and labels are kept in the same tab order (card, check, register, birthday), so
     * index i in lines and in textViews is the same tab, matching the position passed to
     * changLayoutState.
     */
    private View[] lines;
    private TextView[] textViews;
    @Bind(R.id.titleBar)
    RelativeLayout titleBar;
    @Bind(R.id.cardRecordLayout)
    LinearLayout cardRecordLayout;
    @Bind(R.id.cardRecordText)
    TextView cardRecordText;
    @Bind(R.id.cardRecordLine)
    View cardRecordLine;
    @Bind(R.id.checkLayout)
    LinearLayout checkLayout;
    @Bind(R.id.checkText)
    TextView checkText;
    @Bind(R.id.checkLine)
    View checkLine;
    @Bind(R.id.registerLayout)
    LinearLayout registerLayout;
    @Bind(R.id.registerText)
    TextView registerText;
    @Bind(R.id.registerLine)
    View registerLine;
    @Bind(R.id.birthdayLayout)
    LinearLayout birthdayLayout;
    @Bind(R.id.birthdayText)
    TextView birthdayText;
    @Bind(R.id.birthdayLine)
    View birthdayLine;
    @Bind(R.id.container)
    FrameLayout container;

    private Context context = this;
    /**
     * Set to 1 to 4 when a tab is chosen and read when saving: 1 card record, 2 check, 3 register,
     * 4 birthday.
     */
    private int type;
    private MCardFragment mCardFragment;
    private MBirthdayFragment mBirthdayFragment;
    private FragmentManager fm;
    private SwipeBackActivityHelper mHelper;
    @Bind(R.id.tip)
    TextView tip;
    /**
     * Parallel lists filled from an activity result, where entry i of each list belongs to the
     * same person.
     */
    ArrayList<String> guidList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> headerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_remind);
        // Binding has to come before initView and initData, because both use the bound fields.
        ButterKnife.bind(this);
        // The helper is assigned only here, so findViewById checks it for null, and onPostCreate
        // and the swipe methods assume this has already run.
        mHelper=new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        initView();
        initData();
        StatusBarTranslucentUtil.setTitleBarToStatusBar(context, titleBar);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    private void initData() {
        lines = new View[]{cardRecordLine, checkLine, registerLine, birthdayLine};
        textViews = new TextView[]{cardRecordText, checkText, registerText, birthdayText};
        fm = getSupportFragmentManager();
        // Opens on the card-record tab, and builds the fragment with the same type code that the
        // save branch checks.
        type = 1; // 1.刷个人卡消费记录
        mCardFragment = MCardFragment.getRankingFragment(type);
        fm.beginTransaction().replace(R.id.container, mCardFragment).commit();
    }

    private void initView() {
        mTitle.setText("提醒设置");
        mRight.setText("保存");
        mRight.setVisibility(View.VISIBLE);
        tip.setVisibility(View.GONE);
    }

    @OnClick({R.id.left, R.id.right, R.id.cardRecordLayout, R.id.checkLayout, R.id.registerLayout, R.id.birthdayLayout})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                 /*保存当前页的提醒设置*/

                if (mCardFragment != null || mBirthdayFragment != null) {
                    if (type == 1) {
                        mCardFragment.updateSmsSktx();
                        tip.setVisibility(View.GONE);
                        mCardFragment.hideDeleteImg();
                    } else if (type == 2) { //入驻智能体检提醒
                        mCardFragment.updateCheckRemind();
                        mCardFragment.hideDeleteImg();
                    } else if (type == 3) { //成功注册提醒
                        mCardFragment.updateRigisterMind();
                        mCardFragment.hideDeleteImg();
                    } else if (type == 4) { //今日生日设置
                        mBirthdayFragment.updateBirthdaySetting();
                    }
                }
                break;
            case R.id.cardRecordLayout: //刷个人卡设置
                changLayoutState(0);
                type = 1; // 1.刷个人卡消费记录
                mCardFragment = MCardFragment.getRankingFragment(type);
                fm.beginTransaction().replace(R.id.container, mCardFragment).commit();
                // Starts a fresh, empty guid list. The birthday case leaves guidList as it was.
                guidList = new ArrayList<>();
                tip.setVisibility(View.GONE);
                break;
            case R.id.checkLayout: //入驻智能体检
                changLayoutState(1);
                type = 2; // 2.入驻智能体检
                mCardFragment = MCardFragment.getRankingFragment(type);
                fm.beginTransaction().replace(R.id.container, mCardFragment).commit();
                guidList = new ArrayList<>();
                // Only the check tab shows the tip. The other tabs, and a save on the card tab,
                // hide it.
                tip.setVisibility(View.VISIBLE);
                break;
            case R.id.registerLayout://成功注册
                changLayoutState(2);
                type = 3; // 3.成功注册提醒
                mCardFragment = MCardFragment.getRankingFragment(type);
                fm.beginTransaction().replace(R.id.container, mCardFragment).commit();
                guidList = new ArrayList<>();
                tip.setVisibility(View.GONE);
                break;
            case R.id.birthdayLayout://今日生日设置
                changLayoutState(3);
                type = 4; // 今日生日设置
                mBirthdayFragment = MBirthdayFragment.getRankingFragment();
                fm.beginTransaction().replace(R.id.container, mBirthdayFragment).commit();
                tip.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Marks position as the selected tab: its underline becomes visible and its label takes the
     * first colour, while the others take the second colour. Hidden underlines use INVISIBLE, so
     * they keep their space and the tab row does not shift. For example, position 2 shows only
     * registerLine. A position outside 0 to 3 leaves every tab unselected.
     */
    private void changLayoutState(int position) {
        //列表头部按钮切换状态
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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only on a non-null intent with result code 100. All three lists are replaced before
        // request codes 1 to 3 are handled, and any other code stores the lists but adds nothing.
        if (intent != null) {
            if (resultCode == 100) {
                guidList = intent.getStringArrayListExtra("guidList");
                nameList = intent.getStringArrayListExtra("nameList");
                headerList = intent.getStringArrayListExtra("headerList");
                switch (requestCode) {
                    case 1:
                    case 2:
                    case 3: {
                        ArrayList<RemindObj> remindObjsTemp = new ArrayList<>();
                        // Builds one RemindObj per guid, taking the header and name at the same
                        // index. nameList and headerList must therefore hold at least
                        // guidList.size() entries. For example, guids [a, b] with names [x, y] and
                        // headers [p, q] give two objects, (p, x, a) and (q, y, b).
                        for (int i = 0; i < guidList.size(); i++) {
                            RemindObj remindObj = new RemindObj();
                            remindObj.headImg = headerList.get(i);
                            remindObj.userName = nameList.get(i);
                            remindObj.userGuid = guidList.get(i);
                            remindObjsTemp.add(remindObj);
                        }
                        // The entries go to whichever card fragment the last tab tap or initData
                        // created.
                        mCardFragment.addRemindObj(remindObjsTemp);
                        mCardFragment.showHead();
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public View findViewById(int id) {
        // Looks in the activity's own views first and falls back to the swipe-back helper's
        // lookup. The null check covers lookups made before mHelper is assigned, such as those
        // during ButterKnife.bind.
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
        // Turns the swipe gesture on or off on the helper's layout.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is made translucent before the closing scroll, so whatever lies beneath can
        // show through as the layout slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
