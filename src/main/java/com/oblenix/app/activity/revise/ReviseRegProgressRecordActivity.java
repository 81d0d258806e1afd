/*
 * Lists the follow-up records for one student, identified by the stuGuid intent extra, and lets
 * the user open an add screen for that student. onCreate registers a broadcast receiver before
 * loading. A record announced through that broadcast is then inserted at the top of the current
 * list without another fetch, and onDestroy unregisters the receiver. initData creates the adapter
 * over an empty list and requests the records from the server when a network is available.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseRegRecordListAdapter;
import com.oblenix.app.model.RegProgressRecordData;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

/**
 *  跟进记录
 */
public class ReviseRegProgressRecordActivity extends BaseActivity {
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.recordListView)
    DynamicListView recordListView;

    private List<RegProgressRecordData> list;
    private ReviseRegRecordListAdapter adapter;

    private String stuGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_reg_progress_record);
        ButterKnife.bind(this);

        // Registered before the first load and kept until onDestroy, so broadcasts are caught for
        // as long as this activity is alive.
        registbroadcast();

        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("跟进记录");
        right.setText("添加");
    }

    @Override
    protected void initData() {
        super.initData();

        // Used both as the path parameter of the list request and as the extra handed to the add
        // screen. It is null if the caller did not supply it.
        stuGuid= getIntent().getStringExtra("stuGuid");

        list= new ArrayList<>();
        adapter= new ReviseRegRecordListAdapter(context, list);
        recordListView.setAdapter(adapter);

        if(NetWorkUtil.isNetworkAvailable(context)){
            getRegProgressRecordList();
        }else{
            showToast("网络无连接");
        }
    }

    @OnClick({R.id.left, R.id.right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // Passes the same stuGuid on to the add screen.
                Intent intent= new Intent(context, ReviseRegProgressRecordAddActivity.class);
                intent.putExtra("stuGuid", stuGuid);
                startActivity(intent);
                break;
        }
    }

    /**
     * 广播更新
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action= intent.getAction();
            String flag= intent.getStringExtra("flag");
            Log.e(TAG, "收到广播====="+flag);

            // Only the addProgressSuccess flag is acted on; other flags on this action are logged
            // and otherwise ignored.
            if(action.equals("refresh_student")) {
                if("addProgressSuccess".equals(flag)){ // 添加信息 成功
                    // The new row is built locally from the broadcast extras. intent and state
                    // default to -1 when absent, the note becomes the remark, the time is the
                    // current DateFormatUtil.dateFormat() value, and the teacher name comes from
                    // sp.
                    RegProgressRecordData data= new RegProgressRecordData();
                    data.setIntent(intent.getIntExtra("intent", -1));
                    data.setState(intent.getIntExtra("state", -1));
                    data.setRmk(intent.getStringExtra("note"));
                    data.setCreateTimeStr(DateFormatUtil.dateFormat());
                    Log.e(TAG, "用户名"+sp.getName());
                    data.setTeaName(sp.getName());
                    // Inserting at index 0 puts the new record first, and handing the list to the
                    // adapter again redraws it.
                    list.add(0, data);
                    adapter.setRegProgressRecordDataList(list);
                }
            }
        }
    };

    /**
     * 注册 广播
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_student");
        // The filter admits only refresh_student, and onReceive checks that action again before
        // reading the flag.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 获取跟进列表
     */
    private void getRegProgressRecordList() {
        // Only state 1 with a non-null response is handled. The response is parsed as an array and
        // mapped to RegProgressRecordData, replacing the list field that the receiver later
        // inserts into.
        NetAPIManager.requestReturnStrGet(context, "PersonInfo/GetRegProgressList/", stuGuid, new DataCallBack() {
            @Override
            public void processData(int state, String method, Object response) {

                if(state== 1){
                    if(response!= null){
                        JSONArray jsonArray= JSON.parseArray(response.toString());
                        list= JSON.parseArray(jsonArray.toJSONString(), RegProgressRecordData.class);
                        if(list!= null && list.size()> 0){
                            adapter.setRegProgressRecordDataList(list);
                        }else{
                            // An empty result shows a retry toast and leaves the adapter showing
                            // its previous list.
                            showToast("请稍后重试！");
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in onCreate, so the receiver does not stay
        // registered after the activity ends.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
