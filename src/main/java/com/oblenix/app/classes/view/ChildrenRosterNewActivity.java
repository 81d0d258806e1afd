/*
 * Shows a kindergarten class roster as a grid of children, and on the same screen three paged
 * lists: withdrawn children, the upgrade list and registration management. Principals and teachers
 * pick a class from itemListView, which fetches that class's students into stuList; the
 * main-teacher role loads only its own class from the stored preferences. The shared
 * Constant.selItem picks the mode. An "action_selPopupItem" broadcast makes changeForSelItem build
 * that mode's list, adapter and header once, swap them into manageLayout and fetch page 1.
 * PAGEINDEX and total are shared by the three paged modes: refresh resets to page 1, and load-more
 * advances until the list size reaches total. Other broadcasts patch the lists in memory after
 * children are added, edited, moved or removed on other screens.
 */
package com.oblenix.app.classes.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseQuitSchoolStudentEditActivity;
import com.oblenix.app.activity.revise.ReviseRegCountActivity;
import com.oblenix.app.activity.revise.ReviseStudentAddActivity;
import com.oblenix.app.activity.revise.ReviseStudentEditNewActivity;
import com.oblenix.app.activity.revise.teacher.ReviseSignUpActivity;
import com.oblenix.app.adapter.UpGradeStudentAdapter;
import com.oblenix.app.adapter.revise.ChildrenQuitSchoolAdapter;
import com.oblenix.app.adapter.revise.ReviseRegStudentDetailActivity;
import com.oblenix.app.adapter.revise.ReviseRegisterManagefoAdapter;
import com.oblenix.app.adapter.revise.teacher.ClassRosterAdapter;
import com.oblenix.app.classes.adapter.ChildrenRosterAdapter;
import com.oblenix.app.classes.model.StudentSame;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.model.revise.RegStudent;
import com.oblenix.app.model.revise.StuRoster;
import com.oblenix.app.util.Client;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.view.revise.SimpleLineChart;
import com.oblenix.app.util.revise.RoleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 幼儿花名册
 */
public class ChildrenRosterNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DynamicListView.DynamicListViewListener {

    @Bind(R.id.titleBar)
    RelativeLayout mTitleBar;
    @Bind(R.id.titleLayout)
    LinearLayout mTitleLayout;
    @Bind(R.id.left)
    Button mLeft; // 左边按钮

    @Bind(R.id.guanli_btn)
    Button manageButton;// 管理按钮

    @Bind(R.id.right)
    Button mRight; // 右边按钮

    @Bind(R.id.title)
    TextView mTitle; // 标题

    @Bind(R.id.rosterGridView)
    GridView rosterGridView;

    @Bind(R.id.itemList)
    ListView itemListView;

    @Bind(R.id.manageLayout)
    DynamicListView manageLayout;

    @Bind(R.id.readingChildrenLayout)//在读幼儿
    LinearLayout readingChildrenLayout;

    /**
     * Looked up by id in initView instead of being bound. It shows the selected class name and
     * head count, and it is hidden for the main-teacher role, whose count goes into mTitle.
     */
    private TextView classNameAndNum;//班级名称和人数

    /**
     * Lists classNameList on the left. The activity calls setPosition on it to move the highlight
     * to the tapped class.
     */
    private ClassRosterAdapter classNameAdapter;
    private ChildrenRosterAdapter adapter;// 名字列表

    /**
     * Raw upgrade rows gathered across all fetched pages, without group headers. getListSize
     * compares its size with total, and getUpGradeStudentGroup rebuilds upGradeStudentList from
     * it.
     */
    private List<StuRoster> tempStudentList;//临时学生集合
    private UpGradeStudentAdapter upGradeStudentAdapter;//升级学生适配器
    private ChildrenQuitSchoolAdapter quitSchoolAdapter;//退学小孩列表
    private ReviseRegisterManagefoAdapter regStudentAdapter;//登记管理学生列表
    /**
     * Created lazily by initQuitSchoolHeaderView together with quitNumberTv. It is the header row
     * of the withdrawn-children list.
     */
    private LinearLayout quitNumberLayout;//自定义适配器头部布局
    private TextView quitNumberTv;//退学头部标题

    @Bind(R.id.gradeTimeTv)
    TextView gradeTimeTv;

    private View manageHeaderView;//报名管理头部布局
    /**
     * Holds every header view this activity has created, so refreshHeaderView can take all of them
     * off manageLayout before it adds the one for the current mode.
     */
    private List<View> headerViews;

    private TextView parkTotalTv;
    private TextView regTotalTv;
    private TextView registerTotalTv;
    private TextView attendTotalTv;
    private SimpleLineChart mSimpleLineChart;

    /**
     * One-based page number shared by modes 1 to 3. changeInit and pull-to-refresh set it back to
     * 1, and load-more increments it before the request.
     */
    private int PAGEINDEX = 1;
    /**
     * Total row count the server last reported for the current mode. refresh stops loading more
     * when the list size equals it, and the withdrawn-children header prints it.
     */
    private int total = 0;
    /**
     * Titles indexed by Constant.selItem. changeForSelItem compares mTitle's text with the entry
     * for the chosen mode, so picking the mode already on screen does not reload it.
     */
    private String[] popupItems = {"在读幼儿", "退学幼儿", "毕业幼儿", "报名管理"};
    /**
     * Index into both classNameList and classGuidList; the two lists are kept in step. It starts
     * at 0, so the first class is the default selection.
     */
    private int selectClassPosition = 0;//选择班级下标
    /**
     * Last tapped row. The broadcast receiver later removes rows by this index, so it must still
     * refer to the same row when the other screen reports back. Its meaning depends on the mode: a
     * grid index, a totalList index (registration), or a raw list position (withdrawn and
     * upgrade).
     */
    private int selectChildPosition = 0;//选中小孩的下标
    private ArrayList<String> classNameList = new ArrayList<>();//班级名称集合
    private ArrayList<String> classGuidList = new ArrayList<>();//班级GUID集合
    private List<StuRoster> stuList;//学生花名册
    /**
     * Registration rows backing regStudentAdapter. When it would be empty, it holds one RegStudent
     * whose state is 88.
     */
    private List<RegStudent> totalList = null;
    /**
     * Keys 0 to 3 hold the registered, park, register and attend totals, in that order.
     * getRegStudentTJ fills it and passes it to the line chart.
     */
    private HashMap<Integer, Integer> pointMap = new HashMap<>();
    private List<StuRoster> quitSchoolStudentList = null;//退学幼儿集合
    private List<StuRoster> upGradeStudentList = null;//升级学生

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.children_roster_new);
        // Must run before initView, because initView reads the bound fields such as mRight and
        // manageLayout.
        ButterKnife.bind(this);
        registbroadcast();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // selItem is a shared static, so it may still hold the mode from an earlier visit.
        // Resetting it to 0 makes the screen open on the reading-children roster.
        Constant.selItem = 0;
        super.initView();

        if (BaseApplication.getSP().getRole() == RoleType.PRINCIPAL) {
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.GONE);
        }

        mRight.setText("•••");
        // Only an exact 480x854 screen gets the smaller 15 text size for the menu dots; every
        // other size uses 20.
        if (ScreenUtils.getScreenWidth(context) == 480 && ScreenUtils.getScreenHeight(context) == 854) {
            mRight.setTextSize(15);
        } else {
            mRight.setTextSize(20);
        }
        // Only the principal and main-teacher roles make the button visible here. changeLayout
        // later shows it in modes 0 and 3 for any role.
        if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER) {
            manageButton.setVisibility(View.VISIBLE);//报名登记/添加幼儿
        }
        classNameAndNum = (TextView) findViewById(R.id.classNameAndNum);

        // DynamicListView sends both pull-to-refresh and load-more to onRefreshOrMore, which
        // separates them by its isRefresh flag.
        manageLayout.setOnRefreshListener(this);//下拉刷新监听
        manageLayout.setOnMoreListener(this);//上滑加载更多监听
        manageLayout.setOnItemClickListener(this);//管理布局容器item点击监听

        mLeft.setOnClickListener(this);//左边按钮点击
        mRight.setOnClickListener(this);//右边按钮点击
        manageButton.setOnClickListener(this);//报名登记按钮

        // The grid and manageLayout share this activity's onItemClick, which tells them apart by
        // the parent view id. The class list gets its own listener below.
        rosterGridView.setOnItemClickListener(this);//花名册item点击事件

        //点击班级列表时加载该班幼儿
        if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {
            // Only principals and teachers get a class list to pick from. Tapping a class moves the
            // highlight and reloads that class's roster.
            itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectClassPosition = position;
                    if (classNameAdapter != null) {
                        classNameAdapter.setPosition(position);
                    }
                    // curClassGuid follows the tapped class so the request and later lookups use
                    // the same GUID.
                    curClassGuid = classGuidList.get(selectClassPosition);
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        progressShow("正在获取班级信息..");
                        GetClsStudent(curClassGuid);
                    } else {
                        showToast("网络无连接");
                    }
                }
            });
        }
        // The main-teacher title stays empty until GetClsStudent fills it with the class name and
        // head count.
        if (sp.getRole() != RoleType.MAIN_TEACHER) {
            mTitle.setText("在读幼儿");
        } else {
            mTitle.setText("");
        }

        // The main-teacher role works only on its own class (sp.getClassGuid()). The class picker and count label
        // are hidden, and the count goes into the title instead.
        if (sp.getRole() == RoleType.MAIN_TEACHER) {
            itemListView.setVisibility(View.GONE);
            classNameAndNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // This list instance is shared with the grid adapter. GetClsStudent clears and refills it
        // in place, so notifyDataSetChanged is enough to redraw.
        stuList = new ArrayList<>();
        adapter = new ChildrenRosterAdapter(context, stuList);//花名册名字适配器
        rosterGridView.setAdapter(adapter);
        headerViews = new ArrayList<>();

        if (sp.getRole() == RoleType.MAIN_TEACHER) {
            rosterGridView.setNumColumns(4);
        }

        // A caller may pass the class names and GUIDs as extras. When both are present, the
        // GetClassList request is skipped and the first class loads directly.
        ArrayList<String> tempClassNameList = getIntent().getStringArrayListExtra("classNameList");
        ArrayList<String> tempClassGuidList = getIntent().getStringArrayListExtra("classGuidList");

        if (tempClassNameList != null) {
            classNameList = tempClassNameList;
        }
        if (tempClassGuidList != null) {
            classGuidList = tempClassGuidList;
        }

        if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {
            if (classNameList != null && classNameList.size() > 0 && classGuidList != null && classGuidList.size() > 0) {
                classNameAdapter = new ClassRosterAdapter(context, classNameList);//班级名字适配器
                itemListView.setAdapter(classNameAdapter);

                // Loads the first class, matching selectClassPosition's initial 0. GetClsStudent's
                // callback dismisses the progress dialog shown here.
                curClassGuid = classGuidList.get(0);
                progressShow("正在获取班级信息..");
                GetClsStudent(curClassGuid);//获取班级下面的学生花名册
            } else {
                if (NetWorkUtil.isNetworkAvailable(context)) {//加载全部的班级列表
                    // The role is sent as its integer string. loadAllClass fills both class lists
                    // and then loads the first class.
                    loadAllClass(sp.getGuid(), sp.getRole() + "");
                } else {//网络无连接
                    ToastUtil.showToast("网络无连接");
                }
            }
        }
        // The main-teacher role always loads the class stored in preferences, whatever the intent
        // extras hold.
        if (sp.getRole() == RoleType.MAIN_TEACHER) {
            if (NetWorkUtil.isNetworkAvailable(context)) {//加载本班幼儿
                GetClsStudent(sp.getClassGuid());
            } else {//网络无连接
                showToast("网络无连接");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left://返回按钮
                finish();
                break;
            case R.id.right://右边按钮
                // Opens the popup of popupItems anchored under mRight. The popup is the source of
                // the mode choice that reaches changeForSelItem.
                View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
                new PopupWindowScreenUtils(context, view, mRight, popupItems, false, true);
                break;
            case R.id.guanli_btn://报名登记/添加幼儿
                // Mode 0 opens the add-child screen for the current class, with the current roster
                // attached. Mode 3 opens sign-up. changeLayout hides this button in modes 1 and 2.
                if (Constant.selItem == 0) {
                    Intent intent = new Intent(context, ReviseStudentAddActivity.class);
                    intent.putExtra("stuList", (Serializable) stuList);
                    if (sp.getRole() == RoleType.MAIN_TEACHER) {
                        intent.putExtra("className", sp.getClassName());
                        intent.putExtra("classGuid", sp.getClassGuid());
                    } else if (classNameList.isEmpty() || classGuidList.isEmpty()) {
                        showToast("加载班级列表失败");
                        return;
                    } else {
                        intent.putExtra("className", classNameList.get(selectClassPosition));
                        intent.putExtra("classGuid", classGuidList.get(selectClassPosition));
                    }
                    startActivity(intent);
                } else if (Constant.selItem == 3) {//报名登记
                    Intent intent = new Intent(context, ReviseSignUpActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
        switch (parent.getId()) {
            case R.id.rosterGridView://花名册容器，查看幼儿列表点击事件
                // Kept so that a later "quitSchool" broadcast can remove this grid index from
                // stuList.
                selectChildPosition = position;
                StuRoster child = adapter.getItem(selectChildPosition);
                // Rows whose guid is "-1" open nothing. Every other row becomes a StudentSame
                // carrying the current class's GUID and name.
                if (!child.guid.equals("-1")) {
                    StudentSame stu = new StudentSame();
                    stu.userName = child.name;
                    stu.userGuid = child.guid;

                    // For the main-teacher role the class comes from preferences; for other roles
                    // it comes from the class picker, through the parallel class lists.
                    if (sp.getRole() == RoleType.MAIN_TEACHER) {
                        stu.clsGuid = sp.getClassGuid();
                    } else {
                        stu.clsGuid = classGuidList.get(selectClassPosition);
                    }

                    stu.akstustate = 1; // 在读
                    stu.headurl = child.headUrl;
                    if (sp.getRole() == RoleType.MAIN_TEACHER) {
                        stu.clsName = sp.getClassName();
                    } else {
                        stu.clsName = classNameList.get(selectClassPosition);
                    }
                    stu.tel = child.tel;
                    stu.sex = child.sex;
                    stu.loginName = child.loginName;

                    Intent stuInfoIntent = new Intent(context, ReviseStudentEditNewActivity.class);
                    stuInfoIntent.putExtra("student", stu);
                    // firstClassName records the class the child is in when the edit screen opens.
                    stuInfoIntent.putExtra("firstClassName", stu.clsName);
                    context.startActivity(stuInfoIntent);
                }
                break;
            case R.id.manageLayout://报名管理/幼儿升级列表/退学幼儿列表的item点击事件
                // position counts every row manageLayout shows, header rows included. Each mode
                // below subtracts its own offset.
                selectChildPosition = position;
                if (Constant.selItem == 3) {//报名管理

                    // Position 1 opens the registration statistics screen. Higher positions map to
                    // totalList at position - 2, so position 5 is totalList index 3.
                    if (position == 1) {//注册统计按钮
                        Intent intent = new Intent(context, ReviseRegCountActivity.class);
                        startActivity(intent);
                    } else {
                        Intent regDetailIntent = new Intent(context, ReviseRegStudentDetailActivity.class);
                        regDetailIntent.putExtra("stuGuid", totalList.get(position - 2).getStuGuid());
                        // Stored as the totalList index, so a later "delRegSuccess" removes it
                        // from totalList without any further offset.
                        selectChildPosition = position - 2;
                        startActivity(regDetailIntent);
                    }
                } else if (Constant.selItem == 2) {//幼儿升级
                    // Indexes the grouped list, so year-month header items count too. The guid
                    // check means a row with a null or empty guid opens nothing.
                    StuRoster stuRoster = upGradeStudentList.get(position - 1);

                    if (!TextUtils.isEmpty(stuRoster.guid)) {

                        Intent upgradeIntent = new Intent(context, ReviseQuitSchoolStudentEditActivity.class);
                        upgradeIntent.putExtra("studentInfo", stuRoster);
                        upgradeIntent.putExtra("isUpgrade", true);
                        context.startActivity(upgradeIntent);
                    }
                } else if (Constant.selItem == 1) {//退学幼儿
                    // Positions 0 and 1 hold nothing to open, so position 3 is
                    // quitSchoolStudentList index 1. selectChildPosition keeps the raw position,
                    // and the delete handler takes 2 off it again.
                    if (quitSchoolStudentList != null && position > 1) {
                        Intent quitIntent = new Intent(context, ReviseQuitSchoolStudentEditActivity.class);
                        quitIntent.putExtra("studentInfo", quitSchoolStudentList.get(position - 2));
                        startActivity(quitIntent);
                    }
                }
                break;
        }
    }

    /**
     * GUID of the class whose roster is shown. It is set only on the principal and teacher paths; the main-teacher role
     * uses sp.getClassGuid().
     */
    public String curClassGuid;

    /**
     * 获取班级幼儿
     */
    public void GetClsStudent(final String guid) {
        // With no GUID, the method only closes the progress dialog, and the roster shown stays as
        // it is.
        if (TextUtils.isEmpty(guid)) {
            progressDismiss();
        } else {
            // Fetches the class roster without the cache, so a reload always shows the server's
            // current list.
            NetAPIManager.requestReturnStrGetNoCache(context, "ClassInfo/GetClsStudent/", guid, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    progressDismiss();
                    // The mTitle check skips all UI work once ButterKnife.unbind has nulled the
                    // bound fields in onDestroy. A failed request leaves the previous roster on
                    // screen.
                    if (code == 1 && obj != null && mTitle != null) {
                        if (stuList != null) {
                            stuList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        List<StuRoster> tempList = JSON.parseArray(obj.toString(), StuRoster.class);
                        if (tempList != null && tempList.size() > 0) {
                            stuList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                        // The count goes in the title, as in "ClassA(25人)", for the main-teacher
                        // role, and in classNameAndNum for other roles. With 25 children in
                        // ClassA, other roles see "ClassA  25人".
                        if (sp.getRole() == RoleType.MAIN_TEACHER) {
                            mTitle.setText(sp.getClassName() + "(" + stuList.size() + "人)");
                        } else {
                            classNameAndNum.setText(classNameList.get(selectClassPosition) + "  " + stuList.size() + "人");
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取班级/年级信息
     */
    public void loadAllClass(String uGuid, String role) {

        // A blank user GUID shows a toast and sends no request, so the class lists stay empty.
        if (TextUtils.isEmpty(uGuid)) {
            ToastUtil.showToast(BaseApplication.mContext, "加载班级列表失败");
        } else {
            // The path parameter is the GUID and role joined by a slash: uGuid "u1" and role "2"
            // give "u1/2".
            String param = uGuid + "/" + role;
            progressShow("正在获取班级信息..");
            NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", param, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {

                    if (code == 1 && obj != null && mTitle != null) {
                        String json = (String) obj;
                        // Classes are appended to the existing name and GUID lists at matching
                        // indexes, which keeps selectClassPosition valid in both.
                        List<MyClass> list = JSON.parseArray(json, MyClass.class);
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                MyClass myClass = list.get(i);
                                classNameList.add(myClass.getClassName());
                                classGuidList.add(myClass.getClassGuid());
                            }
                            // The adapter exists already only if initData received class lists.
                            // Otherwise it is created here over the same classNameList.
                            if (classNameAdapter == null) {
                                classNameAdapter = new ClassRosterAdapter(context, classNameList);
                                itemListView.setAdapter(classNameAdapter);
                            }
                            classNameAdapter.notifyDataSetChanged();
                            // The progress dialog from this method stays up until the
                            // GetClsStudent callback dismisses it.
                            if (classGuidList != null) {
                                curClassGuid = classGuidList.get(0);
                                GetClsStudent(curClassGuid);
                            }

                        } else {
                            ToastUtil.showToast(context, "加载班级列表失败");
                            progressDismiss();
                        }
                    } else {
                        progressDismiss();
                        ToastUtil.showToast(context, "加载班级列表失败");
                    }
                }
            });
        }
    }

    /**
     * 获取退学生信息
     */
    private void getBackStudentPage() {
        // The path parameter is the page number and Constant.PAGESIZE joined by a slash, so page 2
        // sends "2/" followed by the page size.
        String param = PAGEINDEX + "/" + Constant.PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetBackStudentPage/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // Ends both the refresh and the load-more indicators, whichever one started the
                // request, and even when the request failed.
                if (manageLayout != null) {
                    manageLayout.doneMore();
                    manageLayout.doneRefresh();
                }
                if (code == 1 && obj != null && mTitle != null) {
                    JSONObject jsonObject = JSON.parseObject(obj.toString());
                    // The server's Total feeds the header text and the load-more stop check in
                    // refresh.
                    total = (Integer) jsonObject.get("Total");
                    if (quitNumberTv != null) {
                        quitNumberTv.setText("共有" + total + "名退学幼儿");
                    }

                    List<StuRoster> tempList = JSON.parseArray(jsonObject.get("Rows").toString(), StuRoster.class);
                    if (tempList != null) {
                        // Page 1 replaces the contents and later pages append. The list is the
                        // same instance the adapter holds, so notifying the adapter is enough.
                        if (PAGEINDEX == 1) {
                            if (quitSchoolStudentList.size() > 0) {
                                quitSchoolStudentList.clear();//先清空再重新添加
                                quitSchoolStudentList.addAll(tempList);
                            } else {
                                quitSchoolStudentList.addAll(tempList);
                            }
                        } else {
                            quitSchoolStudentList.addAll(tempList);
                        }
                        quitSchoolAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 获取升级幼儿信息
     */
    private void getUpGradeStudentPage() {
        String param = PAGEINDEX + "/" + Constant.PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetUpgradeStudentPage/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (manageLayout != null) {
                    manageLayout.doneMore();
                    manageLayout.doneRefresh();
                }
                if (code == 1 && obj != null && mTitle != null) {
                    JSONObject jsonObject = JSON.parseObject(obj.toString());
                    total = (Integer) jsonObject.get("Total");
                    List<StuRoster> tempList = JSON.parseArray(jsonObject.get("Rows").toString(), StuRoster.class);
                    if (tempList != null) {
                        // Page 1 empties both the raw and the grouped lists before the new rows
                        // arrive.
                        if (PAGEINDEX == 1) {
                            upGradeStudentList.clear();
                            tempStudentList.clear();
                            upGradeStudentAdapter.notifyDataSetChanged();
                        }
                        // Raw rows build up across pages, and the grouped list is rebuilt whole
                        // each time, so a year-month group that spans two pages still gets one
                        // header. The rebuild returns a new list, which setList gives to the
                        // adapter.
                        tempStudentList.addAll(tempList);
                        upGradeStudentList = getUpGradeStudentGroup(tempStudentList);
                        upGradeStudentAdapter.setList(upGradeStudentList);
                    }
                }
            }
        });
    }

    /**
     * 按创建年月分组，在每组前插入一个只含年月的项，用来做分组头部显示
     *
     * @param stuRosterList
     */
    private List<StuRoster> getUpGradeStudentGroup(List<StuRoster> stuRosterList) {
        // Null input returns null, and an empty list returns an empty list. Otherwise the result
        // is the input with a header item, carrying only createTimeStr, before each run of rows
        // that share a key.
        List<StuRoster> tempList = null;
        if (stuRosterList == null) {
            return null;
        } else {
            tempList = new ArrayList<>();
            if (stuRosterList.isEmpty()) {
                return tempList;
            }
            StuRoster tempRoster = new StuRoster();
            // The key is the first seven characters of the trimmed createTimeStr. A string shorter
            // than seven characters makes substring throw.
            String ym = stuRosterList.get(0).createTimeStr.trim().substring(0, 7);
            tempRoster.createTimeStr = ym;
            tempList.add(tempRoster);
            for (int i = 0; i < stuRosterList.size(); i++) {
                StuRoster stuRoster = stuRosterList.get(i);
                // A row stays in the current group when its createTimeStr contains the key
                // anywhere. Only neighbouring rows join a group, so rows with keys A, A, B, A give
                // four items plus three headers: A, B and a second A.
                if (!stuRoster.createTimeStr.contains(ym)) {//当前学生不属于上一组的年月
                    ym = stuRosterList.get(i).createTimeStr.trim().substring(0, 7);//获取年月
                    StuRoster tempRoster1 = new StuRoster();
                    tempRoster1.createTimeStr = ym;
                    tempList.add(tempRoster1);
                }
                tempList.add(stuRoster);
            }
        }
        return tempList;
    }

    /**
     * Receives the three actions set up in registbroadcast. Popup mode changes, registration
     * refreshes and roster edits made on other screens all arrive here.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_selPopupItem")) {
                changeForSelItem();
            }
            // Registration data reloads only while registration mode is on screen; the broadcast
            // is ignored in any other mode.
            if ("refresh_reg".equals(action) && Constant.selItem == 3) {
                refresh(true);
            }
            //添加、修改、删除幼儿
            if ("refresh_student".equals(action)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> stuInfoMap = (Map<String, Object>) intent.getSerializableExtra("stuInfoMap");
                String flag = intent.getStringExtra("flag");
                try {
                    // A map arrives with add, update and class-change results. Removal flags
                    // arrive without one and use selectChildPosition instead.
                    if (stuInfoMap != null) {
                        if (flag == null) {
                            return;
                        }
                        if ("addSuccess".equals(flag)) {//添加幼儿成功
                            StuRoster roster = new StuRoster();
                            roster.guid = (String) stuInfoMap.get("guid");

                            roster.name = stuInfoMap.get("userName").toString();
                            if (stuInfoMap.get("headUrl") != null) {
                                roster.headUrl = stuInfoMap.get("headUrl").toString();
                            } else {
                                roster.headUrl = "";
                            }
                            roster.tel = stuInfoMap.get("tel").toString();
                            // sex arrives as a value whose string form must parse as an integer. A
                            // missing key or a non-numeric value throws into the catch below, so
                            // the row is never added.
                            roster.sex = Integer.parseInt(stuInfoMap.get("sex").toString());
                            // Every other row is reset to 0, so only the latest addition carries
                            // flag 1.
                            roster.flag = 1; // 刚添加
                            //设置其他学生的flag到0
                            for (StuRoster sr : stuList) {
                                sr.flag = 0;
                            }
                            stuList.add(roster);
                            // sortByName's result replaces stuList, and setChildList gives the
                            // adapter the new list.
                            stuList = Client.sortByName(stuList);

                            adapter.setChildList(stuList);
                            //更新人数显示
                            if (sp.getRole() == RoleType.MAIN_TEACHER) {
                                mTitle.setText(sp.getClassName() + "(" + stuList.size() + ")");
                            } else {
                                // The new row is always added to stuList, but the count label
                                // changes only when the child's clsGuid equals the selected
                                // class's GUID.
                                if (classGuidList.get(selectClassPosition).equals(stuInfoMap.get("clsGuid"))) {
                                    classNameAndNum.setText(classNameList.get(selectClassPosition) + stuList.size() + "人");
                                }
                            }
                            return;
                        } else if ("updateSuccess".equals(flag)) {//修改幼儿成功
                            for (int i = 0; i < stuList.size(); i++) {
                                // Rows are matched by userGuid. A missing loginName or headUrl
                                // becomes "", but a missing tel or sex throws into the catch.
                                if (stuList.get(i).guid.equals(stuInfoMap.get("userGuid"))) {
                                    StuRoster roster = stuList.get(i);

                                    roster.name = stuInfoMap.get("userName").toString();
                                    if (stuInfoMap.get("headUrl") != null) {
                                        roster.headUrl = stuInfoMap.get("headUrl").toString();
                                    } else {
                                        roster.headUrl = "";
                                    }
                                    roster.tel = stuInfoMap.get("tel").toString();
                                    roster.sex = Integer.parseInt(stuInfoMap.get("sex").toString());
                                    if (stuInfoMap.get("loginName") != null) {
                                        roster.loginName = stuInfoMap.get("loginName").toString();
                                    } else {
                                        roster.loginName = "";
                                    }
                                    // The changed row is written back at its own index.
                                    // setChildList makes the grid redraw with the edited values.
                                    stuList.set(i, roster);
                                    adapter.setChildList(stuList);//修改数据后重新设置适配器
                                }
                            }
                        } else if ("changeClassSuccess".equals(flag)) { // 转班成功
                            // Drops the child who moved to another class from this roster and
                            // updates the head count shown for this role.
                            for (int i = 0; i < stuList.size(); i++) {
                                if (stuList.get(i).guid.equals(stuInfoMap.get("userGuid"))) {
                                    stuList.remove(i);
                                    if (sp.getRole() != RoleType.MAIN_TEACHER) {
                                        classNameAndNum.setText(classNameList.get(selectClassPosition) + stuList.size() + "人");
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                if (sp.getRole() == RoleType.MAIN_TEACHER) {
                                    mTitle.setText(sp.getClassName() + "(" + stuList.size() + ")");
                                }
                            }
                        }
                    } else {//删除幼儿
                        if ("quitSchool".equals(flag)) {//退学学生
                            //这里只从班级幼儿列表中移除
                            stuList.remove(selectChildPosition);
                            if (sp.getRole() == RoleType.MAIN_TEACHER) {
                                mTitle.setText(sp.getClassName() + "(" + stuList.size() + "人)");
                            } else {
                                classNameAndNum.setText(classNameList.get(selectClassPosition) + stuList.size() + "人");
                            }
                            adapter.notifyDataSetChanged();
                        } else if ("delRegSuccess".equals(flag)) {//删除注册信息
                            if (Constant.selItem == 3) {//报名管理
                                // Here selectChildPosition holds the totalList index set in
                                // onItemClick.
                                totalList.remove(selectChildPosition);
                                if (totalList.size() == 0) {
                                    //空列表时添加占位项
                                    RegStudent regStudent = new RegStudent();
                                    regStudent.setState(88);
                                    totalList.add(regStudent);
                                }
                                regStudentAdapter.notifyDataSetChanged();
                            } else if (Constant.selItem == 1) {//退学幼儿
                                // Here selectChildPosition holds the raw list position, so the
                                // same offset of 2 used when the row was opened is applied again.
                                quitSchoolStudentList.remove(selectChildPosition - 2);
                                // Lowering total keeps the header count and the load-more
                                // comparison in step with the shortened list.
                                total--;
                                quitNumberTv.setText("共有" + total + "名退学幼儿");
                                quitSchoolAdapter.notifyDataSetChanged();
                            } else if (Constant.selItem == 2) {//幼儿升级
                                // Finds the row in the grouped list, where position - 1 counts
                                // year-month headers too, removes it from the raw list and
                                // rebuilds the groups.
                                StuRoster removedRoster = upGradeStudentList.get(selectChildPosition - 1);
                                // Removed by identity from the raw list. The grouped list is then
                                // rebuilt, so a group left with no rows loses its header too.
                                tempStudentList.remove(removedRoster);
                                upGradeStudentList = getUpGradeStudentGroup(tempStudentList);
                                upGradeStudentAdapter.setList(upGradeStudentList);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A missing map key, a failed cast or a bad index lands here and is only
                    // printed. Changes made before the failure stay in place.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Called from onCreate and paired with unregisterReceiver in onDestroy. The filter covers
     * roster edits, registration refreshes and popup mode changes.
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_student");
        intentFilter.addAction("refresh_reg");
        intentFilter.addAction("action_selPopupItem");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Mode 0 only restores the grid layout and title. Modes 1 to 3 rebuild and reload only when
     * the title shows that mode is not already on screen.
     */
    private void changeForSelItem() {
        if (Constant.selItem == 0) {//在读幼儿
            changeLayout();
            mTitle.setText(popupItems[0]);
        }
        if (Constant.selItem == 1) {//退学幼儿
            if (!mTitle.getText().equals(popupItems[1])) {
                // changeInit creates the mode's list, adapter and header, and changeLayout swaps
                // the visible container. refreshHeaderView then attaches the header before
                // setAdapter, which older Android list views require.
                changeInit();
                changeLayout();
                refreshHeaderView();
                mTitle.setText(popupItems[1]);
                manageLayout.setAdapter(quitSchoolAdapter);
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    executeRefresh();
                } else {
                    showToast("网络无连接");
                }
            }
        }
        if (Constant.selItem == 2) {//幼儿升级
            if (!mTitle.getText().equals(popupItems[2])) {
                changeInit();
                changeLayout();
                refreshHeaderView();
                mTitle.setText(popupItems[2]);
                manageLayout.setAdapter(upGradeStudentAdapter);
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    executeRefresh();
                } else {
                    showToast("网络无连接");
                }
            }
        }
        if (Constant.selItem == 3) {//报名登记
            if (!mTitle.getText().equals(popupItems[3])) {
                changeInit();
                changeLayout();
                refreshHeaderView();
                mTitle.setText(popupItems[3]);
                manageLayout.setAdapter(regStudentAdapter);
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    executeRefresh();
                } else {
                    showToast("网络无连接");
                }
            }
        }
    }

    //刷新头部布局
    private void refreshHeaderView() {
        // Removes every header created so far, whether or not it is attached, so only one mode's
        // header is ever attached.
        if (headerViews.size() > 0) {
            for (int i = 0; i < headerViews.size(); i++) {
                manageLayout.removeHeaderView(headerViews.get(i));
            }
        }

        if (Constant.selItem == 3) {//报名登记
            // The registration header is added as selectable with null data. The withdrawn header
            // uses the default, and the upgrade mode gets no header.
            manageLayout.addHeaderView(manageHeaderView, null, true);
        } else if (Constant.selItem == 2) {//幼儿升级不加头部

        } else if (Constant.selItem == 1) {//退学幼儿
            manageLayout.addHeaderView(quitNumberLayout);
        }
    }

    //刷新管理布局的适配器
    private void changeInit() {
        // Each mode's list, adapter and header are created once and reused on later switches, so a
        // mode keeps its old rows until the new page 1 arrives.
        if (Constant.selItem == 3) {//报名登记/注册管理
            PAGEINDEX = 1;
            if (totalList == null) {
                totalList = new ArrayList<>();
            }
            if (regStudentAdapter == null) {
                regStudentAdapter = new ReviseRegisterManagefoAdapter(context, totalList);
            }
            if (manageHeaderView == null) {
                initManageHeaderView();
            }
        } else if (Constant.selItem == 2) {//幼儿升级
            PAGEINDEX = 1;
            if (tempStudentList == null) {
                tempStudentList = new ArrayList<>();
            }
            if (upGradeStudentList == null) {
                upGradeStudentList = new ArrayList<>();
            }
            if (upGradeStudentAdapter == null) {
                upGradeStudentAdapter = new UpGradeStudentAdapter(context, upGradeStudentList);
            }
        } else if (Constant.selItem == 1) {//退学幼儿
            PAGEINDEX = 1;
            if (quitSchoolStudentList == null) {
                quitSchoolStudentList = new ArrayList<>();
            }
            if (quitSchoolAdapter == null) {
                quitSchoolAdapter = new ChildrenQuitSchoolAdapter(context, quitSchoolStudentList);
            }
            if (quitNumberTv == null) {
                initQuitSchoolHeaderView();
            }
        }

        // Re-enables load-more, which refresh turns off once the list reaches total.
        manageLayout.hideBottomView();//打开加载更多
        manageLayout.setIsCanDoMore(true);
    }

    //刷新页面数据
    private void changeLayout() {
        // Shows the manage button in modes 0 and 3 and hides it in modes 1 and 2, whatever the
        // role.
        if (Constant.selItem == 0 || Constant.selItem == 3) {//在读幼儿/报名登记显示管理按钮
            if (manageButton.getVisibility() != View.VISIBLE) {
                manageButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (manageButton.getVisibility() != View.GONE) {
                manageButton.setVisibility(View.GONE);
            }
        }
        readingChildrenLayout.setVisibility(Constant.selItem == 0 ? View.VISIBLE : View.GONE);//在读幼儿隐藏/显示
        manageLayout.setVisibility((Constant.selItem == 1 || Constant.selItem == 2 || Constant.selItem == 3) ? View.VISIBLE : View.GONE);//其他内容隐藏/显示
    }

    //侦听Activity销毁状态
    @Override
    protected void onDestroy() {
        // After unbind, the bound views are null. Network callbacks that finish later depend on
        // their null checks of mTitle and manageLayout.
        ButterKnife.unbind(this);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    //注册管理头部布局
    private void initManageHeaderView() {
        // Inflated against manageLayout without attaching, so it gets list layout parameters. It
        // is recorded in headerViews so refreshHeaderView can remove it.
        manageHeaderView = getLayoutInflater().inflate(R.layout.reg_record_progress_head, manageLayout, false);
        headerViews.add(manageHeaderView);

        regTotalTv = (TextView) manageHeaderView.findViewById(R.id.regTotalTv);
        parkTotalTv = (TextView) manageHeaderView.findViewById(R.id.parkTotalTv);
        registerTotalTv = (TextView) manageHeaderView.findViewById(R.id.registerTotalTv);
        attendTotalTv = (TextView) manageHeaderView.findViewById(R.id.attendTotalTv);
        mSimpleLineChart = (SimpleLineChart) manageHeaderView.findViewById(R.id.lineChart);
    }

    //退学幼儿头部布局
    private void initQuitSchoolHeaderView() {
        // Built in code: a text view centred in a full-width row, with 10dp margins above and
        // below. getBackStudentPage sets its text when a page arrives.
        quitNumberLayout = new LinearLayout(context);
        quitNumberTv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
        layoutParams.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        quitNumberTv.setTextColor(getResources().getColor(R.color.shop_mall_order_dis_text_color));
        quitNumberTv.setGravity(Gravity.CENTER);
        quitNumberTv.setLayoutParams(layoutParams);
        quitNumberLayout.addView(quitNumberTv);
        headerViews.add(quitNumberLayout);
    }

    // 获取报名统计数据
    private void getRegStudentTJ() {
        // Fetches the four registration totals shown in the management header and drawn on the
        // line chart.
        NetAPIManager.requestReturnStrGet(context, "PersonInfo/GetRegStudentTJ", "", new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    String result = obj.toString();
                    if (result != null) {
                        JSONObject jsonobj = JSON.parseObject(result);
                        pointMap.put(0, jsonobj.getIntValue("regTotal"));
                        pointMap.put(1, jsonobj.getIntValue("parkTotal"));
                        pointMap.put(2, jsonobj.getIntValue("registerTotal"));
                        pointMap.put(3, jsonobj.getIntValue("attendTotal"));
                    }
                    // The largest of the four totals is passed with the map to the chart: for 5,
                    // 12, 3 and 8 it is 12.
                    int max = 0;
                    if (pointMap.size() > 0) {
                        for (int i = 0; i < pointMap.size(); i++) {
                            int max1 = pointMap.get(i);
                            max = Math.max(max, max1);
                        }
                    }
                    // Writes each total into its header text view, in the same key order the chart
                    // receives.
                    regTotalTv.setText("" + pointMap.get(0));
                    parkTotalTv.setText("" + pointMap.get(1));
                    registerTotalTv.setText("" + pointMap.get(2));
                    attendTotalTv.setText("" + pointMap.get(3));

                    mSimpleLineChart.setData(pointMap, max);
                }
            }
        });
    }

    //下拉刷新监听
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // Without a network, only a toast shows, and the refresh or load-more indicator is not
        // ended.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            refresh(isRefresh);
        } else {
            showToast("网络无连接");
        }
        return false;
    }

    //刷新下拉更多
    private void refresh(boolean isRefresh) {
        // A refresh reloads page 1 and turns load-more back on. In registration mode it reloads
        // the statistics as well.
        if (isRefresh) {//如果为正在刷新状态
            PAGEINDEX = 1;
            executeRefresh();
            manageLayout.hideBottomView();
            manageLayout.setIsCanDoMore(true);
        } else {
            // Load-more stops when the list size equals total, showing the bottom view and turning
            // load-more off. With total 25 and 20 rows held, PAGEINDEX moves to the next page and
            // it is fetched.
            if (total == getListSize()) {
                manageLayout.doneMore();
                manageLayout.showBottomView();
                manageLayout.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                executeLoadMore();
            }
        }
    }

    /**
     * Refresh and load-more differ only in mode 3, where a refresh also fetches the statistics.
     */
    private void executeRefresh() {
        if (Constant.selItem == 3) {//报名登记
            getDownRefresh();
            getRegStudentTJ();
        } else if (Constant.selItem == 2) {//幼儿升级
            getUpGradeStudentPage();
        } else if (Constant.selItem == 1) {//退学幼儿
            getBackStudentPage();
        }
    }

    //执行加载更多
    private void executeLoadMore() {
        if (Constant.selItem == 3) {//报名管理
            getDownRefresh();
        } else if (Constant.selItem == 2) {//幼儿升级
            getUpGradeStudentPage();
        } else if (Constant.selItem == 1) {//退学幼儿
            getBackStudentPage();
        }
    }

    //获取当前适配器集合的个数（与total相等时不再加载更多）
    private int getListSize() {
        // Mode 0 returns 0. Upgrade mode counts raw rows, so year-month header items never count
        // toward total.
        int size = 0;
        if (Constant.selItem == 3) {//报名管理
            size = totalList.size();
        } else if (Constant.selItem == 2) {//幼儿升级
            size = tempStudentList.size();
        } else if (Constant.selItem == 1) {//退学幼儿
            size = quitSchoolStudentList.size();
        }
        return size;
    }

    /**
     * 列表分页查询
     */
    private void getDownRefresh() {
        // Same page/size path format as the other paged requests, using the shared PAGEINDEX.
        String param = PAGEINDEX + "/" + Constant.PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "PersonInfo/GetRegStudentIndex/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {

                if (manageLayout != null) {
                    manageLayout.doneMore();
                    manageLayout.doneRefresh();
                }
                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                    List<RegStudent> list = JSON.parseArray(jsonArray.toJSONString(), RegStudent.class);
                    // total comes from the same response whose Rows were just parsed.
                    total = (Integer) jsonObject.get("Total");
                    // A first page replaces the old rows, including any earlier placeholder,
                    // even when it is empty, and later pages append.
                    if (PAGEINDEX == 1) {
                        if (totalList != null) {
                            if (list.size() > 0) {
                                totalList.clear();//先清空再重新添加
                                totalList.addAll(list);
                            } else {
                                totalList.clear();
                                totalList.addAll(list);
                            }
                        }
                    } else {
                        // Later pages append to the rows already held, after the page 1
                        // replacement above.
                        totalList.addAll(list);
                    }
                    if (totalList.size() == 0) {
                        //空列表时添加占位项
                        RegStudent regStudent = new RegStudent();
                        regStudent.setState(88);
                        totalList.add(regStudent);
                    }
                    // Gives the adapter the same totalList instance after every page, including
                    // when it holds only the placeholder.
                    regStudentAdapter.setRegStudentList(totalList);
                }
            }
        });
    }

}
