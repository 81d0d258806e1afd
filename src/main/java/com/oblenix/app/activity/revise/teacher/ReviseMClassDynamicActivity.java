/*
 * Shows one of four content tabs for a class chosen from a drop-down in the title bar; each tab is
 * a fragment placed in the container and built from the current class guid. Classes are first read
 * from the local ClassDB so a tab can appear at once. A server request then replaces both the
 * stored rows and the in-memory lists, and rebuilds the tab in front for the first returned class.
 * The state shared between clicks, the grid listener and the network callback is type (which tab
 * is in front), curClassGuid, selectPosition and the parallel classList/departlist pair. The
 * activity also takes part in swipe-to-go-back through SwipeBackActivityHelper.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.common.util.ToastUtils;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseGridViewHeaderTeacherCard;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.fragment.revise.MClassAlbumFragment;
import com.oblenix.app.fragment.revise.MHomeWorkFragment;
import com.oblenix.app.fragment.revise.MTeachPlanFragment;
import com.oblenix.app.fragment.revise.MTeacherCommentFragment;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityBase;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityHelper;
import com.oblenix.app.view.swipeBackLayout.SwipeBackLayout;
import com.oblenix.app.view.swipeBackLayout.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级动态
 */
public class ReviseMClassDynamicActivity extends FragmentActivity implements SwipeBackActivityBase {

    /**
     * These ids and field types must match both the layout and the binder that assigns them, since
     * a missing id or a mismatched type throws during ButterKnife.bind.
     */
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.titleLayout)
    LinearLayout mTitleLayout;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.titleImage)
    ImageView mTitleImage;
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
    @Bind(R.id.gridView)
    GridView mGridView;
    @Bind(R.id.gridLayout)
    LinearLayout mGridLayout;
    @Bind(R.id.titleBar)
    RelativeLayout titleBar;


    private Context context = this;

    /**
     * lines and textViews are parallel arrays, filled in initData, where index i (0 to 3) is the
     * divider and label of tab i+1.
     */
    private View[] lines;

    private TextView[] textViews;

    private FragmentManager fm;

    /**
     * Each tab click creates a new fragment and overwrites its reference. onItemClick refreshes
     * only the reference that belongs to the tab currently in front.
     */
    private MTeacherCommentFragment mTeacherCommentFragment;
    private MHomeWorkFragment mHomeWorkFragment;
    private MTeachPlanFragment mTeachPlanFragment;
    private MClassAlbumFragment mClassAlbumFragment;

    private String[] classArray;

    /**
     * type is the tab in front, counted from 1: 1 album (layout1), 2 comments (layout2), 3
     * homework (layout3), 4 teaching plan (layout4). changLayoutState takes type minus one.
     */
    private int type;

    /**
     * classList and departlist are kept in step: index i in both lists refers to the same class,
     * once as the class object and once as its name. The grid shows departlist, and positions from
     * it are used to index classList.
     */
    private List<MyClass> classList;

    private ClassDB classDB;

    private SwipeBackActivityHelper mHelper;

    private int selectPosition;

    private ArrayList<String> departlist;

    ProgressUtil progressUtil;
    /**
     * curClassGuid stays null until a class is known, from the cache or from the server. Every
     * fragment is created or refreshed with this value.
     */
    private String curClassGuid;

    ReviseGridViewHeaderTeacherCard myGridViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_class_dynamic);
        // Binding must come before the helper and before initView and initData, because those
        // methods use the bound fields.
        ButterKnife.bind(this);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

        initView();
        initData();
        StatusBarTranslucentUtil.setTitleBarToStatusBar(context,titleBar);
        StatusBarTranslucentUtil.setStatusBarLightMode(getWindow());
        // Must run after initData, since its callback uses myGridViewAdapter, departlist and fm,
        // which initData creates.
        getClassList();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The swipe-back helper finishes its setup only after the content view and bindings exist.
        mHelper.onPostCreate();
    }

    private void initData() {
        lines = new View[]{line1, line2, line3, line4};
        textViews = new TextView[]{text1, text2, text3, text4};

        fm = getSupportFragmentManager();
        type = 1;
        classDB = new ClassDB(context);
        departlist = new ArrayList<>();
        classList = new ArrayList<>();
        // Cached classes seed the lists before the network reply. For example, with three stored
        // rows the lists hold three entries and the first row's guid becomes current. With an
        // empty table curClassGuid stays null and no tab is shown yet.
        if (classDB.getAll().size() > 0) {
            classList.addAll(classDB.getAll());
            curClassGuid = classList.get(0).getClassGuid();
            for (int i = 0; i < classList.size(); i++) {
                departlist.add(classList.get(i).getClassName());
            }
        }

        // The album tab (type 1) is shown only when a cached class exists. Otherwise the container
        // stays empty until the server reply triggers a tab click.
        if (curClassGuid!=null){
            mClassAlbumFragment = MClassAlbumFragment.getFragment(curClassGuid);
            fm.beginTransaction().replace(R.id.container, mClassAlbumFragment).commitAllowingStateLoss();
        }

        myGridViewAdapter = new ReviseGridViewHeaderTeacherCard(context, departlist);
        mGridView.setAdapter(myGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                myGridViewAdapter.setSelectPosition(selectPosition);
                mGridLayout.setVisibility(View.GONE);
                mTitleImage.setImageResource(R.drawable.more_arrow_down);
                // One grid position indexes both lists. For example, tapping position 2 shows the
                // third name and takes the third class's guid.
                mTitle.setText(departlist.get(selectPosition));
                curClassGuid = classList.get(selectPosition).getClassGuid();
                // The fragment already in front is refreshed with the new guid rather than
                // replaced, so only the reference matching type is used.
                if (type == 1) {
                    mClassAlbumFragment.refresh(curClassGuid);
                } else if (type == 2) {
                    mTeacherCommentFragment.refresh(curClassGuid);
                } else if (type == 3) {
                    mHomeWorkFragment.refresh(curClassGuid);
                } else if (type == 4) {
                    mTeachPlanFragment.refresh(curClassGuid);
                }
            }
        });
    }

    private void initView() {
        mRight.setVisibility(View.GONE);
        // The title starts from the class name in shared preferences, or the no-class placeholder
        // if that is empty. It is overwritten once cached data or the server reply supplies a
        // class.
        if (TextUtils.isEmpty(BaseApplication.getSP().getClassName())) {

            mTitle.setText("暂无班级");

        } else {
            mTitle.setText(BaseApplication.getSP().getClassName());
        }
        mTitleImage.setVisibility(View.VISIBLE);

    }

    /**
     * Handles all seven views given listeners by the binder. getClassList also calls it with a tab
     * layout to rebuild the current tab.
     */
    @OnClick({R.id.left, R.id.titleLayout, R.id.gridLayout, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.titleLayout:
                // The title toggles the class drop-down, and the arrow image follows its state.
                // The drop-down opens only when departlist has at least one name.
                if (mGridLayout.getVisibility() == View.VISIBLE) {
                    mGridLayout.setVisibility(View.GONE);
                    mTitleImage.setImageResource(R.drawable.more_arrow_down);
                } else {
                    if (departlist.size() > 0) {
                        mGridLayout.setVisibility(View.VISIBLE);
                        mTitleImage.setImageResource(R.drawable.more_arrow_up);
                    }
                }
                break;
            case R.id.gridLayout:
                // A click on the open drop-down's own layout only closes it.
                if (mGridLayout.getVisibility() == View.VISIBLE) {
                    mGridLayout.setVisibility(View.GONE);
                    mTitleImage.setImageResource(R.drawable.more_arrow_down);
                }
                break;
            case R.id.layout1:
                // Each tab case moves the highlight, records type and replaces the container's
                // content with a new fragment for curClassGuid. commitAllowingStateLoss allows the
                // commit even after the activity's state has been saved, at the cost that the
                // change may not survive a restore.
                changLayoutState(0);
                type = 1;
                mClassAlbumFragment = MClassAlbumFragment.getFragment(curClassGuid);
                fm.beginTransaction().replace(R.id.container, mClassAlbumFragment).commitAllowingStateLoss();
                break;
            case R.id.layout2:
                changLayoutState(1);
                type = 2;
                mTeacherCommentFragment = MTeacherCommentFragment.getFragment(curClassGuid);
                fm.beginTransaction().replace(R.id.container, mTeacherCommentFragment).commitAllowingStateLoss();
                break;
            case R.id.layout3:
                changLayoutState(2);
                type = 3;
                mHomeWorkFragment = MHomeWorkFragment.getFragment(curClassGuid);
                fm.beginTransaction().replace(R.id.container, mHomeWorkFragment).commitAllowingStateLoss();
                break;
            case R.id.layout4:
                type = 4;
                changLayoutState(3);
                mTeachPlanFragment = MTeachPlanFragment.getFragment(curClassGuid);
                fm.beginTransaction().replace(R.id.container, mTeachPlanFragment).commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * 获取班级列表
     */
    private void getClassList() {
        // Without a user guid the request is not sent and the progress dialog is never created.
        if (TextUtils.isEmpty(BaseApplication.getSP().getGuid())) {
            ToastUtils.show(context, "获取班级列表失败");
            return;
        }
        progressUtil = new ProgressUtil(context);
        // The loading dialog appears only when the cache supplied no class; otherwise the cached
        // tab stays visible while the request runs.
        if (curClassGuid == null) {
            progressUtil.progressShow("正在加载数据");
        }
        // The path parameter is the user guid and the role joined by a slash.
        String param = BaseApplication.getSP().getGuid() + "/" + BaseApplication.getSP().getRole();
        NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", param, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                progressUtil.progressDismiss();
                // Only a result code of 1 with a non-null body is processed. A body containing
                // "NetWorkErr" is treated as a failure message, not JSON.
                if (paramInt == 1 && paramObject != null) {
                    if (((String) paramObject).contains("NetWorkErr")) {
                        ToastUtils.show(context, "获取班级列表失败");
                        return;
                    }
                    try {
                        JSONArray resultArray = new JSONArray((String) paramObject);
                        if (resultArray != null) {
                            // The stored classes are wiped and rewritten row by row from the
                            // reply. classList gets a new list, while departlist is cleared and
                            // refilled in place, keeping the same list object that was given to
                            // the adapter.
                            classDB.delete();
                            classArray = new String[resultArray.length()];
                            classList = new ArrayList<MyClass>();
                            departlist.clear();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject object = new JSONObject(resultArray.getString(i));
                                // Each element needs both "guid" and "name" keys. A missing key
                                // throws JSONException, which ends the loop at the outer catch.
                                MyClass classInfo = new MyClass(object.getString("guid"), object.getString("name"));
                                classList.add(classInfo);
                                classArray[i] = object.getString("name");
                                departlist.add(object.getString("name"));
                                System.out.println(classInfo.getClassName());
                                classDB.insert(classInfo);
                            }
                            // the server may return no classes at all
                            if (departlist.size() > 0) {
                                mTitle.setText(departlist.get(0));
                                curClassGuid = classList.get(0).getClassGuid();
                                selectPosition = 0;
                                myGridViewAdapter.setSelectPosition(selectPosition);
                            } else {
                                // With no classes, the current guid is dropped and any fragment in
                                // the container is removed, so no tab keeps showing the previous
                                // class.
                                curClassGuid = null;
                                mTitle.setText("暂无班级");
                                Fragment shown = fm.findFragmentById(R.id.container);
                                if (shown != null) {
                                    try {
                                        fm.beginTransaction().remove(shown).commitAllowingStateLoss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            myGridViewAdapter.notifyDataSetChanged();
                            if (curClassGuid != null) {
                                // The tab in front, which the user may have switched to before
                                // this reply, is rebuilt for the current class as its click does.
                                // The reply may arrive while the activity is finishing; a failed
                                // transaction is only logged.
                                try {
                                    // The array order matches type, so type minus one picks the
                                    // layout of the tab in front. For example, with type 3 it
                                    // passes layout3, and click rebuilds the homework fragment for
                                    // the new first class.
                                    click(new View[]{layout, layout2, layout3, layout4}[type - 1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged. Steps already taken, such as emptying
                        // classDB or inserting earlier rows, are not undone.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Highlights tab position (0 to 3) and dims the rest. For example, position 2 shows line3 and
     * colours text3 with the accent colour, while the other labels get the grey colour.
     */
    private void changLayoutState(int position) {
        for (int i = 0; i < lines.length; i++) {
            if (position == i) {
                lines[i].setVisibility(View.VISIBLE);
                textViews[i].setTextColor(Color.parseColor("#FFFF8350"));
            } else {
                // INVISIBLE rather than GONE keeps the unused dividers' space, so the tab row does
                // not shift.
                lines[i].setVisibility(View.INVISIBLE);
                textViews[i].setTextColor(Color.parseColor("#FF656c74"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * ButterKnife.bind looks views up through this method before mHelper is assigned, hence the
     * null check. Views missing from the activity's own hierarchy are then looked up through the
     * swipe-back helper.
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
        // Turns the swipe gesture on or off without changing other settings of the swipe layout.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The activity is switched to translucent first, and only then does the swipe layout
        // scroll it away to finish.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }


}
