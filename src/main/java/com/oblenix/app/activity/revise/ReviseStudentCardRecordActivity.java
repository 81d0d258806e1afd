/*
 * Shows one class's attendance records for a chosen day and lets staff revoke a status, sign
 * children in or start a leave request. A week-by-week calendar pager picks the day through
 * Calendar events on the EventBus, and principals pick the class from a grid loaded from the
 * server. getCardRecord then fetches that day's records into mjkDutySourceList, which the list
 * adapter and the summary line share. Sign and leave put the list into a selection mode, and
 * submit either posts a sign-in or opens the leave screen. Each successful change posts a refresh
 * string that reloads the list after a delay.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.common.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseCalendarPagerAdapter;
import com.oblenix.app.adapter.revise.ReviseGridViewHeaderTeacherCard;
import com.oblenix.app.adapter.revise.ReviseStudentCardRecordAdapter;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.db.SchoolCalendarDB;
import com.oblenix.app.fragment.revise.StudentCalendarFragment;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.model.SchoolCalendar;
import com.oblenix.app.model.revise.MjkStuClsDayDutySource;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityBase;
import com.oblenix.app.view.swipeBackLayout.SwipeBackActivityHelper;
import com.oblenix.app.view.swipeBackLayout.SwipeBackLayout;
import com.oblenix.app.view.swipeBackLayout.Utils;
import com.oblenix.app.util.revise.RoleType;
import com.lzy.okhttputils.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：学生（幼儿）打卡记录
 */
public class ReviseStudentCardRecordActivity extends FragmentActivity
        implements DynamicListView.DynamicListViewListener, SwipeBackActivityBase {
    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * Screen mode read from the intent extra in initView. A value of 1 selects a fixed title; any
     * other value selects the role-based title.
     */
    private int flag = 0;
    private Context context = this;
    /**
     * Class names shown in the picker grid. The grid adapter is built on this list object, so it
     * is cleared and refilled in place rather than replaced.
     */
    private ArrayList<String> departlist;
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.titleImage)
    ImageView mTitleImage;
    @Bind(R.id.titleLayout)
    LinearLayout mTitleLayout;
    @Bind(R.id.gridLayout)
    LinearLayout mGridLayout;
    @Bind(R.id.gridView)
    GridView mGridView;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.desc)
    TextView desc;
    @Bind(R.id.datePager)
    ViewPager datePager;
    @Bind(R.id.leave)
    TextView leave;
    @Bind(R.id.sign)
    TextView sign;
    @Bind(R.id.operateLayout)
    LinearLayout operateLayout;
    @Bind(R.id.cancel)
    TextView cancel;
    @Bind(R.id.submit)
    TextView submit;
    @Bind(R.id.confirmLayout)
    LinearLayout confirmLayout;


    /**
     * Spinner for network calls. The long-press handler replaces it with a new instance before
     * each revoke, and doSign uses whichever instance is current.
     */
    ProgressUtil progressUtil;

    /**
     * Replaced by a new instance over the same mjkDutySourceList every time edit mode flips in
     * leave, sign, cancel or submit.
     */
    ReviseStudentCardRecordAdapter myAdapter;
    ReviseCalendarPagerAdapter pagerAdapter;
    private ClassDB classDB;
    /**
     * Kept in the same order as departlist, so one grid position indexes both lists. getClassList
     * swaps in a new list; the grid listener reads this field at tap time, so it always sees the
     * current one.
     */
    private List<MyClass> classList;
    private String[] classArray;
    private int selectPosition;
    ReviseGridViewHeaderTeacherCard myGridViewAdapter;


    String TAG = "ReviseStudentCardRecordActivity";

    String startDay;
    SimpleDateFormat sdf;
    String nowDate;
    /**
     * Day whose records are shown. It starts as now, changes on Calendar events, and is formatted
     * as yyyy-MM-dd for requests and for the adapter.
     */
    Date curSelectDate = new Date();
    /**
     * Records for the selected day. The adapter is given this same list, so loads clear and refill
     * it instead of replacing it, and list positions minus one index into it.
     */
    ArrayList<MjkStuClsDayDutySource> mjkDutySourceList;

    List<SchoolCalendar> schCalList;
    SchoolCalendarDB schCalendarDB;

    /**
     * Three week anchors, left, centre and right, seven days apart. They match pager positions 0
     * to 2 once the pager has been rebuilt, though the first pager holds only the first two.
     */
    List<Calendar> calendars;
    List<StudentCalendarFragment> fragments;

    /**
     * Source of the role, class guid and name, user guid, user name and school guid used by the
     * requests below.
     */
    SharePreferenceUtil sp = BaseApplication.getSP();

    private Handler mHandler = new Handler();
    /**
     * True while the list is in selection mode. leave, sign, cancel and submit toggle it, and a
     * successful load resets it to false.
     */
    private boolean isEdit = false;
    /**
     * Chooses what submit does: 0 signs the checked children in, and 1 opens the leave screen. Set
     * by sign and by leave.
     */
    private int operate;
    /**
     * Class queried for the principal role; empty until the class list loads or a class is tapped, and
     * getCardRecord sends nothing while it is empty.
     */
    private String curClassGuid;

    /**
     * Views are bound before anything touches them, then the swipe-back gesture is turned off.
     * initView, initData and initCalendar run in that order. initData must finish before the first
     * getCardRecord, because the load callback uses myAdapter and sdf.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_student_card_record_activity);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        // Created after ButterKnife.bind, so findViewById's fallback to the helper is skipped
        // while binding runs.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        setSwipeBackEnable(false);

        StatusBarTranslucentUtil.hideTranslucentStatus(this);
        StatusBarTranslucentUtil.setStatusBarLightMode(this.getWindow());
        initView();
        initData();
        initCalendar();
        // The principal role must first get a class from the server list, whose callback loads the records;
        // other roles load at once from the class guid kept in preferences.
        if (sp.getRole() == RoleType.PRINCIPAL) {
            if (NetWorkUtil.isNetworkAvailable(ReviseStudentCardRecordActivity.this)) {
                if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {
                    getClassList();
                }
            } else {
                // With no network, principals get only this toast and no record load. The list
                // stays empty until a refresh.
                ToastUtils.show(context,"网络无连接");
            }
            mTitleImage.setVisibility(View.VISIBLE);
        } else {
            getCardRecord(curSelectDate);
        }
    }

    /**
     * Creates the shared lists and the record adapter, then builds the class picker for principals
     * and teachers, and the tap handler that opens a child's history.
     */
    protected void initData() {
        progressUtil = new ProgressUtil(context);
        classDB = new ClassDB(context);
        departlist = new ArrayList<String>();
        classList = new ArrayList<MyClass>();
        mjkDutySourceList = new ArrayList<MjkStuClsDayDutySource>();

        schCalendarDB = new SchoolCalendarDB(context);
        schCalList = schCalendarDB.getSchCalendars();
        if (schCalList.size() > 0) {
            SchoolCalendar schCalendar = schCalendarDB.getSchCalendar(1);
            if (schCalendar != null) {
                startDay = schCalendar.getCldS();
            }
        }


        sdf = new SimpleDateFormat("yyyy-MM-dd");
        nowDate = sdf.format(new Date());
        // The adapter wraps mjkDutySourceList itself, so a later clear and addAll on that list
        // appear after notifyDataSetChanged.
        myAdapter = new ReviseStudentCardRecordAdapter(context, mjkDutySourceList);
        mListView.setAdapter(myAdapter);
        myAdapter.setDate(sdf.format(curSelectDate));

        // Principals and teachers get a class picker seeded from the locally stored classes; getClassList
        // later replaces its contents.
        if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {
            if (classDB.getAll().size() > 0) {
                classList.addAll(classDB.getAll());
                for (int i = 0; i < classList.size(); i++) {
                    departlist.add(classList.get(i).getClassName());
                }
            }
            myGridViewAdapter = new ReviseGridViewHeaderTeacherCard(context, departlist);
            mGridView.setAdapter(myGridViewAdapter);

            mGridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    selectPosition = position;
                    myGridViewAdapter.setSelectPosition(position);
                    mGridLayout.setVisibility(View.GONE);
                    mTitle.setText(departlist.get(selectPosition));
                    curClassGuid = classList.get(selectPosition).getClassGuid();
                    getCardRecord(curSelectDate);
                }
            });
        }

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // Position 0 is not a record row, so records start at position 1 and position-1
                // indexes mjkDutySourceList. For example, tapping position 3 opens the history
                // screen for the third record, passing its guid and name.
                if(position>0) {
                    Intent intent = new Intent(context, ReviseCardRecordActivity.class);
                    intent.putExtra("guid", mjkDutySourceList.get(position-1).userGuid);
                    intent.putExtra("name", mjkDutySourceList.get(position-1).username);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the week pager around today. calendars holds today minus 7 days, today, and today
     * plus 7 days, but only the first two get fragments. The pager therefore starts with the past
     * week and the current week, and cannot move beyond today. A fragment's flag is true only when
     * its day is today.
     */
    private void initCalendar() {
        Calendar instance = Calendar.getInstance();
        Calendar left = (Calendar) instance.clone();
        Calendar right = (Calendar) instance.clone();
        left.add(Calendar.DAY_OF_MONTH, -7);
        right.add(Calendar.DAY_OF_MONTH, 7);

        calendars = new ArrayList<Calendar>();
        calendars.add(left);
        calendars.add(instance);
        calendars.add(right);
        fragments = new ArrayList<StudentCalendarFragment>();
        fragments.add(StudentCalendarFragment.newInstance(left, false));
        fragments.add(StudentCalendarFragment.newInstance(instance, true));

        pagerAdapter = new ReviseCalendarPagerAdapter(getSupportFragmentManager(), fragments);
        datePager.setAdapter(pagerAdapter);
        datePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int temp) {
                switch (temp) {
                    case ViewPager.SCROLL_STATE_IDLE://空闲状态
                    {
                        // Landing on the middle page needs no rebuild.
                        if (datePager.getCurrentItem() != 1) {
                            if (datePager.getCurrentItem() == 2) {
                                Calendar center = calendars.get(2);
                                Calendar left = (Calendar) center.clone();
                                Calendar right = (Calendar) center.clone();

                                left.add(Calendar.DAY_OF_MONTH, -7);
                                right.add(Calendar.DAY_OF_MONTH, 7);

                                //左滑到底
                                if ((center.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE))
                                        && (center.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
                                        && (center.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
                                    return;
                                }

                                calendars.clear();
                                calendars.add(left);
                                calendars.add(center);
                                calendars.add(right);

                                fragments.clear();
                                fragments.add(StudentCalendarFragment.newInstance(left, false));
                                if ((center.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE))
                                        && (center.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
                                        && (center.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
                                    fragments.add(StudentCalendarFragment.newInstance(center, true));
                                } else {
                                    fragments.add(StudentCalendarFragment.newInstance(center, false));
                                }

                                if ((right.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE))
                                        && (right.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
                                        && (right.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
                                    fragments.add(StudentCalendarFragment.newInstance(right, true));
                                } else {
                                    fragments.add(StudentCalendarFragment.newInstance(right, false));
                                }

                                // The fragment list was rebuilt in place, so a new adapter over it
                                // is set to make the pager drop the old pages.
                                pagerAdapter = new ReviseCalendarPagerAdapter(getSupportFragmentManager(), fragments);
                                datePager.setAdapter(pagerAdapter);
                                pagerAdapter.notifyDataSetChanged();
                            } else if (datePager.getCurrentItem() == 0) {
                                // Index 0 always holds the earlier week, so this branch has no
                                // today check before rebuilding. Example: on D-7, D, D+7 settling
                                // at index 0 rebuilds D-14, D-7, D, with D flagged as today.
                                Calendar center = calendars.get(0);
                                Calendar left = (Calendar) center.clone();
                                Calendar right = (Calendar) center.clone();

                                left.add(Calendar.DAY_OF_MONTH, -7);
                                right.add(Calendar.DAY_OF_MONTH, 7);

                                calendars.clear();
                                calendars.add(left);
                                calendars.add(center);
                                calendars.add(right);

                                fragments.clear();
                                fragments.add(StudentCalendarFragment.newInstance(left, false));
                                if ((center.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE))
                                        && (center.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
                                        && (center.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
                                    fragments.add(StudentCalendarFragment.newInstance(center, true));
                                } else {
                                    fragments.add(StudentCalendarFragment.newInstance(center, false));
                                }
                                if ((right.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE))
                                        && (right.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
                                        && (right.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR))) {
                                    fragments.add(StudentCalendarFragment.newInstance(right, true));
                                } else {
                                    fragments.add(StudentCalendarFragment.newInstance(right, false));
                                }

                                pagerAdapter = new ReviseCalendarPagerAdapter(getSupportFragmentManager(), fragments);
                                datePager.setAdapter(pagerAdapter);
                                pagerAdapter.notifyDataSetChanged();
                            }
                            // Goes back to the middle page without animation, so the rebuilt
                            // earlier and later weeks are each one swipe away.
                            datePager.setCurrentItem(1, false);

                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        // Starts on the current week. With only two pages at first, index 1 is also the last page.
        datePager.setCurrentItem(1);
    }

    /**
     * Sets up pull-to-refresh with this activity as its listener and turns load-more off. Picks
     * the title from the flag extra and the role, and installs long-press to revoke a child's
     * recorded status.
     */
    protected void initView() {
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.setIsCanDoMore(false);

        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        mRight.setText("统计");
        mRight.setVisibility(View.VISIBLE);
        if (flag == 1) {
            mTitle.setText("教工考勤");
        } else {
            // Principals and teachers start with the stored class name, or a placeholder when none
            // is saved. onCreate shows the arrow again for principals, the only role that loads
            // the class list.
            if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.TEACHER) {
                if (TextUtils.isEmpty(sp.getClassName())) {
                    mTitle.setText("暂无班级");
                } else {
                    mTitle.setText(sp.getClassName());
                }
                mTitleImage.setVisibility(View.GONE);
            } else if (sp.getRole() == RoleType.MAIN_TEACHER) {
                mTitle.setText("幼儿出勤");
                mTitleImage.setVisibility(View.GONE);
            }
        }

        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int position, long arg3) {
                // Position 0 is skipped, and index is position-1 into mjkDutySourceList, as in the
                // tap handler. Returning true in every case consumes the long press, so no
                // ordinary item click follows it.
                if(position != 0){
                    final int index = position - 1;

                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        ToastUtil.showDialogRevise(context, "确定撤销该幼儿状态？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // A fresh ProgressUtil replaces the field, and deleteChildState's
                                // callback dismisses it whatever the reply.
                                progressUtil = new ProgressUtil(context);
                                progressUtil.progressShow("正在删除..");
                                deleteChildState(mjkDutySourceList.get(index).userGuid,index);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.showToast(context, "网络无连接");
                    }
                }
                return true;
            }
        });
    }

    /**
     * Receives a Calendar posted on the EventBus and reloads records for that day. curSelectDate
     * keeps the day for later revokes, sign-ins and leave requests.
     */
    public void onEventMainThread(Calendar dateBean) {
        curSelectDate = dateBean.getTime();
        getCardRecord(curSelectDate);
    }

    /**
     * Reacts only to the string that deleteChildState and doSign post after success. Two seconds
     * later it asks the list to refresh; the list's refresh listener, set in initView, is
     * onRefreshOrMore, which reloads the selected day.
     */
    public void onEventMainThread(String mac) {
        if ("refresh_stu_card_record".equals(mac)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.doRefresh();
                }
            }, 2000);

        }
    }

    /**
     * Requests MyInfo/GetMjkStuClsDayDutySource/ with the path "classGuid/yyyy-MM-dd" for the
     * given day, taking the class guid by role. With no class guid it only calls doneRefresh, so
     * any pull-refresh spinner stops, and sends nothing.
     */
    private void getCardRecord(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = formatter.format(date);
        String params = "";
        // The principal role uses the class chosen on screen; every other role uses the class guid saved in
        // preferences.
        if (sp.getRole() == RoleType.PRINCIPAL) {
            if(TextUtils.isEmpty(curClassGuid)){
                if(mListView != null){
                    mListView.doneRefresh();
                }
                return;
            }
            params = curClassGuid + "/" + strDate;
        } else {
            if (TextUtils.isEmpty(sp.getClassGuid())) {
                if(mListView != null){
                    mListView.doneRefresh();
                }
                return;
            }
            params = sp.getClassGuid() + "/" + strDate;
        }
        NetAPIManager.requestReturnStrGet(context,
                "MyInfo/GetMjkStuClsDayDutySource/",
                params,
                new DataCallBack() {
                    // doneRefresh runs first so the pull state ends whatever the result. When what
                    // is not 1 or there is no payload, the list and summary keep their previous
                    // contents.
                    @Override
                    public void processData(int what, String json, Object jsonObject) {
                        mListView.doneRefresh();
                        if (what == 1 && jsonObject != null) {
                            String jsonStr = (String) jsonObject;
                            // The reply is parsed as a JSON array of records. The shared list is
                            // refilled in place so the adapter keeps the same backing list, and
                            // selection mode is switched off.
                            ArrayList<MjkStuClsDayDutySource> list = (ArrayList<MjkStuClsDayDutySource>) JSON.parseArray(jsonStr, MjkStuClsDayDutySource.class);
                            mjkDutySourceList.clear();
                            mjkDutySourceList.addAll(list);
                            myAdapter.setDate(sdf.format(curSelectDate));
                            isEdit = false;
                            myAdapter.setIsEdit(isEdit);
                            myAdapter.notifyDataSetChanged();
                            // Tallies each record: chkType 0, 1 or 2 counts as present, 3 as on
                            // leave, and 5 is counted separately. Other values count only toward
                            // the total. Example: types 0, 2, 3, 5, 5 give 5 expected, 2 present,
                            // 1 on leave and noLeave 2, so the operate row is shown.
                            int actual = 0;
                            int leave = 0;
                            int noLeave = 0;
                            for (MjkStuClsDayDutySource bean : mjkDutySourceList) {
                                if (bean.chkType == 0 || bean.chkType == 1 || bean.chkType == 2) {
                                    actual++;
                                } else if (bean.chkType == 3) {
                                    leave++;
                                }

                                if(bean.chkType == 5){
                                    noLeave++;
                                }
                            }
                            desc.setText("今天应出勤" + mjkDutySourceList.size() + "人，实出勤" + actual + "人，请假" + leave + "人");

                            // The sign-in and leave buttons appear only when at least one record
                            // has chkType 5; otherwise both button rows are hidden.
                            if(noLeave > 0){
                                if(isEdit){
                                    operateLayout.setVisibility(View.GONE);
                                    confirmLayout.setVisibility(View.VISIBLE);
                                }else{
                                    operateLayout.setVisibility(View.VISIBLE);
                                    confirmLayout.setVisibility(View.GONE);
                                }
                            }else{
                                operateLayout.setVisibility(View.GONE);
                                confirmLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Fetches the user's classes from ClassInfo/GetClassList/ with the path "userGuid/role". It
     * replaces both the local ClassDB rows and the picker contents, selects the first class and
     * loads its records. Without a user guid it shows only a failure toast.
     */
    private void getClassList() {
        if (TextUtils.isEmpty(sp.getGuid())) {
            ToastUtils.show(context,"获取班级列表失败");
            return;
        }
        String params = sp.getGuid() + "/" + sp.getRole();
        NetAPIManager.requestReturnStrGet(context,
                "ClassInfo/GetClassList/",
                params,
                new DataCallBack() {
                    @Override
                    public void processData(int what, String json, Object jsonObject) {
                        if (what == 1 && jsonObject != null) {
                            String jsonStr = (String) jsonObject;
                            // A reply containing NetWorkErr is treated as failure and leaves the
                            // stored classes and the picker untouched.
                            if (!jsonStr.contains("NetWorkErr")) {
                                try {
                                    JSONArray array = new JSONArray(jsonStr);
                                    if (array != null) {
                                        // The local table is emptied before any element is parsed,
                                        // and each class is inserted as it is read. A
                                        // JSONException part-way stops the loop, leaving only the
                                        // earlier classes stored and no record load.
                                        classDB.delete();
                                        classArray = new String[array.length()];
                                        // classList becomes a new list, while departlist is
                                        // cleared in place because the grid adapter holds it. Both
                                        // are filled in the same order.
                                        classList = new ArrayList<MyClass>();
                                        departlist.clear();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject job = new JSONObject(array.getString(i));
                                            MyClass myClass = new MyClass(
                                                    job.getString("guid"),
                                                    job.getString("name")
                                            );
                                            classList.add(myClass);
                                            classArray[i] = job.getString("name");
                                            departlist.add(job.getString("name"));
                                            System.out.println(myClass.getClassName());
                                            classDB.insert(myClass);
                                        }

                                        // an empty class list leaves nothing to select
                                        if (!classList.isEmpty()) {
                                            mTitle.setText(departlist.get(0));
                                            curClassGuid = classList.get(0).getClassGuid();
                                        }

                                        // myGridViewAdapter exists here because onCreate calls
                                        // this method only for principals, and initData builds the
                                        // adapter for principals and teachers.
                                        myGridViewAdapter.notifyDataSetChanged();

                                        // With an empty reply, curClassGuid keeps its earlier
                                        // value. This load then uses that class, or does nothing
                                        // if none was ever chosen.
                                        getCardRecord(curSelectDate);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.show(context,"获取班级列表失败");
                            }
                        }
                    }
                }
        );
    }

    //删除子状态
    private void deleteChildState(String userGuid,final int position){
        // The request path is "userGuid/yyyy-MM-dd" for the selected day.
        String params = userGuid+"/"+sdf.format(curSelectDate);
        NetAPIManager.requestReturnStrGet(
                context,
                "MyInfo/DelQianDao/",
                params,
                new DataCallBack() {
                    @Override
                    public void processData(int what, String json, Object jsonObject) {
                        if(progressUtil != null){
                            progressUtil.progressDismiss();
                        }
                        if(what == 1 && jsonObject != null){
                            String jsonStr = (String)jsonObject;
                            if(jsonStr.contains("true")){
                                ToastUtil.showToast(context,"撤销成功");
                                EventBus.getDefault().post("refresh_stu_card_record");
                            }else{
                                ToastUtil.showToast(context,"撤销操作失败，只能撤销今天操作的签到请假！");
                            }
                        }else{
                            ToastUtil.showToast(context,"撤销操作失败，只能撤销今天操作的签到请假！");
                        }
                    }
                }
        );
    }

    /**
     * left goes back, and right opens the statistics screen with curClassGuid, which is null until
     * a class is loaded or picked. titleLayout toggles the class picker and its arrow, opening it
     * only when there are class names. Tapping gridLayout only closes the picker if it is open.
     */
    @OnClick({R.id.left, R.id.right, R.id.titleLayout, R.id.gridLayout})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
            {
                Intent intent = new Intent(context, ReviseCardStatisticsActivity.class);
                intent.putExtra("classGuid", curClassGuid);
                context.startActivity(intent);
            }
            break;
            case R.id.titleLayout:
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
                if (mGridLayout.getVisibility() == View.VISIBLE) {
                    mGridLayout.setVisibility(View.GONE);
                    mTitleImage.setImageResource(R.drawable.more_arrow_down);
                }
                break;
        }
    }

    /**
     * Toggles the grid itself rather than its container, using a different pair of arrow images
     * from click.
     */
    public void title() {
        if (mGridView.getVisibility() == View.VISIBLE) {
            mGridView.setVisibility(View.GONE);
            mTitleImage.setImageResource(R.drawable.arrow_expanded_down);
        } else {
            mGridView.setVisibility(View.VISIBLE);
            mTitleImage.setImageResource(R.drawable.arrow_expanded_up);
        }
    }


    /**
     * Enters leave selection: pull-refresh is blocked, because a reload would clear the list and
     * switch selection off, and the confirm row replaces the operate row. A new adapter over the
     * same records is set so every row redraws in the toggled edit state.
     */
    @OnClick(R.id.leave)
    public void leave(){
        mListView.setIsCanDoRefresh(false);
        operate = 1;
        operateLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        submit.setText("确认请假");
        isEdit = !isEdit;
        myAdapter = new ReviseStudentCardRecordAdapter(context, mjkDutySourceList);
        mListView.setAdapter(myAdapter);
        myAdapter.setIsEdit(isEdit);
        myAdapter.setDate(sdf.format(curSelectDate));
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Same as leave, except operate becomes 0, so submit signs the checked children in directly.
     */
    @OnClick(R.id.sign)
    public void sign(){
        mListView.setIsCanDoRefresh(false);
        operate = 0;
        operateLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        submit.setText("确认签到");
        isEdit = !isEdit;
        myAdapter = new ReviseStudentCardRecordAdapter(context, mjkDutySourceList);
        mListView.setAdapter(myAdapter);
        myAdapter.setIsEdit(isEdit);
        myAdapter.setDate(sdf.format(curSelectDate));
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves selection mode: restores pull-refresh and the operate row, and redraws the list with
     * isEdit flipped back.
     */
    @OnClick(R.id.cancel)
    public void cancel(){
        mListView.setIsCanDoRefresh(true);
        operateLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        isEdit = !isEdit;
        myAdapter = new ReviseStudentCardRecordAdapter(context, mjkDutySourceList);
        mListView.setAdapter(myAdapter);
        myAdapter.setIsEdit(isEdit);
        myAdapter.setDate(sdf.format(curSelectDate));
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the userGuid of each record that is checked and still has chkType 5, each followed
     * by a comma; two checked children give "g1,g2,". With at least one, it leaves selection mode
     * and signs them in when operate is 0, otherwise it opens the leave screen with the guid
     * string and day. With none, selection mode stays on and a toast names the missing choice.
     */
    @OnClick(R.id.submit)
    public void submit(){
        StringBuffer sb = new StringBuffer();
        for(MjkStuClsDayDutySource mjkStu : mjkDutySourceList){
            if(mjkStu.isCheck && mjkStu.chkType == 5){
                sb.append(mjkStu.userGuid).append(",");
            }
        }
        if(sb.toString().length() > 0){
            mListView.setIsCanDoRefresh(true);
            operateLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);

            if(operate == 0){
                doSign(sb.toString());
            }else{
                Intent intent = new Intent(context,ReviseLeaveActivity.class);
                intent.putExtra("guid",sb.toString());
                intent.putExtra("date", DateFormatUtil.dateFormat4(curSelectDate));
                context.startActivity(intent);
            }
            isEdit = !isEdit;
            myAdapter = new ReviseStudentCardRecordAdapter(context, mjkDutySourceList);
            mListView.setAdapter(myAdapter);
            myAdapter.setIsEdit(isEdit);
            myAdapter.setDate(sdf.format(curSelectDate));
            myAdapter.notifyDataSetChanged();
        }else{
            if(operate == 0){
                ToastUtil.showToast("请先选择需要补签的人!");
            }else{
                ToastUtil.showToast("请先选择需要请假的人!");
            }
        }
    }

    /**
     * Posts MyInfo/LeaveAndSignMjk with the guid string, school guid, user name and selected day,
     * with chkType fixed at 2 and an empty reason.
     */
    private void doSign(String guids){
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("userName",sp.getName());
        map.put("schGuid",sp.getSchGuid());
        map.put("stuGuids",guids);
        map.put("dt", DateFormatUtil.dateFormat4(curSelectDate));
        map.put("reason","");
        map.put("chkType","2");
        progressUtil.progressShow("正在签到..");
        NetAPIManager.requestReturnStrPost(context,
                "MyInfo/LeaveAndSignMjk",
                map,
                new DataCallBack() {
                    @Override
                    public void processData(int what, String json, Object jsonObject) {
                        progressUtil.progressDismiss();
                        // The reply must be the text of an integer: -1 means already signed in, 0
                        // means failure, and 1 means success, which also triggers the delayed
                        // reload. Any other integer shows nothing.
                        if (what == 1 && jsonObject != null) {
                            String jsonStr = (String) jsonObject;
                            int code = Integer.parseInt(jsonStr);
                            if(code==-1){
                                ToastUtils.show(context,"该幼儿已签到");
                            }else if(code==0){
                                ToastUtils.show(context, "签到失败");
                            }else if(code==1){
                                ToastUtils.show(context, "签到成功");
                                EventBus.getDefault().post("refresh_stu_card_record");
                            }
                        }
                    }
                }
        );
    }

    /**
     * Parses yyyy-MM-dd text; when it does not match, prints the stack trace and returns null.
     */
    public static Date strToDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Unregisters from the EventBus so no event reaches a finished activity, and cancels OkHttp
     * requests tagged with this activity before the base teardown.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Only pull-to-refresh reloads the selected day; load-more is turned off in initView and would
     * do nothing here. Returns false in both cases.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView refreshView, boolean isRefresh) {
        if (isRefresh) {
            getCardRecord(curSelectDate);
        }
        return false;
    }

    /**
     * Set in onCreate after binding, so it is null while ButterKnife.bind runs.
     */
    private SwipeBackActivityHelper mHelper;

    /**
     * Looks in the content view first and falls back to the swipe-back helper's views. The null
     * check covers lookups made during binding, before mHelper exists.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    /**
     * Requires onCreate to have created mHelper; called earlier, it would dereference null.
     */
    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * Calls Utils.convertActivityToTranslucent on this activity before the swipe-back layout
     * scrolls the activity away to finish it.
     */
    @Override
    public void scrollToFinishActivity() {
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

}
