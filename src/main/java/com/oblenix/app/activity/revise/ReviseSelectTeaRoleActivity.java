/*
 * Lists the school's staff roles and returns the one the user taps to the calling screen. After
 * the layout and views are set up, initData starts a thread that fetches the role JSON, parses it
 * into roleList and posts a message to handler. On the main thread, handler builds the adapter
 * from roleList and the incoming roleGuid, or shows a failure toast. A tap puts the row's guid and
 * name into a result intent with code 2 and finishes the activity. onDestroy drops pending
 * messages and unbinds the views.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSelectTeaDepartRoleAdapter;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviseSelectTeaRoleActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView mListView;
    ReviseSelectTeaDepartRoleAdapter myAdapter;
    private String roleGuid,roleName;
    /**
     * parseData fills this list on the worker thread, and handler reads it on the main thread
     * after GET_DEPART_OK. The message names are shared with the department screen but refer to
     * roles here.
     */
    private List<Map<String,String>> roleList=new ArrayList<Map<String,String>>();
    private List<Map<String,String>> tempList=new ArrayList<Map<String,String>>();
    private static final int GET_DEPART_OK=103;
    private static final int GET_DEPART_ERR=104;
    /**
     * The handler is bound to the main thread's looper because it is created while the activity is
     * constructed on that thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_DEPART_OK:
                    // After onDestroy, unbind sets mListView to null. A success message that
                    // arrives that late is skipped, so setAdapter is never called on null.
                    if (mListView == null) {
                        break;
                    }
                    myAdapter = new ReviseSelectTeaDepartRoleAdapter(context, roleList, roleGuid);
                    mListView.setAdapter(myAdapter);
                    myAdapter.setList(roleList);
                    break;
                case GET_DEPART_ERR:
                    showToast("数据加载失败，请稍后重试");
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_select_class_activity);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // roleGuid is the caller's current role id and is passed to the adapter once the rows
        // load. If the extra is missing, it is null.
        roleGuid=getIntent().getStringExtra("roleGuid");
        if (NetWorkUtil.isNetworkAvailable(context)) {
            new Thread(getSchRoleRunnable).start();
        }else{
            showToast("网络无连接");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("角色");
        mRight.setVisibility(View.GONE);
        // Load-more at the bottom is off and the header and footer are removed. onRefreshOrMore
        // ends any refresh at once, so the list loads only once.
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.setOnItemClickListener(this);
        mListView.removeFooterView();
        mListView.removeHeadView();
    }
    @OnClick({R.id.left, R.id.right})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;

            default:
                break;
        }
    }
    /**
     * 获取教师角色
     */
    Runnable getSchRoleRunnable=new Runnable() {
        @Override
        public void run() {
            getTeacherRole();
        }
    };
    private void getTeacherRole() {
        // This runs on the worker thread started in initData. sp gives the school id, and
        // getContent blocks until a reply or failure.
        String url= DataConstant.HttpUrl+"ClassInfo/GetRoleList/"+sp.getSchGuid();
        String result= NetworkTool.getContent(url);
        System.out.println("url："+url);
        System.out.println("学校教职工角色："+result);
        // A null result or one containing "NetWorkErr" ends the load with the error toast and no
        // rows.
        if (result!=null&&!result.contains("NetWorkErr")){
            parseData(result);
        }else{
            handler.sendEmptyMessage(GET_DEPART_ERR);
        }
    }
    public void parseData(String result){
        try {
            JSONArray array=new JSONArray(result);
            // An empty array posts nothing, leaving the list without an adapter and with no toast.
            // A bad entry throws, shows the failure toast and keeps the rows parsed before it.
            if (array.length()>0){
                for (int i=0;i<array.length();i++){
                    JSONObject job=new JSONObject(array.getString(i));
                    Map<String,String> map=new HashMap<String,String>();
                    map.put("guid",job.getString("guid"));
                    map.put("name",job.getString("name"));
                    roleList.add(map);
                }
                handler.sendEmptyMessage(GET_DEPART_OK);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(GET_DEPART_ERR);
        }
    }
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            mListView.doneRefresh();
        } else {
            mListView.doneMore();
        }
        return isRefresh;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG,"position:"+position);
        // Position 0 is ignored and positions are shifted down by one. For example, position 3
        // selects roleList row 2.
        if (position>0){
            Map<String,String> map=myAdapter.getItem(position-1);
            roleGuid=map.get("guid");
            roleName=map.get("name");
            Log.i(TAG,"position==roleName:"+roleName);
            myAdapter.setChecked(position-1);
            //退出当前界面，加载上个界面
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("guid",roleGuid);
            bundle.putString("name",roleName);
            intent.putExtras(bundle);
            // Result code 2 with the extras guid and name is what the caller reads. The department
            // screen uses code 1.
            setResult(2,intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks and messages before unbind stops pending load results from
        // reaching views that are being cleared.
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }
}
