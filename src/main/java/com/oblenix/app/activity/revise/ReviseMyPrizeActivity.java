/*
 * Shows the user's prizes as a paged list that can be pulled to refresh and loads more rows at the
 * bottom. Each page is requested with the stored user guid, the page index and the page size. The
 * response's Total and Rows fill dataList, which the adapter shares, and Total stops load-more
 * once every row is in. Row buttons open either an address picker for that prize or a chat with
 * the support agent. The address picked there is written back into the row whose position was
 * saved when its button was tapped.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopMallMyAddressActivity;
import com.oblenix.app.adapter.revise.ReviseMyPrizeAdapter;
import com.oblenix.app.model.revise.PrizeChild;
import com.oblenix.app.model.revise.ReviseMyPrize;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的奖品
 *
 */
public class ReviseMyPrizeActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,View.OnClickListener{
    private DynamicListView mListView;

    private ReviseMyPrizeAdapter myAdapter;
    private List<ReviseMyPrize> dataList;
    private long lastLoadMoreTime = System.currentTimeMillis();
    private SharePreferenceUtil sp;
    private TextView noData;
    private View.OnClickListener mListener;
    private String addressGuid;
    private String guid;

    /**
     * One-based index of the page being requested or last loaded; a refresh resets it to 1 and
     * each load-more steps it up.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Total row count from the last successful response; load-more stops once dataList.size()
     * equals it.
     */
    private int Num = 0;
    private Button mLeft;
    private TextView mTitle;
    private Button mRight;
    /**
     * Position of the row whose button was last tapped, kept so onActivityResult knows which row
     * gets the picked address.
     */
    private int position;

    private List<PrizeChild> prizeChilds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_activies_youjiang);
        // initData must run before initView, because initView hands dataList to the adapter.
        initData();
        initView();
        if (NetWorkUtil.isNetworkAvailable(context)) {
            // Starts the listener's refresh path, which loads page 1.
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mListView = (DynamicListView) findViewById(R.id.listView);
        noData = (TextView) findViewById(R.id.noData);

        mListView.setDoMoreWhenBottom(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);

        mTitle.setText("我的奖品");
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("规则");

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);

        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's row buttons carry their row position as an Integer tag; any other
                // tag fails this cast.
                position = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.edit:
                        guid = myAdapter.getItem(position).getGuid();
                        Intent intent = new Intent(context, ShopMallMyAddressActivity.class);
                        intent.putExtra("prizeGuid",guid);
                        intent.putExtra("flag",1);
                        intent.putExtra("versionFlag",1);
                        // Request code 0; the picked address comes back through onActivityResult.
                        startActivityForResult(intent
                                , 0);
                        break;
                    case R.id.noSend:
                        Intent mIntent = new Intent(context, ReviseSessionNew2Activity.class);
                        // Opens a chat with the support agent, whose guid is read from
                        // preferences.
                        mIntent.putExtra("targetUserGuid", sp.getAgentGuid());
                        mIntent.putExtra("targetUserName", "客服中心");
                        mIntent.putExtra("targetUserHead", "");
                        context.startActivity(mIntent);
                        break;
                }
            }
        };

        myAdapter = new ReviseMyPrizeAdapter(ReviseMyPrizeActivity.this, dataList);
        // The adapter works on the same dataList, so the callback's clear and addAll change what
        // it shows.
        mListView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(mListener);
    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharePreferenceUtil();
        dataList = new ArrayList<ReviseMyPrize>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                Intent mIntent = new Intent(context, ReviseActiviesIntroduceActivity.class);
                mIntent.putExtra("flag",4);
                startActivity(mIntent);
                break;
        }
    }

    private void getDataList() {
        // Path parameters are guid/page/size, so page 2 with size 10 gives "<guid>/2/10".
        String parms = sp.getGuid() + "/" + PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(this,
                "ActivityInfo/GetMyPrizePager/", parms
                , new DataCallBack() {
                    @Override
                    public void processData(int CodeAction, String tag, Object msgData) {
                        if (CodeAction == 1 && msgData != null) {
                            JSONObject jsonObject = JSON.parseObject((String) msgData);
                            // Total must be a numeric string; a missing or non-numeric value makes
                            // parseInt throw.
                            Num = Integer.parseInt(jsonObject.getString("Total"));
                            ArrayList<ReviseMyPrize> tempList = (ArrayList) JSON.parseArray
                                    (jsonObject.getString("Rows"),
                                            ReviseMyPrize.class);
                            // Page 1 replaces the rows so a refresh does not duplicate them, while
                            // later pages append.
                            if (PAGEINDEX == 1 && dataList.size() > 0) {
                                dataList.clear();
                            }
                            dataList.addAll(tempList);

                            if (myAdapter == null) {
                                myAdapter = new ReviseMyPrizeAdapter(context, dataList);
                                mListView.setAdapter(myAdapter);
                                mListView.setOnClickListener(mListener);
                            } else {
                                myAdapter.setDataList(dataList);
                            }
                            // Both indicators are stopped, whichever of refresh or load-more
                            // started the request.
                            mListView.doneRefresh();
                            mListView.doneMore();

                            // noData is shown only when the list is still empty after the
                            // response.
                            if (dataList.size() > 0) {
                                noData.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // On failure the rows are left as they were; a failed later page is
                            // requested again on the next load-more, and the indicators are stopped.
                            if (PAGEINDEX > 1) {
                                PAGEINDEX--;
                            }
                            mListView.doneMore();
                            mListView.doneRefresh();
                        }

                    }
                });
    }


    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts at page 1 and undoes the end-of-list state below by hiding the
            // bottom view and allowing load-more again.
            PAGEINDEX = 1;
            getDataList();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // All rows are loaded: with Total 23 and page size 10, pages 1, 2 and 3 give 10+10+3 =
            // 23, so the next load-more shows the bottom view instead of asking for page 4.
            if (Num == dataList.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                // The index is stepped up before the request, and a failed request steps it back
                // in the callback.
                PAGEINDEX++;
                getDataList();
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("选择地址后=============");
        // The request code is not checked, so any result carrying a useAddress map updates the row
        // at the saved position.
        if (data != null) {
            Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("useAddress");

            if (map != null) {
                // Each of guid, address, name and tel must be present, or toString throws a
                // NullPointerException.
                addressGuid = map.get("guid").toString();
                String address = map.get("address").toString();
                String name = map.get("name").toString();
                String tel = map.get("tel").toString();

                ReviseMyPrize myPrize = myAdapter.getItem(position);
                myPrize.setAddress(address);
                myPrize.setUserName(name);
                myPrize.setPhone(tel);
                myAdapter.setItemData(position,myPrize);

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Puts the paging fields back to their starting values as the activity is destroyed.
        PAGEINDEX = 1;
        PAGESIZE = 10;
        super.onDestroy();
    }
}
