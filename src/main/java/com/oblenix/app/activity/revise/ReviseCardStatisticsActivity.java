/*
 * Lists per-student attendance statistics for one class and month, fetched from
 * "MyInfo/GeMjkStuClsDutyTJ/" using the school guid, the class guid and "year-month". Month
 * navigation uses the same scheme as the card record screen: an offset from today recomputes year
 * and month, then the data is fetched again, and next-month stays disabled while the current month
 * is shown. Tapping a row opens ReviseCardRecordActivity for that student. ButterKnife.bind must
 * run before initView and initData, since both use the injected views, and initData starts the
 * first fetch.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseCardStatisticsAdapter;
import com.oblenix.app.model.revise.MonthStatistics;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReviseCardStatisticsActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter's
     * reference stays valid.
     */
    List<MonthStatistics> list;
    ReviseCardStatisticsAdapter myAdapter;

    @Bind(R.id.left)
    Button mLeft;

    @Bind(R.id.right)
    Button mRight;

    @Bind(R.id.title)
    TextView mTitle;

    @Bind(R.id.listView)
    ListView mListView;

    @Bind(R.id.lastMonth)
    TextView mLastMonth;

    @Bind(R.id.nextMonth)
    TextView mNextMonth;

    @Bind(R.id.curMonth)
    TextView mCurMonth;

    /**
     * Same meaning as in the card record screen: the month on screen (1–12), its offset from
     * today, and the month current at startup.
     */
    int year, month;
    int monthIndex = 0;
    int curMonth, curYear;
    private String classGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_card_statistics);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        list = new ArrayList<>();
        // Used only for the principal role; other roles use the class stored in sp.
        classGuid = getIntent().getStringExtra("classGuid");
        myAdapter = new ReviseCardStatisticsAdapter(context,list);
        mListView.setAdapter(myAdapter);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        curMonth = calendar.get(Calendar.MONTH) + 1;
        curYear = calendar.get(Calendar.YEAR);
        mCurMonth.setText(year + "年" + month + "月");

        mNextMonth.setEnabled(false);
        mNextMonth.setTextColor(getResources().getColor(R.color.font_color_frenchGrey));
        // The first fetch runs here, after the adapter and the year/month fields are set up,
        // because the request path is built from them.
        geMjkStuClsDutyTJ();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("出勤统计");
        mRight.setText("right");
        mRight.setVisibility(View.GONE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly, because no header views are added to this
                // ListView.
                MonthStatistics monthStatistics = list.get(position);
                Intent intent = new Intent(context, ReviseCardRecordActivity.class);
                // ReviseCardRecordActivity reads "guid" to fetch that student's records and uses
                // "name" as its title instead of its own-attendance title.
                intent.putExtra("guid", monthStatistics.userGuid);
                intent.putExtra("name", monthStatistics.username);
                startActivity(intent);
            }
        });
    }

    /**
     * The binder wires these same three ids to this method, so the switch covers every view that
     * can call it.
     */
    @OnClick({R.id.left, R.id.lastMonth, R.id.nextMonth})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.lastMonth:
                toLastMonth();
                geMjkStuClsDutyTJ();
                // One step back always lands before the current month, so next-month becomes
                // usable again.
                mNextMonth.setTextColor(getResources().getColor(R.color.font_color_black));
                mNextMonth.setEnabled(true);
                break;
            case R.id.nextMonth:
                toNextMonth();
                geMjkStuClsDutyTJ();
                // Returning to the startup month disables next-month so the screen never requests
                // a future month.
                if (year == curYear && curMonth == month) {
                    mNextMonth.setTextColor(getResources().getColor(R.color.font_color_frenchGrey));
                    mNextMonth.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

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

    private void geMjkStuClsDutyTJ() {
        String urlPath;
        // Only the principal role uses the class passed in the intent. For example, month 3 gives
        // "schGuid/classGuid/Y-3", with the month not zero-padded.
        if (sp.getRole() == RoleType.PRINCIPAL) {
            urlPath = sp.getSchGuid() + "/" + classGuid + "/" + year + "-" + month;
        } else {
            urlPath = sp.getSchGuid() + "/" + sp.getClassGuid() + "/" + year + "-" + month;
        }
        progressShow("正在加载数据..");
        NetAPIManager.requestReturnStrGet(context, "MyInfo/GeMjkStuClsDutyTJ/", urlPath, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // A failed or empty response clears the list, so the previous month's rows are not
                // left under the new month label.
                if (code != 1 || obj == null) {
                    list.clear();
                    myAdapter.notifyDataSetChanged();
                }
                if (code == 1) {
                    if (obj != null) {
                        String StrResult = (String) obj;
                        ArrayList<MonthStatistics> tempList = (ArrayList<MonthStatistics>) JSON.parseArray(StrResult, MonthStatistics.class);
                        // If parsing gives null, the earlier rows are kept, but the adapter is
                        // still notified.
                        if (tempList != null) {
                            list.clear();
                            list.addAll(tempList);
                        }
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
