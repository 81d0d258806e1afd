/*
 * Shows a paged list of the current user's related activity items and opens the matching detail
 * screen when one is tapped. onCreate binds the views, sets up the list with an empty adapter, and
 * then loadData shows the cached first page from the app's files directory before asking the list
 * to refresh. Refresh and load-more both come back through onRefreshOrMore, which sets PAGEINDEX
 * and calls getMyDynamic. That request replaces or appends rows in dataList, caches page 1 and
 * toggles the empty-state image. PAGEINDEX, Num and dataList are shared by these paths and must
 * stay in step.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseMyAdapter;
import com.oblenix.app.model.revise.ReviseMyDynamic;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReviseRelatedMeActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
        AdapterView.OnItemClickListener{
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.noData)
    ImageView noData;
    @Bind(R.id.listView)
    DynamicListView listView;

    private ReviseMyAdapter adapter;
    /**
     * Current 1-based page. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private List<ReviseMyDynamic> dataList;
    /**
     * Total row count from the server's Total field; load-more stops once dataList holds at least
     * this many rows.
     */
    private int Num = 0;

    private long   lastLoadMoreTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_related_me_activity);
        ButterKnife.bind(this);
        initView();
        initData();
        loadData();
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("与我相关");
        right.setVisibility(View.GONE);
        listView.setDoMoreWhenBottom(false);
        // The activity itself handles both refresh and load-more through onRefreshOrMore, and item
        // taps through onItemClick.
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        dataList = new ArrayList<>();
        adapter = new ReviseMyAdapter(context,dataList);
        listView.setAdapter(adapter);
    }

    private void loadData(){
        // The cache path includes the user's guid, so each account reads its own saved copy of the
        // first page.
        File file = new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetMyIndexPager");// 获取手机的files路径
        Log.i(TAG,"======file="+ file.getAbsolutePath());
        if (file.exists()){
            File photoFile = new File(getFilesDir().getAbsoluteFile()+"/"+sp.getGuid()+"/GetMyIndexPager");// 获取手机的files路径
            if (photoFile.exists()){
                String oiDefauleUrl = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetMyIndexPager");
                // When a cached copy exists, dataList is replaced by its parsed rows and Num by
                // its Total, so the screen shows the old data before any network answer arrives.
                if (oiDefauleUrl != null){
                    JSONObject jsonObject = JSON.parseObject(oiDefauleUrl);
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<ReviseMyDynamic> ellipList = (ArrayList<ReviseMyDynamic>)JSON.parseArray(jsonObject.getString("Rows"), ReviseMyDynamic.class);
                    dataList = ellipList;
                }
            }
            if(adapter==null){
                adapter = new ReviseMyAdapter(context, dataList);
                listView.setAdapter(adapter);
            }else{
                adapter.setDataList(dataList);
            }
        }
        Log.i(TAG,"======网络请求");
        if(NetWorkUtil.isNetworkAvailable(context)) {
            // With a null guid or one equal to the fixed constant string, only the empty-state
            // image is shown and no request is made. Otherwise doRefresh starts the list's
            // refresh, whose registered listener is this activity's onRefreshOrMore.
            if(sp.getGuid()==null||"00000000-0000-0000-0000-000000000000".equals(sp.getGuid())){
                noData.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else {
                listView.doRefresh();
            }
        }else{
            // Offline, any rows loaded from the cache stay on screen.
            showToast("网络无连接");
        }
    }

    @OnClick(R.id.left)
    public void left(){onBackPressed();}

    public void getMyDynamic(){
        // Builds the path as guid/page/size, e.g. page 2 with size 10 gives "<guid>/2/10".
        String paramettts  = sp.getGuid()+"/"+PAGEINDEX+"/"+PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "MyInfo/GetMyIndexPager/", paramettts, new DataCallBack() {
            @Override
            public void processData(int paramesInt, String parames, Object object) {
                // listView is null-checked because the response may arrive after onDestroy has
                // unbound the views. Both the refresh and the load-more indicators are stopped,
                // whichever one started this request.
                if(listView!=null){
                    listView.doneMore();
                    listView.doneRefresh();
                }
                if (paramesInt == 1&& object!=null) {
                    JSONObject jsonObject = JSON.parseObject((String)object);
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<ReviseMyDynamic>  ellipList = (ArrayList<ReviseMyDynamic>)JSON.parseArray(jsonObject.getString("Rows"), ReviseMyDynamic.class);
                    // Page 1 rewrites the cache that loadData reads next time and replaces the
                    // list contents, clearing and refilling the same list object. Later pages
                    // append their rows.
                    if(PAGEINDEX==1){
                        FileUtil.writeFile(context, (String)object,sp.getGuid()+"/GetMyIndexPager"); //写入数据到本地
                        if(ellipList!=null){
                            if(dataList.size()>0){
                                dataList.clear();
                                dataList.addAll(ellipList);
                            }else{
                                dataList.addAll(ellipList);
                            }
                        }
                    }else{
                        dataList.addAll(ellipList);
                    }
                    if(adapter==null){
                        adapter = new ReviseMyAdapter(context, dataList);
                        listView.setAdapter(adapter);
                    }else{
                        adapter.setDataList(dataList);
                    }
                    if(noData!=null){
                        if(dataList.size()>0){
                            listView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                        }else{
                            noData.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                } else if (PAGEINDEX > 1) {
                    PAGEINDEX -= 1;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and list positions are shifted down by one, so adapter item i sits
        // at list position i + 1; tapping position 3 opens item 2.
        if(position>0){
            ReviseMyDynamic dynamic = adapter.getItem(position-1);
            // Most branches pass the item's MyThemeGuid. Types 7 and 8 pass MyReviewGuid and the
            // user's name instead, type 13 alone opens the speech screen, and a type matched by no
            // branch, such as 14, does nothing.
            if(dynamic.getMyActionType()==1||dynamic.getMyActionType()==2){//跳转到日志详情
                System.out.println("日志详情");
                Intent intent = new Intent(context, ReviseMyDiaryDetailActivity.class);
                intent.putExtra("diaryGuid",dynamic.getMyThemeGuid());
                startActivity(intent);
            }else if(dynamic.getMyActionType()==3||dynamic.getMyActionType()==4){//跳转到说说详情
                System.out.println("说说详情");
                Intent intent = new Intent(context, ReviseMySpeakDetailActivity.class);
                intent.putExtra("speakGuid",dynamic.getMyThemeGuid());
                startActivity(intent);
            }else if(dynamic.getMyActionType()==5||dynamic.getMyActionType()==6){//跳转到相册评论页
                Intent intent = new Intent(context, ReviseMyAlbumsCommentActivity.class);
                intent.putExtra("albumGuid",dynamic.getMyThemeGuid());
                startActivity(intent);
            }else if(dynamic.getMyActionType()==7||dynamic.getMyActionType()==8){//跳转到报名详情页
                System.out.println("有奖活动");
                Intent intent = new Intent(context, ReviseActiviesJoinDetailActivity.class);
                intent.putExtra("signGuid",dynamic.getMyReviewGuid());
                intent.putExtra("userName",sp.getName());
                startActivity(intent);
            }else if(dynamic.getMyActionType()==9||dynamic.getMyActionType()==10){//跳转到育儿话题详情
                System.out.println("育儿话题");
                Intent intent = new Intent(context, ReviseActiviesYuerDetailActivity.class);
                intent.putExtra("topicGuid",dynamic.getMyThemeGuid());
                startActivity(intent);
            }else if(dynamic.getMyActionType()==11||dynamic.getMyActionType()==12){//跳转到教育问答详情
                System.out.println("教育问答");
                Intent intent = new Intent(context, ReviseActiviesEduQuesDetailActivity.class);
                intent.putExtra("qaGuid",dynamic.getMyThemeGuid());
                // ownerGuid is added only when the item's author differs from the signed-in user.
                if(!sp.getGuid().equals(dynamic.getUserGuid())){
                    intent.putExtra("ownerGuid",dynamic.getUserGuid());//作者
                }
                startActivity(intent);
            }else if(dynamic.getMyActionType()==13){//跳转到演讲详情
                Intent intent = new Intent(context, ReviseSpeechDetailActivity.class);
                intent.putExtra("speechGuid",dynamic.getMyThemeGuid());
                startActivity(intent);
            }else if(dynamic.getMyActionType()==15||dynamic.getMyActionType()==16){//跳转到产品反馈详情
                System.out.println("产品反馈");
                Intent intent = new Intent(context, ReviseFeedbackDetailActivity.class);
                intent.putExtra("feedbackGuid",dynamic.getMyThemeGuid());
                startActivity(intent);
            }else if(dynamic.getMyActionType()==17||dynamic.getMyActionType()==18){//跳转到许愿详情
                System.out.println("许愿");
                Intent intent = new Intent(context, ReviseActiviesWishDetailActivity.class);
                intent.putExtra("wishGuid",dynamic.getMyThemeGuid());
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean onRefresh) {
        // Refresh restarts at page 1 and re-enables load-more, which an earlier end of list may
        // have turned off.
        if(onRefresh){
            PAGEINDEX=1;
            getMyDynamic();
            this.listView.hideBottomView(); //隐藏底部加载更多View
            this.listView.setIsCanDoMore(true);
        }else{
                // Example: with Num 25 and pages of 10, the list holds 10 and then 20 rows, so
                // load-more fetches page 3. At 30 rows, which is at least 25, it stops, shows the
                // end-of-list footer and refuses further load-more until the next refresh.
                if (dataList.size() >= Num) {
                    this.listView.doneMore(); //告诉listview没有下面没有数据了
                    this.listView.showBottomView(); //显示底部提示没有数据了的View
                    this.listView.setIsCanDoMore(false); //添加这句以后当没有更多数据时 ,不在响应上拉加载更多事件
                } else {
                    PAGEINDEX += 1;
                    getMyDynamic();
                }

        }
        // The request's result is applied later in getMyDynamic's callback; both branches return
        // false.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy leaves the bound fields null for any callback still
        // pending, which is why getMyDynamic checks listView and noData for null.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
