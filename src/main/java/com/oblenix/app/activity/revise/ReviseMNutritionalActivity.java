/*
 * Shows one month of diet entries at a time, keeping year, month and a month offset from today as
 * shared state that the navigation buttons and the request builder both read. On start it binds
 * the views and fills the list from the on-disk copy when the signed-in guid is being viewed. It
 * then requests the current month from the network, and each response replaces the list contents
 * in reversed order; for the principal role the list also scrolls to today's entry. The last-month
 * and next-month buttons move the offset and request again, and a refresh_diet event triggers a
 * delayed reload. Role decides the title, the settings button, item editing, how far ahead the
 * user may go, and how far into the current month the request reaches.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.teacher.ReviseMNutritionSettingActivity;
import com.oblenix.app.adapter.revise.ReviseMNutritionalAdapter;
import com.oblenix.app.model.NutritionalDiet;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.RoleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Month list of diet entries for one guid, cached on disk for the current month and refreshed from
 * the network; the principal role can edit entries and browse one month ahead.
 */
public class ReviseMNutritionalActivity extends BaseActivity implements View.OnClickListener {

    private Button mLeft;
    private Button mRight;
    private TextView mTitle;

    ReviseMNutritionalAdapter myAdapter;
    private List<NutritionalDiet> dietList;

    private ListView mListView;

    @Bind(R.id.lastMonth)
    TextView mLastMonth;
    @Bind(R.id.nextMonth)
    TextView mNextMonth;
    @Bind(R.id.curMonth)
    TextView mCurMonth;

    /**
     * Displayed year and 1-based month (1 to 12); getDiets builds its date range from these.
     */
    int month;
    int year;
    /**
     * Year and 1-based month at the time initData ran, used to tell whether the displayed month is
     * the current one.
     */
    int curMonth, curYear;
    /**
     * Offset in months from the real current month to the displayed one: 0 is the current month
     * and -1 the month before. toLastMonth, toNextMonth and theEndOfMonth each apply it to a fresh
     * Calendar.
     */
    int monthIndex = 0;

    private int flag = 0;

    private int selectPosition;

    int curSchCalendarPosition;

    /**
     * Runs the delayed reloads posted by onEventMainThread; onDestroy clears its queue so a
     * pending reload does not run after the activity is gone.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_utritional);
        // Binding must come before initView, which sets click listeners on the bound month views.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // initView must run before initData, which attaches the adapter to the ListView that
        // initView looks up; loadData then needs the list and adapter created in initData, and
        // getDiets needs year and month.
        initView();
        initData();
        loadData();
        // Without a network the cached list, if any, stays on screen.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getDiets();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter holds this same list object, so later code clears and refills it in place
        // and calls notifyDataSetChanged instead of replacing it.
        dietList = new ArrayList<>();
        myAdapter = new ReviseMNutritionalAdapter(context, dietList, sp);
        mListView.setAdapter(myAdapter);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added; the label and the request paths use 1 to 12.
        month = calendar.get(Calendar.MONTH) + 1;
        curMonth = calendar.get(Calendar.MONTH) + 1;
        curYear = calendar.get(Calendar.YEAR);
        mCurMonth.setText(year + "年" + month + "月");
        // Non-principal users start on the current month and may not go past it, so the next
        // button starts disabled and grey.
        if (sp.getRole() != RoleType.PRINCIPAL) {
            mNextMonth.setEnabled(false);
            mNextMonth.setTextColor(getResources().getColor(R.color.font_color_frenchGrey));
        }
    }

    @Override
    protected void initView() {
        super.initView();
        flag = getIntent().getIntExtra("flag", 0);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mListView = (ListView) findViewById(R.id.listView);
        if (sp.getRole() == RoleType.PRINCIPAL) {
            mTitle.setText("食谱编辑");
        } else {
            mTitle.setText("营养食谱");
        }
        if (sp.getRole() == RoleType.PRINCIPAL) {
            mRight.setText("设置");
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.GONE);
        }
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mLastMonth.setOnClickListener(this);
        mNextMonth.setOnClickListener(this);
        if (sp.getRole() == RoleType.PRINCIPAL) {
            // Only the principal role can open an entry for editing.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectPosition = position;
                    Intent intent = new Intent(context, ReviseMEditNutritionActivity.class);
                    // The cast needs NutritionalDiet to implement Serializable; the clicked
                    // position is also kept in selectPosition.
                    intent.putExtra("diet", (Serializable) dietList.get(position));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills the list from the cached JSON file under the files directory, in a folder named by the
     * signed-in guid. The file is read only when it exists and the activity was opened without a
     * guid or with the signed-in one, the same condition under which getDiets writes the cache, so
     * another guid's entries are not loaded from it. Empty contents or a JSON error leave the list
     * as it was.
     */
    private void loadData() {
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/NutritionalDiet");
        String intentGuid = getIntent().getStringExtra("guid");
        if (file.exists() && (intentGuid == null || intentGuid.equals(sp.getGuid()))) {
            String str = FileUtil.readFile(getFilesDir().getAbsolutePath()+"/"+sp.getGuid()+"/NutritionalDiet");
            if (!TextUtils.isEmpty(str)) {
                List<NutritionalDiet> diets = new ArrayList<>();
                try {
                    JSONArray ja = new JSONArray(str);
                    for (int i = 0; i < ja.length(); i++) {
                        // Each element is turned back into a string and parsed as its own object;
                        // getString throws JSONException for a missing key, which ends the parse,
                        // and since the list is only replaced after the loop it stays unchanged.
                        JSONObject job = new JSONObject(ja.get(i).toString());
                        String guid = job.getString("guid");
                        String content = job.getString("content");
                        String periods = job.getString("periods");
                        String time = job.getString("time");
                        // Drops a midnight time part, so a value of the form yyyy-MM-dd 00:00:00
                        // becomes yyyy-MM-dd, the form the today check below compares against; any
                        // other time part is kept.
                        time = time.replace(" 00:00:00", "");
                        String imgs = job.getString("imgs");
                        String thumbImgs = job.getString("thumbImgs");
                        // Maps the weekday name in periods to 1 for Monday through 7 for Sunday;
                        // any other text leaves id at 0.
                        int id = 0;
                        if (periods.equals("星期一")) {
                            id = 1;
                        }
                        if (periods.equals("星期二")) {
                            id = 2;
                        }
                        if (periods.equals("星期三")) {
                            id = 3;
                        }
                        if (periods.equals("星期四")) {
                            id = 4;
                        }
                        if (periods.equals("星期五")) {
                            id = 5;
                        }
                        if (periods.equals("星期六")) {
                            id = 6;
                        }
                        if (periods.equals("星期日")) {
                            id = 7;
                        }
                        NutritionalDiet diet = new NutritionalDiet(String.valueOf(curSchCalendarPosition), guid, id, content, periods, time, imgs, thumbImgs);
                        diets.add(diet);
                    }
                    // Entries are reversed from their order in the JSON array before they replace
                    // the list.
                    Collections.reverse(diets);
                    dietList.clear();
                    dietList.addAll(diets);
                    myAdapter.notifyDataSetChanged();

                    // For the principal role the list scrolls to the first entry whose time equals
                    // today in yyyy-MM-dd form; if none matches, it stays where it is.
                    if (sp.getRole() == RoleType.PRINCIPAL) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        for (int i = 0; i < dietList.size(); i++) {
                            if (dietList.get(i).getTime().equals(sdf.format(new Date()))) {
                                mListView.smoothScrollToPosition(i);
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * EventBus delivers String events here on the main thread; only refresh_diet acts, reloading
     * the displayed month after 2000 ms, and any other string is ignored.
     */
    public void onEventMainThread(String msg) {
        if ("refresh_diet".equals(msg)) {
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    getDiets();
                }
            }, 2000);
        }
    }

    /**
     * Requests the diets for the displayed year and month and replaces the list with the result.
     * The guid comes from the intent when given, else it is the signed-in one. The path is
     * guid/start/end with the month not zero-padded: for a principal viewing month 3 of year Y it
     * is guid/Y-3-01/Y-3-31.
     */
    @SuppressLint("SimpleDateFormat")
    private void getDiets() {
        String guid;
        if (getIntent().getStringExtra("guid") == null){
            guid = sp.getGuid();
        }else {
            guid = getIntent().getStringExtra("guid");
        }
        // When guid equals this fixed value no request is made and the list is left as it is.
        if (!"00000000-0000-0000-0000-000000000000".equals(guid)){
            String theStartOfMonth = year + "-" + month + "-01";
            String path = "";
            if (sp.getRole() == RoleType.PRINCIPAL) {
                path = guid + "/" + theStartOfMonth + "/" + theEndOfMonth();
            } else {
                // In the current month, non-teachers only get diets up to tomorrow
                if (year == curYear && month == curMonth) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    Calendar calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    calendar.add(Calendar.DATE, 1);
                    date = calendar.getTime();
                    // Tomorrow is formatted zero-padded as yyyy-MM-dd and becomes the end of the
                    // range for the current month.
                    String nextDate = sdf.format(date);
                    // If tomorrow ends in 01, today is the month's last day and tomorrow lies in
                    // the next month, so the range ends at theEndOfMonth instead; on day 30 of a
                    // 30-day month the end becomes Y-M-30.
                    if (nextDate.endsWith("01")) {
                        path = guid + "/" + theStartOfMonth + "/" + theEndOfMonth();
                    } else {
                        path = guid + "/" + theStartOfMonth + "/" + nextDate;
                    }
                }else {
                    path = guid + "/" + theStartOfMonth + "/" + theEndOfMonth();
                }
            }
            progressShow("正在加载数据..");
            NetAPIManager.requestReturnStrGet(context, DataConstant.NutritionalDiet, path, new DataCallBack() {
                @Override
                public void processData(int tag, String paramString, Object result) {
                    // The progress dialog is dismissed for every callback; only tag 1 with a
                    // non-null result updates anything.
                    progressDismiss();
                    if (tag == 1) {
                        if (result != null) {
                            List<NutritionalDiet> diets = new ArrayList<>();
                            String json = (String) result;
                            // A response containing NetWorkErr shows a failure toast and leaves
                            // both the list and the cache unchanged.
                            if (!json.contains("NetWorkErr")) {
                                // Only the current month of the signed-in guid is written,
                                // matching what loadData reads back, so the file holds that
                                // month's response.
                                if (year == curYear && month == curMonth
                                        && (getIntent().getStringExtra("guid") == null
                                        || sp.getGuid().equals(getIntent().getStringExtra("guid")))) {
                                    FileUtil.writeFile(context, json, sp.getGuid() + "/NutritionalDiet");
                                }
                                // Parsed as in loadData: weekday names map to ids 1 to 7, midnight
                                // time parts are dropped, the order is reversed, and the list is
                                // replaced only after the whole array parses.
                                try {
                                    JSONArray ja = new JSONArray(json);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject job = new JSONObject(ja.get(i).toString());
                                        String guid = job.getString("guid");
                                        String content = job.getString("content");
                                        String periods = job.getString("periods");
                                        String time = job.getString("time");
                                        time = time.replace(" 00:00:00", "");
                                        String imgs = job.getString("imgs");
                                        String thumbImgs = job.getString("thumbImgs");
                                        int id = 0;
                                        if (periods.equals("星期一")) {
                                            id = 1;
                                        }
                                        if (periods.equals("星期二")) {
                                            id = 2;
                                        }
                                        if (periods.equals("星期三")) {
                                            id = 3;
                                        }
                                        if (periods.equals("星期四")) {
                                            id = 4;
                                        }
                                        if (periods.equals("星期五")) {
                                            id = 5;
                                        }
                                        if (periods.equals("星期六")) {
                                            id = 6;
                                        }
                                        if (periods.equals("星期日")) {
                                            id = 7;
                                        }
                                        NutritionalDiet diet = new NutritionalDiet(String.valueOf(curSchCalendarPosition), guid, id, content, periods, time, imgs, thumbImgs);
                                        diets.add(diet);
                                    }
                                    Collections.reverse(diets);
                                    dietList.clear();
                                    dietList.addAll(diets);
                                    myAdapter.notifyDataSetChanged();

                                    // As in loadData, the principal role scrolls to today's entry
                                    // when the month contains it.
                                    if (sp.getRole() == RoleType.PRINCIPAL) {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        for (int i = 0; i < dietList.size(); i++) {
                                            if (dietList.get(i).getTime().equals(sdf.format(new Date()))) {
                                                mListView.smoothScrollToPosition(i);
                                                break;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showToast("请求失败");
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                Intent intent2 = new Intent(context, ReviseMNutritionSettingActivity.class);
                startActivity(intent2);
                break;
            // Stepping back has no limit, and after any step back the next button is enabled
            // again.
            case R.id.lastMonth:
                toLastMonth();
                // getDiets runs after toLastMonth because it reads the updated year, month and
                // monthIndex.
                getDiets();
                mNextMonth.setTextColor(getResources().getColor(R.color.font_color_black));
                mNextMonth.setEnabled(true);
                break;
            case R.id.nextMonth:
                toNextMonth();
                getDiets();
                // Example for the principal: with curMonth 5, one step from month 5 gives month 6
                // of the same year, which equals curMonth + 1, so the button is disabled and month
                // 7 cannot be reached.
                if (sp.getRole() == RoleType.PRINCIPAL) {
                    // The principal role may reach one month past the current one. The curYear < year test
                    // covers December, where the next month falls in the following year.
                    if ((year == curYear && ((curMonth + 1 == month)) || (curYear < year))) {
                        mNextMonth.setTextColor(getResources().getColor(R.color.font_color_frenchGrey));
                        mNextMonth.setEnabled(false);
                    }
                } else {
                    // Other roles stop at the current month: stepping forward onto it disables the
                    // button, and a later step back enables it again.
                    if (year == curYear && (curMonth == month)) {
                        mNextMonth.setTextColor(getResources().getColor(R.color.font_color_frenchGrey));
                        mNextMonth.setEnabled(false);
                    }
                }
                break;
        }
    }

    /**
     * Moves the offset back by one and recomputes year and month from today's date, so Calendar
     * handles the year change: offset -1 in January gives December of the previous year. The label
     * is updated to match.
     */
    private void toLastMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, --monthIndex);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        mCurMonth.setText(year + "年" + month + "月");
    }

    /**
     * Same as toLastMonth but one month forward; in December an offset of 1 gives January of the
     * next year.
     */
    private void toNextMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, ++monthIndex);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        mCurMonth.setText(year + "年" + month + "月");
    }

    /**
     * Returns the last day of the displayed month as year-month-day, taking the day count from
     * Calendar with the same offset, so February gives 28 or 29 by year. It also rewrites the
     * month label from year and month.
     */
    private String theEndOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, monthIndex);
        int MaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        mCurMonth.setText(year + "年" + month + "月");
        return year + "-" + month + "-" + MaxDay;
    }

    /**
     * Returns the number of days in the given 1-based month: it sets day 1, then rolls the day
     * field back by one, which wraps to the month's last day without changing month or year. Month
     * 4 gives 30; month 2 of a non-leap year gives 28.
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        a.set(Calendar.DATE, 1);
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering to this activity, and removing all callbacks
        // drops any queued reload.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
