/*
 * Lists billing records page by page: initData builds the FeeNewRecord query from the school guid
 * and an optional statistics filter passed in the Intent, then asks the list to refresh.
 * onRefreshOrMore sets the page and calls getAllRecords, whose POST reply either replaces the list
 * for page 1 or is appended to it, while the server's Total decides when loading more stops.
 * feeNewRecord and list are shared across all these calls, and tapping a row opens the detail
 * screen with that record's guid.
 */
package com.oblenix.app.activity.revise.teacher;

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
import com.oblenix.app.adapter.revise.ReviseBillingRecordsListAdapter;
import com.oblenix.app.model.revise.FeeNewRecord;
import com.oblenix.app.model.revise.FeeNewRecordResult;
import com.oblenix.app.model.revise.FeeNewTJ;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费记录列表
 */
public class ReviseBillingRecordsListActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.noData)
    TextView noData;
    @Bind(R.id.listView)
    DynamicListView listView;

    /**
     * myAdapter wraps list itself, so changes to list appear after notifyDataSetChanged.
     */
    ReviseBillingRecordsListAdapter myAdapter;
    List<FeeNewRecordResult> list;
    FeeNewRecord feeNewRecord;
    long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * Num holds the Total count from the latest successful reply and starts at 0.
     */
    int Num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_bill_recored_list);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // tj is the optional statistics filter; when it is absent, only the school, page 1 and
        // page size 10 go into the query.
        FeeNewTJ tj = (FeeNewTJ) intent.getSerializableExtra("feeNewTJ");
        feeNewRecord = new FeeNewRecord();
        feeNewRecord.schGuid = sp.getSchGuid();
        feeNewRecord.pageIndex = 1;
        feeNewRecord.pageSize = 10;
        if (tj != null) {                       //收费统计存在的情况下
            feeNewRecord.begTime = tj.begTime;
            feeNewRecord.endTime = tj.endTime;
            feeNewRecord.month = tj.month;
            feeNewRecord.selectType = tj.selectType;
            feeNewRecord.semester = tj.semester;
            feeNewRecord.year = tj.year;
        }
        list = new ArrayList<>();
        myAdapter = new ReviseBillingRecordsListAdapter(context, list);
        listView.setAdapter(myAdapter);
        // Without a network no first load is started, and the user only sees a toast.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            listView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    @OnClick({R.id.left})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("收费记录列表");
        mRight.setVisibility(View.GONE);        //隐藏右侧按钮
        listView.setDoMoreWhenBottom(false);        //下拉刷新 上拉加载
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not treated as a record, so the list index is the position minus
                // one: tapping position 3 opens list.get(2).
                if (position > 0) {
                    Intent intent = new Intent(context, ReviseBillingRecordsDetailActivity.class);
                    intent.putExtra("guid", list.get(position - 1).guid);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取收费记录列表
     */
    private void getAllRecords() {
        NetAPIManager.requestReturnStrPost(context, "FeeInfo/GetFeeNewRecordHead", feeNewRecord, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object recordJSON) {
                // Both loading indicators are ended on every reply, whether it succeeds or fails.
                listView.doneRefresh();
                listView.doneMore();
                if (code == 1) {
                    JSONObject jsonObject = JSON.parseObject((String) recordJSON);
                    List<FeeNewRecordResult> result = JSON.parseArray(jsonObject.getString("Rows"), FeeNewRecordResult.class);
                    Num = jsonObject.getInteger("Total");
                    // Page 1 replaces the old rows, so a refresh does not duplicate them; later
                    // pages append.
                    if (feeNewRecord.pageIndex == 1) {
                        list.clear();
                    }
                    list.addAll(result);
                    myAdapter.notifyDataSetChanged();
                    if (list.size() > 0) {
                        noData.setVisibility(View.GONE);
                    } else {
                        noData.setVisibility(View.VISIBLE);
                    }
                } else if (feeNewRecord.pageIndex > 1) {
                    feeNewRecord.pageIndex--;
                }
            }
        });
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {                        //下拉刷新
            feeNewRecord.pageIndex = 1;
            feeNewRecord.pageSize = 10;
            getAllRecords();
            // A refresh turns loading more back on, which an earlier end-of-data check may have
            // turned off.
            listView.hideBottomView();
            listView.setIsCanDoMore(true);
        } else {                                 //上拉加载
            // Stops once every record is loaded: with Total 25 and page size 10, the list holds 20
            // after pages 1 and 2, so page 3 is requested, and then 25 of 25 stops further loads.
            if (Num <= list.size()) {
                listView.doneMore();
                listView.showBottomView();
                listView.setIsCanDoMore(false);
                return false;
            }
            feeNewRecord.pageIndex++;
            getAllRecords();
        }
        // Both branches return false.
        return false;
    }
}
