/*
 * Shows a school's weekly menu one week at a time. School calendar rows come from a local
 * database, or are fetched and stored first, and map each week index to a start and end date. At
 * startup a cached copy is shown and a refresh is triggered. Each refresh loads the next higher
 * week index and puts it above the shown items, while each load-more loads the next lower index
 * below them; a response for today's week instead replaces the whole list and is written to the
 * cache. Four int fields track the requested week, today's week and the highest and lowest indices
 * loaded, and dietListTemp holds the shown items while a request is pending. The principal role
 * can tap an item, edit its text in a dialog and post it to the server.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.NutritionalDietAdapter;
import com.oblenix.app.db.SchoolCalendarDB;
import com.oblenix.app.model.NutritionalDiet;
import com.oblenix.app.model.SchoolCalendar;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DialogEditUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.RoleType;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weekly menu screen. Pull-down loads the next newer week and puts it above what is shown;
 * load-more appends the next older week below. Only the principal role can open an item for editing.
 */
public class ReviseNutritionalDietActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,View.OnClickListener,AdapterView.OnItemClickListener{

    @Bind(R.id.lastWeek)
    TextView mLastWeek;
    @Bind(R.id.nextWeek)
    TextView mNextWeek;
    private DynamicListView mListView;
    private NutritionalDietAdapter dietAdapter;
    private List<NutritionalDiet> dietList;
    private List<NutritionalDiet> dietListTemp;
    /**
     * Starts at construction time, so a "latest" or "no more" toast is held back during the first
     * 1.5 or 3 seconds. Refresh and load-more share this one timestamp for their throttles.
     */
    private long lastLoadMoreTime = System.currentTimeMillis();//最后一次加载更多的时间
    /**
     * The guid is set when an item is tapped and the content when the dialog's save button is
     * pressed. saveDiet sends both and then writes the content back into dietList.
     */
    private String editDietContent,editDietGuid;
    /**
     * Adapter index of the tapped item, which is the list position minus one.
     */
    private int editDietPosition;
    /**
     * Index into schCalList of the week the next getNutritionalDiet call requests. The response
     * callback reads it again to tag items and to compare it with nowSchCalendarPosition.
     */
    int curSchCalendarPosition;     //当前表的角标
    /**
     * Index of the calendar week that contains today. It stays -1 when no row matches, and
     * getNutritionalDiet then makes no request.
     */
    int nowSchCalendarPosition = -1;//现在的角标
    /**
     * Highest week index loaded successfully; a refresh requests this index plus one. It starts
     * one below the starting week so the first refresh loads the starting week itself.
     */
    int curBiggestSchCalendarPosition;
    /**
     * Lowest week index requested so far; a load-more requests this index minus one.
     */
    int curLeastSchCalendarPosition;

    /**
     * Calendar rows from SchoolCalendarDB, whose list order defines the week indices.
     */
    List<SchoolCalendar> schCalList;
    SchoolCalendarDB schCalendarDB;

    private Button mLeft;
    private Button mRight;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_nutritional_diet);
        ButterKnife.bind(this);
        // The order matters: initView finds mListView, which initData configures, and loadData
        // needs the lists, adapter and calendar indices that initData sets up.
        initView();
        initData();
        loadData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Sets schCalList and both week indices before loadData reads them.
        getSchCalendar();
        dietList=new ArrayList<>();
        dietListTemp=new ArrayList<>();
        dietAdapter=new NutritionalDietAdapter(context,dietList,sp);
        mListView.setIsCanShowDoMore(true);
        mListView.setAdapter(dietAdapter);
    }

    private void loadData(){
        readCacheFile();
        // Example: with a starting week index of 5, biggest becomes 4 and least becomes 5. The
        // first refresh moves 4 to 5 and loads week 5, and the first load-more loads week 4.
        curBiggestSchCalendarPosition = curSchCalendarPosition;
        curLeastSchCalendarPosition = curSchCalendarPosition;
        curBiggestSchCalendarPosition --;
        if (NetWorkUtil.isNetworkAvailable(context)) {
            // Only updates the word limit shown in the edit dialog; nothing waits for its
            // response.
            getMaxWords();
            // If calendar rows are already stored, the refresh starts at once. Otherwise the
            // calendar is fetched and stored first, and that callback starts the refresh.
            if(schCalList.size()>0){   //如果数据库有值
                //获取网络数据
                mListView.doRefresh();
            }else{
                getSchoolCalendarfromNet();
            }

        } else {
            showToast("网络无连接");
        }
    }

    /**
     * Rebuilds dietList from the JSON array cached under the user's guid. Nothing changes when the
     * file is missing or its text contains "NetWorkErr".
     */
    private void readCacheFile(){
        if (new File(getFilesDir().getAbsoluteFile() + "/"+sp.getGuid()+ "/NutritionalDiet").exists()) {
            dietList.clear();
            //读取本地数据
            String data=FileUtil.readFile(getFilesDir().getAbsolutePath()+ "/"+sp.getGuid()+ "/NutritionalDiet");
            List<NutritionalDiet> diets = new ArrayList<>();
            if (!data.contains("NetWorkErr")) {
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject job = new JSONObject(jsonArray.get(i).toString());
                        String guid = job.getString("guid");
                        String content = job.getString("content");
                        String periods = job.getString("periods");
                        String time = job.getString("time").replace(" 00:00:00","");
                        int id=0;
                        // Maps the weekday name in periods to 1 through 7, Monday first; a name
                        // that matches none of them leaves id at 0.
                        if(periods.equals("星期一")){
                            id=1;
                        }
                        if(periods.equals("星期二")){
                            id=2;
                        }
                        if(periods.equals("星期三")){
                            id=3;
                        }
                        if(periods.equals("星期四")){
                            id=4;
                        }
                        if(periods.equals("星期五")){
                            id=5;
                        }
                        if(periods.equals("星期六")){
                            id=6;
                        }
                        if(periods.equals("星期日")){
                            id=7;
                        }
                        // Every cached item is tagged with the current week index, whatever week
                        // the cache holds.
                        NutritionalDiet diet=new NutritionalDiet(String.valueOf(curSchCalendarPosition),guid,id,content,periods,time);
                        diets.add(diet);
                    }
                } catch (JSONException e) {
                    // A malformed entry stops parsing, but the items parsed before it are still
                    // shown.
                    e.printStackTrace();
                }
                // Items are shown in the reverse of their array order, followed by dietListTemp,
                // which is empty at startup.
                Collections.reverse(diets);
                dietList.addAll(diets);
                dietList.addAll(dietListTemp);
                dietAdapter.setDietList(dietList);
            }
        }
    }

    @Override
    protected void initView(){
        super.initView();
        mLeft=(Button)findViewById(R.id.left);
        mRight=(Button)findViewById(R.id.right);
        mTitle=(TextView)findViewById(R.id.title);
        mListView=(DynamicListView)findViewById(R.id.listView);
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.setContinueDropDown("继续下拉加载下一周数据");
        mListView.setReleaseFingerToRefreshStr("松开之后加载下一周数据");

        mTitle.setText("营养食谱");
        mRight.setVisibility(View.GONE);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);

        // Only the principal role gets an item click listener, so other roles cannot open the edit
        // dialog.
        if (sp.getRole()==RoleType.PRINCIPAL) {
            mListView.setOnItemClickListener(this);
        }
    }

    //获取营养食谱
    private void getNutritionalDiet(){
        // With no calendar rows, or no week containing today, no request is made and both loading
        // indicators are closed.
        if(schCalList.size() == 0||nowSchCalendarPosition == -1){
            showToast("暂无食谱");
            mListView.doneRefresh();
            mListView.doneMore();
        }else{
            final SchoolCalendar schCalendar=schCalList.get(curSchCalendarPosition);
            if (schCalendar!=null&&!"00000000-0000-0000-0000-000000000000".equals(sp.getGuid())){
                String param="";
                // The principal role, or any week other than the current one, asks for the full week (CldS to
                // CldE).
                if (sp.getRole()==RoleType.PRINCIPAL||curSchCalendarPosition!=nowSchCalendarPosition){   //返回整周的数据
                    // The request path is the user guid, the week start and the week end joined by
                    // slashes, all taken from the calendar row.
                    param=sp.getGuid()+"/"+schCalendar.getCldS()+"/"+schCalendar.getCldE();
                }else {  //当前周只取到明天为止的数据
                    // For other roles, the current week ends at tomorrow, formatted the same way
                    // as the calendar dates.
                    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                    Date date = new Date();
                    Calendar  calendar = new GregorianCalendar();
                    calendar.setTime(date);
                    calendar.add(Calendar.DATE,1);   //加一天
                    date = calendar.getTime();    //这个时间就是日期往后推一天的结果
                    String nowDate = sdf.format(date); //格式化
                    param=sp.getGuid()+"/"+schCalendar.getCldS()+"/"+nowDate;
                }
                // The callback runs after this method returns, so it reads curSchCalendarPosition
                // as it stands when the response arrives.
                NetAPIManager.requestReturnStrGet(context, DataConstant.NutritionalDiet, param, new DataCallBack() {
                    @Override
                    public void processData(int code, String tag, Object obj) {
                        // Any other code or a null body goes to restoreDietList, which puts the
                        // saved items back.
                        if (code==1&&obj!=null){
                            List<NutritionalDiet> diets = new ArrayList<>();
                            if (!((String)obj).contains("NetWorkErr")) {
                                try {
                                    JSONArray jsonArray = new JSONArray((String)obj);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject job = new JSONObject(jsonArray.get(i).toString());
                                        String guid = job.getString("guid");
                                        String content = job.getString("content");
                                        String periods = job.getString("periods");
                                        String time = job.getString("time").replace(" 00:00:00","");
                                        int id=0;
                                        if(periods.equals("星期一")){
                                            id=1;
                                        }
                                        if(periods.equals("星期二")){
                                            id=2;
                                        }
                                        if(periods.equals("星期三")){
                                            id=3;
                                        }
                                        if(periods.equals("星期四")){
                                            id=4;
                                        }
                                        if(periods.equals("星期五")){
                                            id=5;
                                        }
                                        if(periods.equals("星期六")){
                                            id=6;
                                        }
                                        if(periods.equals("星期日")){
                                            id=7;
                                        }
                                        NutritionalDiet diet=new NutritionalDiet(String.valueOf(curSchCalendarPosition),guid,id,content,periods,time);
                                        diets.add(diet);
                                    }
                                    // A response for today's week replaces everything shown,
                                    // including the saved items, and its raw text becomes the new
                                    // cache file contents.
                                    if (curSchCalendarPosition==nowSchCalendarPosition){
                                        dietList.clear();
                                        dietListTemp.clear();
                                        FileUtil.writeFile(context,(String)obj,sp.getGuid()+"/NutritionalDiet");
                                    }
                                    // Raised only after a successful parse, so a failed refresh
                                    // asks for the same week again next time.
                                    if (curSchCalendarPosition > curBiggestSchCalendarPosition) {
                                        curBiggestSchCalendarPosition = curSchCalendarPosition;
                                    }
                                    // On refresh, dietList was cleared first, so the new week
                                    // lands above the saved items in dietListTemp. On load-more,
                                    // dietList still holds the shown weeks and dietListTemp is
                                    // empty, so the older week lands below them.
                                    Collections.reverse(diets);
                                    dietList.addAll(diets);
                                    dietList.addAll(dietListTemp);
                                    dietAdapter.setDietList(dietList);
                                    mListView.doneRefresh();
                                    mListView.doneMore();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    restoreDietList();
                                }
                            }else {
                                showToast("请求失败");
                                restoreDietList();
                            }
                        }else {
                            restoreDietList();
                        }
                    }
                });
            }else{
                showToast("暂无食谱");
                restoreDietList();
            }
        }
    }

    /**
     * Appends the items saved in dietListTemp back after dietList and closes both loading
     * indicators. On load-more dietListTemp is empty, so the list stays as it was.
     */
    private void restoreDietList(){
        dietList.addAll(dietListTemp);
        dietAdapter.setDietList(dietList);
        mListView.doneRefresh();
        mListView.doneMore();
    }

    /**
     * Fetches the editing word limit: the response has its quotes stripped and is parsed as an int
     * into Constant.dietMaxWords. A failed response or a "NetWorkErr" body leaves the limit
     * unchanged.
     */
    private void getMaxWords(){
        NetAPIManager.requestReturnStrGet(context,DataConstant.GetDietMaxWords,sp.getGuid(),new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code==1&&obj!=null&&!((String)obj).contains("NetWorkErr")){
                    Constant.dietMaxWords=Integer.parseInt(((String)obj).replace("\"",""));
                }
            }
        });
    }

    /**
     * 保存 营养食谱
     */
    private void saveDiet(){
        HashMap<String,String>hashMap=new HashMap<>();
        hashMap.put("content",editDietContent);
        hashMap.put("guid",editDietGuid);
        NetAPIManager.requestReturnStrPost(context, DataConstant.UpdateDiet, hashMap, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                // Success is judged only by the body containing "true"; the response code is not
                // checked. On success, the item at editDietPosition is updated locally without a
                // reload.
                if (obj!=null&&((String)obj).contains("true")) {
                    showToast("保存成功");
                    dietList.get(editDietPosition).setContent(editDietContent);
                    dietAdapter.setDietList(dietList);
                }else {
                    showToast("保存失败,稍后重试");
                }
            }
        });
    }

    /**
     * Loads all calendar rows and looks for the row whose CldS to CldE range, ends included,
     * contains today. Both the current and the now index are set to that row. If several rows
     * match, the last one wins; if none match, both indices keep their previous values. Rows whose
     * dates fail to parse are skipped.
     */
    private void getSchCalendar(){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String nowDate =sdf.format(new Date());
        schCalendarDB=new SchoolCalendarDB(context);
        schCalList=schCalendarDB.getSchCalendars();
        if(schCalList.size()>0){   //如果数据库有值
            for (int i=0;i<schCalList.size();i++){
                SchoolCalendar schCalendar=schCalList.get(i);
                try {
                    long start = sdf.parse(schCalendar.getCldS()).getTime();
                    long end = sdf.parse(schCalendar.getCldE()).getTime();
                    // Today is parsed back from its formatted date, which drops the time of day,
                    // so it compares equal to a start or end date falling on the same day.
                    long now = sdf.parse(nowDate).getTime();

                    if(now >= start && now <= end){
                        curSchCalendarPosition = i;
                        nowSchCalendarPosition = i;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Position 0 is skipped, and every other position maps to adapter index position - 1,
        // which is also kept for saveDiet.
        if (position>0){
            NutritionalDiet diet=dietAdapter.getItem(position-1);
            editDietGuid=diet.getGuid();
            editDietPosition=position-1;
            System.out.println("食谱内容==============="+diet.getContent());
            // The weekday name becomes the dialog title, and the empty-string concatenation turns
            // a null content into the text "null".
            editDietDialog(diet.getPeriods(), ""+diet.getContent());
        }
    }

    /**
     * 编辑营养食谱
     * @param title
     * @param msg
     */
    public void editDietDialog(String title, String msg) {
        final DialogEditUtil.Builder builder=new DialogEditUtil.Builder(context,0);
        builder.setTitle("编辑 " + title + " 食谱");
        // The hint is computed once, from the length of the text before editing and the limit
        // fetched by getMaxWords.
        builder.setDirection("字数限 "+msg.length()+"≤"+ Constant.dietMaxWords+"字");
        builder.setMessage(msg);
        builder.setPositiveButton("保存",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The edited text is read when Save is pressed, and saveDiet posts it with
                        // the guid stored by onItemClick.
                        editDietContent=builder.getMessage();
                        saveDiet();
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Runs only when the school guid is set. On success it stores every returned week, reloads
     * schCalList and the indices, resets the loaded range around the starting week as loadData
     * does, and starts the refresh. A failed response starts no refresh.
     */
    private void getSchoolCalendarfromNet(){    //从网络中获取历史所有表的数据
        if(!TextUtils.isEmpty(sp.getSchGuid())){
            NetAPIManager.requestReturnStrGet(context, DataConstant.SchoolCalendar, sp.getSchGuid(), new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    if (code==1&&obj!=null){
                        try {
                            JSONArray jsonArray = new JSONArray((String)obj);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject job = new JSONObject(jsonArray.get(i).toString());
                                String CldE = job.getString("CldE");
                                String CldS = job.getString("CldS");
                                int week = Integer.parseInt(job.getString("week"));
                                // A bad entry stops insertion at that point, but the rows already
                                // inserted are kept and reloaded below.
                                schCalendarDB.insertSchCalendar(new SchoolCalendar(CldE, CldS, week));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        getSchCalendar(); //更新下  以便后面使用
                        curBiggestSchCalendarPosition = curSchCalendarPosition - 1;
                        curLeastSchCalendarPosition = curSchCalendarPosition;
                        mListView.doRefresh();
                    }
                }
            });
        }

    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                // Each refresh continues from the highest week loaded so far, not from the last
                // week shown.
                curSchCalendarPosition = curBiggestSchCalendarPosition;
                int endPosition;
                // Others stop at the current week. The principal role can go up to the last calendar week.
                if (sp.getRole() != RoleType.PRINCIPAL) {   //只能加载到本周
                    endPosition = nowSchCalendarPosition;
                } else {
                    endPosition = schCalList.size() - 1;
                }
                // Example: for another role with biggest 4 and today 5, 4 < 5, so week 5 is
                // requested. Once biggest is 5, nothing more is requested and only the throttled
                // toast appears.
                if (curSchCalendarPosition < endPosition) {
                    Log.i(TAG, "=====curSchCalendarPosition=" + curSchCalendarPosition);
                    curSchCalendarPosition++;
                    // The shown items move to dietListTemp and dietList is emptied, so the
                    // response can be placed above them.
                    dietListTemp.clear();
                    dietListTemp.addAll(dietList);
                    dietList.clear();
                    getNutritionalDiet();
                } else {
                    long nowTime = System.currentTimeMillis();
                    // The "latest" toast appears at most once per 1.5 seconds of repeated pulls.
                    if (nowTime - lastLoadMoreTime > 1500) {
                        lastLoadMoreTime = nowTime;
                        showToast("已是最新数据了哦~");
                    }
                    mListView.doneRefresh();
                }
            } else {
                showToast("网络无连接");
                mListView.doneRefresh();
            }
        } else {
            curSchCalendarPosition = curLeastSchCalendarPosition;
            // Index 0 is the lowest week, and load-more requests nothing below it.
            if (curSchCalendarPosition >= 1) {
                curSchCalendarPosition--;
                // The lower bound moves when the request is sent, not when it succeeds.
                curLeastSchCalendarPosition = curSchCalendarPosition;
                // dietListTemp is emptied so the callback appends nothing after the older week,
                // and restoreDietList leaves the list unchanged.
                dietListTemp.clear();
                getNutritionalDiet();
            } else {
                mListView.doneMore();
                long nowTime = System.currentTimeMillis();
                // The "no more" toast appears at most once per 3 seconds.
                if (nowTime - lastLoadMoreTime > 3000) {
                    lastLoadMoreTime = nowTime;
                    showToast("暂无更多数据");
                }
            }
        }

        return false;
    }

}
