/*
 * Shows one month of attendance card records, either for the signed-in user or for the person
 * named by a "guid" extra. A month offset from today (monthIndex) drives navigation: the prev/next
 * handlers recompute the shown year and month, then getCardRecord requests
 * "MyInfo/GetMjkDutySource/" for the range from the first of that month to theEndOfMonth, and
 * refills the adapter's list. Next-month is disabled while the current month is shown, so ranges
 * never reach past today. A "refresh_card_record" string posted on EventBus re-runs the fetch.
 * onCreate must call initView before initData, because initData uses mListView, which initView
 * looks up.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.ContactSendMsgActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.teacher.ReviseTeacherCardRecordActivity;
import com.oblenix.app.adapter.revise.ReviseCardRecordAdapter;
import com.oblenix.app.db.SchoolCalendarDB;
import com.oblenix.app.model.SchoolCalendar;
import com.oblenix.app.model.revise.MjkDutySource;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ReviseCardRecordActivity extends BaseActivity implements View.OnClickListener {

    private Button mLeft,mRight;
    private TextView mTitle;
    private ListView mListView;
    /**
     * mjkDutySourceList is the adapter's backing list; getCardRecord clears and refills this same
     * instance so the adapter keeps seeing it.
     */
    ArrayList<MjkDutySource> mjkDutySourceList, mjkDutySourceListTemp;
    ReviseCardRecordAdapter myAdapter;

    @Bind(R.id.lastMonth)
    TextView mLastMonth;

    @Bind(R.id.nextMonth)
    TextView mNextMonth;

    @Bind(R.id.curMonth)
    TextView mCurMonth;

    /**
     * year and month (1–12) are the month on screen, and monthIndex is its offset in months from
     * today. curYear and curMonth record the month current when the screen opened.
     */
    int year, month;
    int monthIndex = 0;
    int curSchCalendarPosition;
    SchoolCalendarDB schCalendarDB;
    int curMonth, curYear;
    int nowSchCalendarPosition = -1;
    List<SchoolCalendar> schCalList;

    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_card_record_activity);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);
        initView();
        initData();
        // Only this first load checks connectivity; later fetches from navigation or refresh
        // events do not.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getCardRecord();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mjkDutySourceList = new ArrayList<>();
        mjkDutySourceListTemp = new ArrayList<>();
        myAdapter = new ReviseCardRecordAdapter(context, mjkDutySourceList, sp);
        mListView.setAdapter(myAdapter);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the 1–12 value used in labels and
        // request dates.
        month = calendar.get(Calendar.MONTH) + 1;
        curMonth = calendar.get(Calendar.MONTH) + 1;
        curYear = calendar.get(Calendar.YEAR);
        mCurMonth.setText(year + "年" + month + "月");

        // The screen opens on the current month, so there is nothing later to move to yet.
        mNextMonth.setEnabled(false);
        mNextMonth.setTextColor(getResources().getColor(R.color.font_color_frenchGrey));
    }

    @Override
    protected void initView() {
        super.initView();
        flag = getIntent().getIntExtra("flag", 0);

        mLeft = (Button)findViewById(R.id.left);
        mRight = (Button)findViewById(R.id.right);
        mTitle = (TextView)findViewById(R.id.title);
        mListView = (ListView) findViewById(R.id.listView);
        mTitle.setText("班级");

        // With no "guid" extra the screen shows the user's own attendance; getCardRecord makes the
        // same check to choose whose records to request.
        if (getIntent().getStringExtra("guid") == null) {
            mTitle.setText("我的考勤");
        } else {
            mTitle.setText(getIntent().getStringExtra("name"));
        }

        // The principal role gets the staff attendance button only when opened with flag 1; the parent role gets the
        // leave button. onClick branches on the same role check.
        if ((sp.getRole() == RoleType.PRINCIPAL ) && (flag == 1)) {
            mRight.setVisibility(View.VISIBLE);
            mRight.setText("教工考勤");
        } else if (sp.getRole() == RoleType.PARENT) {
            mRight.setVisibility(View.VISIBLE);
            mRight.setText("请假");
        } else {
            mRight.setVisibility(View.GONE);
        }

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mLastMonth.setOnClickListener(this);
        mNextMonth.setOnClickListener(this);
    }

    /**
     * EventBus calls this on the main thread for every posted String. Other strings are ignored,
     * and nothing is fetched once the activity is finishing.
     */
    public void onEventMainThread(String str) {
        if (!"refresh_card_record".equals(str)) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        getCardRecord();
    }


    private void getCardRecord() {

        String guid;
        if (getIntent().getStringExtra("guid") == null) {
            guid = sp.getGuid();
        } else {
            guid = getIntent().getStringExtra("guid");
        }

        // Month is not zero-padded: for month 3 the path becomes "guid/Y-3-01/Y-3-31" for a past
        // March, or "guid/Y-3-01/Y-3-<today>" when March is the current month.
        String firstDayOfMonth = year + "-" + month + "-" + "01";
        String obj = guid + "/" + firstDayOfMonth + "/" + theEndOfMonth();

        progressShow("正在加载数据..");
        NetAPIManager.requestReturnStrGet(context, "MyInfo/GetMjkDutySource/", obj, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {

                progressDismiss();

                // Only code 1 with a non-null body replaces the rows; any other result leaves the
                // previously shown month's records in place.
                if (code == 1) {
                    if (obj != null) {

                        // The response can arrive after the user has left the screen, so updating
                        // the list is skipped if the activity is finishing.
                        if (isFinishing()){
                            return;
                        }

                        String StrResult = (String) obj;
                        ArrayList<MjkDutySource> mjkDutySources = (ArrayList<MjkDutySource>) JSON.parseArray(StrResult, MjkDutySource.class);
                        mjkDutySourceList.clear();
                        // Rows are shown in the reverse of the order the server returns them.
                        Collections.reverse(mjkDutySources);
                        mjkDutySourceList.addAll(mjkDutySources);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // Mirrors initView's role check. A parent opens the message screen in leave mode;
                // any other role reaching here (the button is only visible to the principal role
                // opened with flag 1) opens the staff attendance list.
                if (sp.getRole() == RoleType.PARENT) {
                    Intent mintent = new Intent(context,ContactSendMsgActivity.class);
                    mintent.putExtra("flag", "leave");
                    mintent.putExtra("reciveObj",6);
                    mintent.putExtra("personGuid", "00000000-0000-0000-0000-000000000000");
                    mintent.putExtra(Constant.CONTACT_SENDMSG, "班主任");
                    mintent.putExtra("versionFlag", 1);
                    startActivity(mintent);
                } else {
                    Intent intent = new Intent(context, ReviseTeacherCardRecordActivity.class);
                    intent.putExtra("flag",1);
                    startActivity(intent);
                }
                break;
            case R.id.lastMonth:
                // After stepping back, the shown month is always earlier than the current one, so
                // next-month is re-enabled.
                toLastMonth();
                getCardRecord();
                mNextMonth.setTextColor(getResources().getColor(R.color.font_color_black));
                mNextMonth.setEnabled(true);
                break;
            case R.id.nextMonth:
                toNextMonth();
                getCardRecord();
                // Once navigation returns to the month current at startup, next-month is disabled
                // again.
                if (year == curYear && curMonth == month) {
                    mNextMonth.setTextColor(getResources().getColor(R.color.font_color_frenchGrey));
                    mNextMonth.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes from today plus the offset instead of decrementing the stored month, so year
     * rollover comes from Calendar: offset -1 in January yields December of the previous year.
     */
    private void toLastMonth() {
        Calendar calendar = Calendar.getInstance();
        monthIndex--;
        calendar.add(Calendar.MONTH, monthIndex);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        mCurMonth.setText(year + "年" + month + "月");
    }

    private void toNextMonth() {
        Calendar calendar = Calendar.getInstance();
        monthIndex++;
        calendar.add(Calendar.MONTH, monthIndex);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        mCurMonth.setText(year + "年" + month + "月");
    }

    /**
     * Returns the last date of the requested range. For the current month this is today, so for
     * the 15th of the month it gives "Y-M-15". For other months it shifts a today-based calendar
     * by monthIndex and takes getActualMaximum, e.g. 28 for February in a non-leap year. Calendar
     * clamps the day when shifting from the 31st, so the month stays correct.
     */
    private String theEndOfMonth() {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        String retStr;

        if ((curYear == year) && (curMonth == month)) {
            retStr = year + "-" + month + "-" + today;
        } else {
            calendar.add(Calendar.MONTH, monthIndex);
            int MaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            mCurMonth.setText(year + "年" + month + "月");
            retStr = year + "-" + month + "-" + MaxDay;
        }
        return retStr;
    }

    @Override
    protected void onDestroy() {
        // Pairs the register in onCreate so EventBus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
