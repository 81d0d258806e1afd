/*
 * Shows the current user's own activity sign-ups as a paged list fetched by user guid, page and
 * page size, with no disk cache. Paging follows the same rules as the main activity list:
 * PAGEINDEX and Num drive onRefreshOrMore, and getDataList replaces rows on page 1 and appends
 * them after. An empty first page swaps the list for the noData text. Each row's change button
 * opens the update screen with that sign-up's content and images. Item clicks open the sign-up
 * detail except for certain state combinations.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActiviesYoujiangMyAdapter;
import com.oblenix.app.model.revise.ActiviesYoujiangMy;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;

/**
 * 有奖活动
 * 我的活动页面
 *
 */
public class ReviseActiviesYoujiangMyActivity extends BaseActivity
        implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {

    /**
     * 活动列表
     */
    @Bind(R.id.listView)
    DynamicListView mListView;
    private ReviseActiviesYoujiangMyAdapter myAdapter;
    private SharePreferenceUtil sp;
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private ArrayList<ActiviesYoujiangMy> dataList;
    /**
     * Reused on every change click: it is cleared and refilled from the row's comma-separated
     * image string, then sent in the intent.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    private View.OnClickListener mListener;
    private int Num = 0;
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.noData)
    TextView noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_activies_youjiang);
        // Binding fills the annotated fields and the back handler. initView then looks the same
        // ids up again with findViewById.
        ButterKnife.bind(this);
        initData();
        initView();
        // The first page is requested directly rather than through onRefreshOrMore.
        getDataList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        left = (Button) findViewById(R.id.left);
        right = (Button) findViewById(R.id.right);
        title = (TextView) findViewById(R.id.title);
        title.setText("我的活动");
        right.setVisibility(View.GONE);
        mListView = (DynamicListView) findViewById(R.id.listView);
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.setOnItemClickListener(this);
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //得到点击的位置
                final int position = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.changeBtn:  //弹出更换内容dialog
                        // The image string is split on commas, so "a.jpg,b.jpg" gives two entries.
                        String[] imgs = myAdapter.getItem(position).getSignImgs().split(",");
                        if (photoList.size() > 0) {
                            photoList.clear();
                        }
                        for (String s : imgs) {
                            photoList.add(s);
                        }
                        Intent intent = new Intent(context, ReviseActiviesJoinUpdateActivity.class);
                        intent.putExtra("content", myAdapter.getItem(position).getSignContent());
                        intent.putExtra("signGuid", myAdapter.getItem(position).getSignGuid());
                        intent.putExtra("photoList", photoList);
                        intent.putExtra("signupNeedPics", myAdapter.getItem(position).getSignupNeedPics());
                        // Request code 0; onActivityResult only calls super, so the result is not
                        // used here.
                        startActivityForResult(intent, 0);
                        break;
                }
            }
        };
        myAdapter = new ReviseActiviesYoujiangMyAdapter(this, dataList);
        mListView.setAdapter(myAdapter);
        myAdapter.setOnClickListener(mListener);
    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharePreferenceUtil();
        dataList = new ArrayList<ActiviesYoujiangMy>();
        photoList = new ArrayList<String>();
    }

    private void getDataList() {
        // Path is user guid/page/size, for example ".../1/10" for the first page.
        String params = sp.getGuid() +"/"+ PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(this, "ActivityInfo/GetActivityMyPager/", params, new DataCallBack() {
            @Override
            public void processData(int code, String msg, Object obj) {
                // Indicators are cleared before parsing, whatever the outcome.
                mListView.doneMore();
                mListView.doneRefresh();
                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<ActiviesYoujiangMy> tempList = (ArrayList<ActiviesYoujiangMy>) JSON.parseArray(jsonObject.getString("Rows"), ActiviesYoujiangMy.class);
                    if (tempList != null && tempList.size() > 0) {
                        // On page 1, old rows are cleared only when new rows arrived, so a refresh
                        // replaces the list instead of appending to it.
                        if (PAGEINDEX == 1 && dataList.size() > 0) {
                            dataList.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        dataList.addAll(tempList);
                        myAdapter.notifyDataSetChanged();
                        noData.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty first page hides the list and shows noData. An empty later page
                        // leaves the list as it is.
                        if (PAGEINDEX == 1) {
                            noData.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                    }
                } else if (PAGEINDEX > 1) {
                    // Undoes the load-more increment so the failed page is requested again next
                    // time.
                    PAGEINDEX--;
                }
            }
        });
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh == true) {
            PAGEINDEX = 1;
            getDataList();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // Paging stops once the loaded row count reaches the server total, for example at 23
            // of Total 23.
            if (Num == dataList.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getDataList();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        if (position > 0) {
            ActiviesYoujiangMy data = myAdapter.getItem(position - 1);
            // Nothing opens when signGuid is "-1", or when state is 1 or 2 and checkState is 0 or
            // 2. For example, state 2 with checkState 0 is ignored, while state 1 with checkState
            // 1 opens the detail.
            if ("-1".equals(data.getSignGuid())
                    || ((data.getState() == 1 || data.getState() == 2)
                    && (data.getCheckState() == 2 || data.getCheckState() == 0))) {
                ;//不做任何操作
            } else {
                Intent intent = new Intent(context, ReviseActiviesJoinDetailActivity.class);
                intent.putExtra("signGuid", data.getSignGuid());
                intent.putExtra("userName", sp.getName());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent forces a refresh from page 1.
        onRefreshOrMore(mListView, true);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Paging fields are set back to their initial values.
        PAGEINDEX = 1;
        PAGESIZE = 10;
        super.onDestroy();
    }

    @OnClick(R.id.left)
    public void onViewClicked() {
        onBackPressed();
    }
}
