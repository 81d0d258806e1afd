/*
 * Shows one day's attendance records for staff (flag 1) or a class, and lets the user step through
 * the days with the list's refresh and load-more gestures. curDate holds the day being shown, with
 * nowDate as its upper bound and startDay, taken from the stored school calendar, as its lower
 * bound. onRefreshOrMore moves curDate by one day and calls getTeacherCardRecord, which replaces
 * the list's contents with the server's answer. No day can be loaded before the school calendar is
 * known; if it is not stored yet, it is fetched first. Principals and teachers also get a grid of
 * classes, read from the local database and then refreshed from the server.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseCardRecordActivity;
import com.oblenix.app.adapter.revise.ReviseGridViewHeaderTeacherCard;
import com.oblenix.app.adapter.revise.ReviseTeacherCardRecordAdapter;
import com.oblenix.app.db.ClassDB;
import com.oblenix.app.db.SchoolCalendarDB;
import com.oblenix.app.model.MyClass;
import com.oblenix.app.model.SchoolCalendar;
import com.oblenix.app.model.revise.MjkDutySource;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviseTeacherCardRecordActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    /**
     * This is the time the "no more data" toast last appeared, and both directions in
     * onRefreshOrMore share it. It starts at construction time, so that toast cannot appear in the
     * first 3 seconds.
     */
    private long lastLoadMoreTime = System.currentTimeMillis( );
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
    @Bind(R.id.gridView)
    GridView mGridView;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.date)
    TextView mDate;
    private ArrayList<String> departlist;
    private List<MyClass> classList;
    private ClassDB classDB;
    /**
     * This is an index into departlist (and classList). It is set by a tap on the grid or by
     * matching the stored class guid in getClassList.
     */
    private int selectPosition;
    private String[] classArray;
    /**
     * The shown day, as "yyyy-MM-dd". The label code cuts it at fixed character positions, so it
     * must keep this exact format.
     */
    String curDate;
    String nowDate;
    ReviseGridViewHeaderTeacherCard myGridViewAdapter;
    ArrayList<MjkDutySource> mjkDutySourceList;
    ArrayList<MjkDutySource> mjkDutySourceTempList;
    ReviseTeacherCardRecordAdapter myAdapter;
    /**
     * Start date of the calendar entry read with getSchCalendar(1); strToDate must be able to
     * parse it. While it is null, onRefreshOrMore never loads older days.
     */
    String startDay;
    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
    List<SchoolCalendar> schCalList;
    SchoolCalendarDB schCalendarDB;
    /**
     * 决定是教工还是幼儿，教工值为1
     */
    private int flag=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_teacher_card_record_activity);
        ButterKnife.bind(this);
        initView();
        initData();
        // This must run after initData, which sets nowDate. curDate starts one day before today
        // because the refresh branch adds one day before fetching, so the first load shows today.
        curDate = getDate(strToDate(nowDate), -1);
        if(NetWorkUtil.isNetworkAvailable(context)){
            // With a stored calendar, loading starts at once. Otherwise getSchoolCalendarfromNet
            // saves the calendar and then starts the refresh itself.
            if(schCalList.size()>0){
                mListView.doRefresh();
            }else{
                getSchoolCalendarfromNet();
            }
            // The class list is only fetched for principals and teachers, and not in staff mode (flag 1).
            if(flag!=1&&(sp.getRole()==RoleType.PRINCIPAL|| sp.getRole()==RoleType.TEACHER)){
                getClassList();
            }
        }else{
            // Without a network nothing is requested, and the list stays empty.
            showToast("网络无连接");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        classDB= new ClassDB(context);
        departlist = new ArrayList<>();
        classList = new ArrayList<>();
        mjkDutySourceList = new ArrayList<>();
        mjkDutySourceTempList = new ArrayList<>();
        schCalendarDB= new SchoolCalendarDB(context);
        schCalList=schCalendarDB.getSchCalendars();
        // startDay is taken from the stored calendar only when at least one calendar row exists.
        if(schCalList.size()>0){
            SchoolCalendar schCalendar=schCalendarDB.getSchCalendar(1);
            if(schCalendar!=null){
                startDay=schCalendar.getCldS();
            }
        }
        // The same pattern that strToDate parses, so nowDate can be compared with curDate and
        // startDay.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        nowDate = sdf.format(new Date());
        // mjkDutySourceList is handed over here and later changed only in place with clear and
        // addAll, never reassigned. The instance the adapter received stays the one being filled.
        myAdapter = new ReviseTeacherCardRecordAdapter(context, mjkDutySourceList, sp);
        mListView.setIsCanShowDoMore(true);
        mListView.setAdapter(myAdapter);
        if (sp.getRole()==RoleType.PRINCIPAL|| sp.getRole()==RoleType.TEACHER) {
            // The class grid is first filled from the local table; getClassList replaces these
            // names when the server answers.
            if (classDB.getAll().size() > 0) {
                classList.addAll(classDB.getAll());
                for (int i = 0; i < classList.size(); i++) {
                    departlist.add(classList.get(i).getClassName());
                }
            }
            myGridViewAdapter = new ReviseGridViewHeaderTeacherCard(context, departlist);
            mGridView.setAdapter(myGridViewAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a class hides the grid, resets the label to today and curDate to the
                    // day before, then refreshes the list. The refresh's one-day step brings
                    // curDate back to today.
                    selectPosition = position;
                    myGridViewAdapter.setSelectPosition(position);
                    mGridView.setVisibility(View.GONE);
                    // nowDate's characters 0–4, 5–7 and 8–10 hold the year, month and day, and are
                    // rebuilt here into the Chinese label form.
                    mDate.setText( nowDate.subSequence(0, 4) + "年" + nowDate.subSequence(5, 7) + "月" + nowDate.subSequence(8, 10) + "日");
                    curDate = getDate(strToDate(nowDate), -1);
                    mTitle.setText(departlist.get(selectPosition));
                    mListView.doRefresh();
                }
            });
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's first row is not a record, so row p maps to mjkDutySourceList index
                // p-1; row 3, for example, opens the record at index 2.
                if(position>0){
                    Intent intent = new Intent(context, ReviseCardRecordActivity.class);
                    intent.putExtra("guid", mjkDutySourceList.get(position-1).userGuid);
                    intent.putExtra("name", mjkDutySourceList.get(position-1).username);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    protected void initView() {
        super.initView();
        // The mode comes from the starting intent and is 0 when the extra is absent. Every later
        // branch on flag 1 means staff attendance.
        flag=getIntent().getIntExtra("flag",0);
        mRight.setText("我的记录");
        // The right button gets its text but stays hidden, so right() cannot be reached through it
        // while hidden.
        mRight.setVisibility(View.GONE);
        if(flag==1){//教工考勤
            mTitle.setText("教工考勤");
        }else if (sp.getRole()==RoleType.PRINCIPAL|| sp.getRole()==RoleType.TEACHER) {
            if(TextUtils.isEmpty(sp.getClassName())){
                mTitle.setText("暂无班级");
            }else {
                mTitle.setText(sp.getClassName());
            }
            mTitleImage.setVisibility(View.GONE);
        } else if (sp.getRole()==RoleType.MAIN_TEACHER) {
            mTitle.setText("幼儿出勤");
            mTitleImage.setVisibility(View.GONE);
        }
        mListView.setDoMoreWhenBottom(false);
        // The activity serves both as refresh and as load-more listener; onRefreshOrMore tells the
        // two apart by its isRefresh argument.
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mDate.setText(format.format(new Date( )));
    }
//获取校历
    private void getSchoolCalendarfromNet() {
        // Without a school guid the calendar is not fetched and no first refresh starts.
        if(!TextUtils.isEmpty(sp.getSchGuid())){
        NetAPIManager.requestReturnStrGet(context, DataConstant.SchoolCalendar,sp.getSchGuid(), new DataCallBack( ) {
            @Override
            public void processData(int code, String tag, Object obj) {
                // Nothing is stored or refreshed unless the request succeeded, returned a body and
                // mListView is still set.
                if (code == 1&&obj!=null&&mListView!=null) {
                    try {
                        JSONArray jsonArray = new JSONArray((String) obj);
                        for (int i = 0;i<jsonArray.length();i++) {
                            JSONObject job=new JSONObject(jsonArray.get(i).toString());
                            String CldE=job.getString("CldE");
                            String CldS=job.getString("CldS");
                            // week arrives as text and is parsed here. Text that is not a number
                            // throws NumberFormatException, which the JSONException handler below
                            // does not catch.
                            int week=Integer.parseInt(job.getString("week"));
                            // Rows are inserted one at a time. If a JSONException stops the loop
                            // partway, the earlier rows stay stored and the code below still runs.
                            schCalendarDB.insertSchCalendar(new SchoolCalendar(CldE,CldS,week));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace( );
                    }
                    SchoolCalendar schCalendar=schCalendarDB.getSchCalendar(1);
                    if(schCalendar!=null){
                        startDay=schCalendar.getCldS();
                    }
                   // This starts the first load once the calendar is saved; it was deferred in
                   // onCreate.
                   mListView.doRefresh();
                }
            }
        });
    }
    }
    /**
     * Builds the path schoolGuid/classGuid/curDate for the chosen mode and requests that day's
     * records. The same callback finishes both the refresh and the load-more state, because either
     * direction can lead here.
     */
    private void getTeacherCardRecord() {
        String param="";
        if(flag==1){//教工考勤
            // In staff mode a fixed guid takes the class's place in the path.
            param = sp.getSchGuid() + "/" + "00000000-0000-0000-0000-000000000000" + "/" + curDate;
        }else if (sp.getRole()==RoleType.PRINCIPAL|| sp.getRole()==RoleType.TEACHER) {
            param = sp.getSchGuid() + "/" + sp.getClassGuid( ) + "/" + curDate;
        } else {
            // Roles other than principal or teacher that hold this same fixed class guid get a
            // toast, and no request is made.
            if(sp.getClassGuid().equals("00000000-0000-0000-0000-000000000000")){
                showToast("您没有带班，暂无学生");
                return;
            }
            param = sp.getSchGuid() + "/" + sp.getClassGuid() + "/" + curDate;
        }
        NetAPIManager.requestReturnStrGet(context, "MyInfo/GetMjkMutiDutySource/", param, new DataCallBack( ) {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1&&obj!=null) {
                    String result = (String) obj;
                    ArrayList<MjkDutySource> mjkDutySources = (ArrayList<MjkDutySource>) JSON.parseArray(result, MjkDutySource.class);
                    // The old day's rows are replaced, not added to, so the list always shows
                    // exactly one day.
                    mjkDutySourceList.clear();
                    mjkDutySourceList.addAll(mjkDutySources);
                    Log.i(TAG, "=====mjkDutySourceList="+mjkDutySourceList.size());
                    // The date label changes only on success, and is rebuilt from curDate's fixed
                    // character positions.
                    mDate.setText(curDate.subSequence(0, 4) + "年" + curDate.subSequence(5, 7) + "月" + curDate.subSequence(8, 10) + "日");
                    mListView.doneRefresh();
                    mListView.doneMore();
                    myAdapter.notifyDataSetChanged();
                } else {
                    // When the request fails, the list's loading states are ended but curDate
                    // keeps the day it was already moved to.
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
            }
        });
    }


    /*   获取班级列表     */
    private void getClassList() {
        // The request path is userGuid/role, so it needs the user guid.
        if(TextUtils.isEmpty(sp.getGuid())){
            showToast("获取班级列表失败");
        }else {
            String param = sp.getGuid( ) + "/" + sp.getRole( );
            NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetClassList/", param, new DataCallBack( ) {
                @Override
                public void processData(int code, String tag, Object obj) {
                    if (code == 1&&obj!=null) {
                        // A body that contains "NetWorkErr" counts as a failure, even with code 1.
                        if (!((String)
                                obj).contains("NetWorkErr")) {
                            try {
                                JSONArray array = new JSONArray( (String) obj );
                                if (array != null) {
                                    // The local class table is emptied and rewritten from the
                                    // server list, so the next initData reads the new classes.
                                    classDB.delete( );
                                    classArray = new String[array.length( )];
                                    classList = new ArrayList<>( );
                                    // departlist is cleared in place rather than replaced, because
                                    // the grid adapter was built with this list.
                                    departlist.clear( );
                                    for (int i = 0; i < array.length( ); i++) {
                                        JSONObject job = new JSONObject( array.getString( i ) );
                                        MyClass myClass = new MyClass( job.getString( "guid" ), job.getString( "name" ) );
                                        classList.add( myClass );
                                        classArray[i] = job.getString( "name" );
                                        departlist.add( job.getString( "name" ) );
                                        System.out.println( myClass.getClassName( ) );
                                        classDB.insert( myClass );
                                        // The selection follows the class whose guid matches the
                                        // stored one. If none matches, selectPosition keeps its
                                        // earlier value, which the bounds check below guards.
                                        if (sp.getClassGuid()!= null && sp.getClassGuid( ).equals( myClass.guid )) {
                                            selectPosition = i;
                                        }
                                    }
                                    if (selectPosition < departlist.size( )) {
                                        mTitle.setText( departlist.get( selectPosition ) );
                                    }
                                    // myGridViewAdapter exists here because this request is only
                                    // made for principals and teachers, the same roles that create it.
                                    myGridViewAdapter.setSelectPosition( selectPosition );
                                    Log.i( TAG, "=====departlist.size()=" + departlist.size( ) );
                                }
                            } catch (JSONException e) {
                                e.printStackTrace( );
                            }
                        } else {
                            showToast( "获取班级列表失败" );
                        }
                    }
                }
            } );
        }
    }

    /**
     * 返回
     */
    @OnClick(R.id.left)
    public void left() {
        onBackPressed( );
    }

    /**
     * Shows or hides the class grid and switches the arrow icon to match its new state.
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
     * 我的考勤
     */
    @OnClick(R.id.right)
    public void right() {
        // Opens the record screen with no guid or name extras, unlike a tap on a list row.
        context.startActivity(new Intent(context, ReviseCardRecordActivity.class));
    }
    /*
     * 日期加减天数后格式化为yyyy-MM-dd
     */
    private String getDate(Date date, int num) {
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        cl.add(Calendar.DAY_OF_MONTH, num);
        Date date2 = cl.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date2);
    }

    /**
     * 将字符串转为日期
     */
    public static Date strToDate(String time) {
        // Returns null when the text does not parse; the stack trace is printed. Callers call
        // getTime on the result directly, so a null here throws NullPointerException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Refresh moves one day forward while curDate is before nowDate, and load-more moves one day
     * back while curDate is after startDay. At a bound, the list's pending state is ended and a
     * toast appears, at most once every 3000 ms. Each step fetches that day before the next can
     * happen. The method always returns false.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            if (strToDate(curDate).getTime() < strToDate(nowDate).getTime()) {
                curDate = getDate(strToDate(curDate), 1);
                getTeacherCardRecord();
            }else {
                mListView.doneRefresh();
                long newTime = System.currentTimeMillis();
                if (newTime - lastLoadMoreTime > 3000) {
                    lastLoadMoreTime = newTime;
                    showToast("暂无更多数据");
                }
            }
        } else {
            // If startDay is null, the load-more branch always ends at once with no request.
            if (startDay != null && strToDate(curDate).getTime() > strToDate(startDay).getTime()) {
                curDate = getDate(strToDate(curDate), -1);
                getTeacherCardRecord();
            }else {
                mListView.doneMore();
                long newTime = System.currentTimeMillis();
                if (newTime - lastLoadMoreTime > 3000) {
                    lastLoadMoreTime = newTime;
                    showToast("暂无更多数据");
                }
            }
        }
        return false;
    }
}
