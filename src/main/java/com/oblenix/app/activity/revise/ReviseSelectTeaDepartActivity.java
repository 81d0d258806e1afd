/*
 * Lists the school's staff departments and returns the one the user taps to the calling screen.
 * onCreate sets the layout, binds the views and configures the list, then initData starts a
 * background thread. That thread fetches the department JSON, parses it into departList and posts
 * a message to handler. On the main thread, handler either builds the adapter from departList and
 * the incoming departGuid, or shows a failure toast. A tap on a row puts that row's guid and name
 * into a result intent with code 1 and finishes the activity.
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

public class ReviseSelectTeaDepartActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView mListView;
    /**
     * It is created only when GET_DEPART_OK arrives and stays null until then.
     */
    ReviseSelectTeaDepartRoleAdapter myAdapter;
    private String deptGuid,deptName;
    /**
     * parseData adds to this list on the worker thread, and handler reads it on the main thread
     * after GET_DEPART_OK. Each entry holds the keys guid and name.
     */
    private List<Map<String,String>> departList=new ArrayList<Map<String,String>>();
    private static final int GET_DEPART_OK=103;
    private static final int GET_DEPART_ERR=104;
    /**
     * The handler is created on the main thread when the activity is constructed, so handleMessage
     * runs there and can update views, which the worker thread must not do.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_DEPART_OK:
                    // The adapter receives the caller's deptGuid along with the rows. setList is
                    // then called again with the same list.
                    myAdapter = new ReviseSelectTeaDepartRoleAdapter(context, departList, deptGuid);
                    mListView.setAdapter(myAdapter);
                    myAdapter.setList(departList);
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
        // deptGuid is read before the thread starts, so it is set by the time the handler builds
        // the adapter. If the extra is missing, it stays null.
        deptGuid=getIntent().getStringExtra("departGuid");
        if (NetWorkUtil.isNetworkAvailable(context)) {
            new Thread(getSchDepartRunnable).start();
        }else{
            showToast("网络无连接");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("部门");
        mRight.setVisibility(View.GONE);
        // With load-more-at-bottom off, the header and footer removed, and onRefreshOrMore ending
        // anything that starts, the list effectively has no refresh or paging.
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
    Runnable getSchDepartRunnable=new Runnable() {
        @Override
        public void run() {
            // sp, taken from BaseActivity, supplies the school id. getContent blocks this worker
            // thread until a response or failure comes back.
            String url= DataConstant.HttpUrl+"ClassInfo/GetDepartList/"+sp.getSchGuid();
            String result= NetworkTool.getContent(url);
            System.out.println("url："+url);
            System.out.println("学校教职工部门："+result);
            // A null result or one containing "NetWorkErr" ends the load with the error toast and
            // no rows.
            if (result!=null&&!result.contains("NetWorkErr")){
                parseData(result);
            }else{
                handler.sendEmptyMessage(GET_DEPART_ERR);
            }
        }
    };
    public void parseData(String result){
        try {
            JSONArray array=new JSONArray(result);
            // An empty array posts no message, so the list gets no adapter and no toast is shown.
            // If an entry is malformed or lacks guid or name, a JSONException posts the failure
            // toast, but rows added before it remain in departList.
            if (array.length()>0){
                for (int i=0;i<array.length();i++){
                    JSONObject job=new JSONObject(array.getString(i));
                    Map<String,String> map=new HashMap<String,String>();
                    map.put("guid",job.getString("guid"));
                    map.put("name",job.getString("name"));
                    departList.add(map);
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
        // Position 0 is ignored and later positions shift down by one. For example, a tap at
        // position 2 reads adapter row 1.
        if (position>0){
            Map<String,String> map=myAdapter.getItem(position-1);
            deptGuid=map.get("guid");
            deptName=map.get("name");
            Log.i(TAG,"position==deptName:"+deptName);
            myAdapter.setChecked(position-1);
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("guid",deptGuid);
            bundle.putString("name",deptName);
            intent.putExtras(bundle);
            // The caller receives result code 1 with the extras guid and name.
            setResult(1,intent);
            finish();
        }
    }
}
