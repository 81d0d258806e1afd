/*
 * Shows a paged list of parent-child activity items under a header with an ad image and four
 * buttons that open related screens. On start, the first page cached under the user's guid is read
 * from local files and shown. If the network is up, a refresh then asks the server for page 1.
 * Refresh and load-more callbacks from DynamicListView drive getQinziData through PAGEINDEX: page
 * 1 replaces the list and rewrites the cache, later pages append, and Num, the server's total,
 * decides when load-more stops. A double tap on the title bar scrolls to the top and refreshes.
 */
package com.oblenix.app.activity.revise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActiviesQinziAdapter;
import com.oblenix.app.db.AdDB;
import com.oblenix.app.model.AD;
import com.oblenix.app.model.revise.ActiviesQinzi;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One callback, onRefreshOrMore, serves both refresh and load-more, told apart by its boolean
 * argument.
 */
public class ReviseActivitiesQinziActivity extends BaseActivity implements View.OnClickListener,DynamicListView.DynamicListViewListener{

    private Button mLeft,mRight;
    private TextView mTitle;
    private RelativeLayout mTitleBar;
    //基础数据
    private SharePreferenceUtil sp;
    private ReviseActiviesQinziAdapter adapter;
    private List<ActiviesQinzi> qinziList;
    private DynamicListView lv_main;
    public View headview;
    private LayoutInflater layoutInflater;
    private ImageView topImg;
    private AdDB adDB;
    /**
     * Ads of type "3" from the local ad database; only the first one's URL is shown in the header.
     */
    private List<AD> adList=new ArrayList<>();

    private TextView btn_quwei,btn_jiaoyu,btn_yuer,btn_xuyuan;
    //基础数据
    private int PAGEINDEX = 1; // 当前页号
    /**
     * Sent as the page size in every request, so with a Total of 25, pages 1 to 3 are needed to
     * reach it.
     */
    private int PAGESIZE = 10; // 每页条数
    /**
     * Num is the server's "Total". Load-more stops once qinziList holds at least this many rows.
     */
    private int Num = 0; // 总条数
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * Time of the previous title-bar tap, used to spot a second tap within 800 ms.
     */
    private long clickTitleBarTime = System.currentTimeMillis();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_activities_qinzi);
        // The order matters: initData sizes topImg and sets the adapter on lv_main, both found in
        // initView, and loadData needs that adapter.
        initView();
        initData();
        loadData();
    }

    @Override
    protected void initView(){
        super.initView();
        mTitleBar= (RelativeLayout) findViewById(R.id.titleBar);
        mLeft=(Button)this.findViewById(R.id.left);
        mRight=(Button)this.findViewById(R.id.right);
        mTitle= (TextView) this.findViewById(R.id.title);
        mTitle.setText("亲子活动");

        mLeft.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.GONE);

        lv_main= (DynamicListView) this.findViewById(R.id.listView);
        lv_main.setDoMoreWhenBottom(false);
        lv_main.setOnRefreshListener(this);
        lv_main.setOnMoreListener(this);

        mLeft.setOnClickListener(this);
        mTitleBar.setOnClickListener(this);
        initHeadImage();
    }
    public void initHeadImage(){
        layoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the rows.
        headview = layoutInflater.inflate(R.layout.activity_revise_activies_qinzi_head, null);
        topImg= (ImageView) headview.findViewById(R.id.topImg);
        btn_quwei=(TextView)headview.findViewById(R.id.btn_quwei);
        btn_yuer=(TextView)headview.findViewById(R.id.btn_yuer);
        btn_jiaoyu=(TextView)headview.findViewById(R.id.btn_jiaoyu);
        btn_xuyuan=(TextView)headview.findViewById(R.id.btn_xuyuan);
        lv_main.addHeaderView(headview);
        btn_quwei.setOnClickListener(this);
        btn_yuer.setOnClickListener(this);
        btn_jiaoyu.setOnClickListener(this);
        btn_xuyuan.setOnClickListener(this);
    }

    @Override
    protected void initData(){
        super.initData();
        sp=getSharePreferenceUtil();
        qinziList=new ArrayList<ActiviesQinzi>();
        adDB=new AdDB(context);
        adList=adDB.getADByType("3");
        if(adList!=null&&adList.size()>0){
            LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)topImg.getLayoutParams();
            lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
            // The header image takes a third of the screen height minus 50 px; on a 1920 px screen
            // that is 640 - 50 = 590 px.
            lp.height= ScreenUtils.getScreenHeight(context)/3-50;
            topImg.setLayoutParams(lp);
            BaseApplication.displayPictureImage(topImg, adList.get(0).getUrl());
        }else{
            // With no ad stored, a built-in drawable fills the header instead.
            topImg.setBackgroundResource(R.drawable.skin_1);
        }
        adapter = new ReviseActiviesQinziAdapter(context,qinziList);
        lv_main.setAdapter(adapter);
    }
    private void loadData() {
        //获取本地数据
        File file=new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetEduIndexPager");
        Log.i(TAG,"======file="+file.getAbsolutePath());
        if (file.exists()){
            String data=FileUtil.readFile(getFilesDir().getAbsolutePath() + "/"+sp.getGuid()+"/GetEduIndexPager");
            JSONObject jsonObject = JSON.parseObject(data);
            Num = jsonObject.getIntValue("Total");
            String Rows = jsonObject.getString("Rows");
            // If parsing gives no rows, the list is left as it was, but the adapter is still told
            // to redraw.
            ArrayList<ActiviesQinzi> growRecords = (ArrayList<ActiviesQinzi>) JSON.parseArray(Rows, ActiviesQinzi.class);
            if (growRecords != null) {
                qinziList.clear();
                qinziList.addAll(growRecords);
            }
            adapter.notifyDataSetChanged();
        }
        // Offline, no request is made, and only the cached page (if any) stays on screen.
        if(NetWorkUtil.isNetworkAvailable(context))lv_main.doRefresh();
        else showToast("网络无连接");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left://返回按钮
                this.finish();
                break;
            case R.id.titleBar:
                long time = System.currentTimeMillis();
                // Taps at t and t+500 ms trigger a refresh; taps at t and t+900 ms do not. The
                // time is stored after every tap, so each tap is timed against the one before it.
                if (time - clickTitleBarTime < 800) {
                    lv_main.smoothScrollToPosition(0);
                    lv_main.doRefresh();
                }
                clickTitleBarTime = time;
                break;
            case R.id.btn_quwei:
                Intent intent=new Intent(context,ReviseActiviesQuweiActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_yuer://育儿知识
                Intent intent1=new Intent(context,ReviseActiviesYuerActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_jiaoyu://教育提问
                Intent intent2=new Intent(context,ReviseActiviesEduQuesActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_xuyuan://宝宝许愿
                Intent intent3=new Intent(context,ReviseWishActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }
    public void getQinziData() {
        // PAGEINDEX is copied so the callback knows which page it answered, even if a refresh or
        // load-more changed PAGEINDEX meanwhile.
        final int pageIndex = PAGEINDEX;
        // Path parameters are guid/page/size, for example "guid/2/10" for the second page.
        String param=sp.getGuid()+"/"+PAGEINDEX+"/"+PAGESIZE;
        NetAPIManager.requestReturnStrGet(context,"Edu/GetEduIndexPager/",param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<ActiviesQinzi> tempList = (ArrayList<ActiviesQinzi>) JSON.parseArray(jsonObject.getString("Rows"),ActiviesQinzi.class);
                    if(pageIndex == 1) { // 第一页数据
                        // Only the raw page-1 response is cached; later pages are kept in memory
                        // only.
                        FileUtil.writeFile(context, (String) obj, sp.getGuid()+"/GetEduIndexPager");
                        if (tempList != null) {
                            // Page 1 always replaces the list, whether or not it already had rows.
                            if (qinziList.size() > 0) {
                                qinziList.clear();
                                qinziList.addAll(tempList);
                            } else {
                                qinziList.addAll(tempList);
                            }
                        }
                    }else if (tempList != null) {
                        qinziList.addAll(tempList);
                    }
                    if (adapter == null) { // 适配器为空时创建实例，否则更新数据
                        adapter = new ReviseActiviesQinziAdapter(context,qinziList);
                        lv_main.setAdapter(adapter);
                    } else {
                        adapter.setDataList(qinziList);
                    }
                   // Both indicators are closed whichever one started the request.
                   lv_main.doneRefresh();
                   lv_main.doneMore();
                }else{
                    // A failed later page rolls PAGEINDEX back only if no newer request has moved
                    // it. If page 3 fails while PAGEINDEX is 3, it returns to 2, so the next
                    // load-more asks for page 3 again.
                    if (pageIndex > 1 && PAGEINDEX == pageIndex) {
                        PAGEINDEX--;
                    }
                    lv_main.doneMore();
                    lv_main.doneRefresh();
                }
            }
        });
    }
    @Override
    public boolean onRefreshOrMore(DynamicListView listView,boolean refresh) {
        if (refresh) {
            // A refresh restarts at page 1, hides the end-of-list footer and allows load-more
            // again.
            PAGEINDEX = 1;
            getQinziData();
            lv_main.hideBottomView();
            lv_main.setIsCanDoMore(true);
        }else {
            // When the list size reaches Total there is nothing more to load. The footer is shown
            // and further load-more is disabled until the next refresh.
            if(qinziList.size() >= Num) {
                lv_main.doneMore();
                lv_main.showBottomView();
                lv_main.setIsCanDoMore(false);
            }else{
                // PAGEINDEX is raised before the request; getQinziData lowers it again if that
                // page fails.
                PAGEINDEX++;
                getQinziData();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        PAGEINDEX = 1;
        PAGESIZE = 10;
        super.onDestroy();
    }
}
