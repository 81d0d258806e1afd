/*
 * Shows the current user's reward details as a paged list. onCreate shows cached first-page rows
 * from a file named after the user's guid, then starts a list refresh if the network is up.
 * Refresh and load-more from the list both arrive in onRefreshOrMore, which sets PAGEINDEX and
 * calls getRewardDetail. The request callback reads Total and Rows, then either replaces the list
 * and rewrites the cache for page 1 or appends for later pages. After that it ends both loading
 * indicators and switches between the list and the empty-state view. PAGEINDEX and Num are shared
 * between onRefreshOrMore and that callback.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseRewordDetailsAdapter;
import com.oblenix.app.model.revise.RewardDetail;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 赏星空页面
 */
public class ReviseRewardDetailActivity extends BaseActivity implements DynamicListView.DynamicListViewListener{

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.noData)
    TextView noData;
    ReviseRewordDetailsAdapter myAdapter;
    /**
     * The adapter holds this same list instance, so every clear or addAll below is followed by
     * notifyDataSetChanged to redraw.
     */
    ArrayList<RewardDetail> myRewardDetails = new ArrayList<>();
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * Page requested next, starting at 1: refresh resets it to 1, load-more adds one, and a failed
     * load-more takes the one back.
     */
    private int PAGEINDEX=1;
    private int PAGESIZE=10;
    /**
     * Total row count from the last successful response; it stays 0 until one arrives and is
     * compared with the loaded count to decide whether more pages remain.
     */
    private int Num=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_reword_detail);
        // Binding must come first, because initView touches the bound views.
        ButterKnife.bind(this);

        // initView creates myAdapter, which loadData uses, so this order matters.
        initView();
        initData();
        loadData();
    }


    @Override
    protected void initData() {
        super.initData();


    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("谁\"爱\"了我");
        mRight.setText("right");
        mRight.setVisibility(View.GONE);
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);

        myAdapter = new ReviseRewordDetailsAdapter(context,myRewardDetails);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

    }

    private void loadData() {
        // Same guid/RewardSpaceDetail name that getRewardDetail saves the raw page-1 response
        // under, so rows appear before the network answers.
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + "RewardSpaceDetail");
        Log.i(TAG,"======file="+file.getAbsolutePath());
        if (file.exists()) {
            String data = FileUtil.readFile(getFilesDir()
                    .getAbsolutePath() + "/" + sp.getGuid() + "/"+"RewardSpaceDetail");
            // Only Rows is taken from the cache; Total is not, so Num stays 0 until a live
            // response sets it.
            JSONObject jsonObject= JSON.parseObject(data);
            if (jsonObject!=null) {
                String Rows=jsonObject.getString("Rows");
                ArrayList<RewardDetail> rewardDetails=(ArrayList<RewardDetail>) JSON.parseArray(Rows,RewardDetail.class);
                myRewardDetails.clear();
                myRewardDetails.addAll(rewardDetails);
                myAdapter.notifyDataSetChanged();
            }
        }

        // Starts a refresh through the list, whose listener set in initView is this activity's
        // onRefreshOrMore.
        if (NetWorkUtil.isNetworkAvailable(context)){
            mListView.doRefresh();
        }else {
            showToast("网络无连接");
        }
    }

    @OnClick({R.id.left})
    public void click(View view){
        switch (view.getId()){

            case R.id.left:
                onBackPressed();
                break;
        }
    }


    private void getRewardDetail(){
        // For page 2 with size 10 this gives "<guid>/2/10", appended to the
        // MyInfo/RewardSpaceDetail/ path.
        String params=sp.getGuid()+"/"+PAGEINDEX+"/"+PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "MyInfo/RewardSpaceDetail/", params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, final Object obj) {
                // A code of 1 with a body counts as success; the body is treated as the response
                // text.
                if (code==1&& obj!=null) {
                    JSONObject jsonObject= JSON.parseObject((String) obj);
                    Num=jsonObject.getIntValue("Total");
                    String Rows=jsonObject.getString("Rows");
                    ArrayList<RewardDetail> rewardDetails=(ArrayList<RewardDetail>)JSON.parseArray(Rows,RewardDetail.class);
                    // Page 1 replaces the whole list and refreshes the cache file; later pages
                    // append after the existing rows.
                    if (PAGEINDEX==1) {
                        FileUtil.writeFile(context, (String) obj,sp.getGuid()+"/"+"RewardSpaceDetail");
                        myRewardDetails.clear();
                        myRewardDetails.addAll(rewardDetails);
                    }else{
                        myRewardDetails.addAll(rewardDetails);
                    }
                    // Both indicators are ended because the callback cannot tell whether a refresh
                    // or a load-more started it.
                    mListView.doneRefresh();
                    mListView.doneMore();
                    Log.i(TAG,"=====myRewardDetails="+myRewardDetails.size());
                    myAdapter.notifyDataSetChanged();

                    // With no rows at all the list is hidden and the empty-state text is shown
                    // instead.
                    if (myRewardDetails.size()<=0) {
                        mListView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);

                    }else{
                        mListView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);

                    }
                }else {
                    // On failure the loading indicators end and a load-more page index is stepped
                    // back; the list is left as it was.
                    if (PAGEINDEX>1) {
                        PAGEINDEX-=1;
                    }
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
            }
        });
    }
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean bRefresh) {
        if (bRefresh) {
            PAGEINDEX=1;
            getRewardDetail();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            if (Num==myRewardDetails.size()){
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            }else{
                PAGEINDEX+=1;
                getRewardDetail();
            }

        }
        return false;
    }

}
