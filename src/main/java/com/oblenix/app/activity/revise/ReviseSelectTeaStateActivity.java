/*
 * Shows a fixed two-row list of staff states, employed and resigned, for one teacher. Only the
 * resigned row does anything. It checks that row, asks for confirmation in a dialog, and on
 * confirm sends a request that marks the teacher as resigned. If the reply contains true, the
 * screen broadcasts a refresh and finishes. Every other outcome shows a failure toast. Cancelling
 * the dialog calls the adapter's reBack.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSelectTeaStateAdapter;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReviseSelectTeaStateActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView mListView;
    ReviseSelectTeaStateAdapter myAdapter;
    /**
     * Built in initData with exactly two entries, each keyed by state. The list is not fetched
     * from the network.
     */
    private ArrayList<Map<String,String>> stateList;
    private String userGuid;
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
        // userGuid is the teacher id sent with the resign request. If the extra is missing, it
        // stays null.
        userGuid=getIntent().getStringExtra("teacherGuid");
        stateList=new ArrayList<Map<String,String>>();
        Map<String,String> map1 = new HashMap<String,String>();
        map1.put("state", "在职");
        Map<String,String> map2 = new HashMap<String,String>();
        map2.put("state","离职");
        stateList.add(map1);
        stateList.add(map2);
        // The adapter is attached directly here because the rows are local. This must run after
        // initView, since mListView comes from binding.
        myAdapter = new ReviseSelectTeaStateAdapter(context, stateList);
        mListView.setAdapter(myAdapter);
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("状态");
        mRight.setVisibility(View.GONE);
        // Paging and refresh are switched off in practice: more-on-bottom is off, the header and
        // footer are removed, and onRefreshOrMore closes any that start.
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
        // Position 0 is skipped and positions shift down by one. For example, position 2 reads the
        // resigned row at index 1.
        if (position>0){
            String state=myAdapter.getItem(position-1).get("state");
            // Tapping the employed row, or any row whose state is empty, does nothing at all.
            if (!TextUtils.isEmpty(state)&&state.equals("离职")){
                myAdapter.setChecked(position - 1);
                // The row is already checked before the network test. With no network, the toast
                // shows and the check stays.
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showDialogState(context, "确定要此员工办理离职吗？", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Confirming starts the request. The result arrives later through the
                            // callback in ChangeState.
                            ChangeState();
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Cancelling calls reBack on the adapter after the earlier setChecked,
                            // and the screen stays open.
                            myAdapter.reBack();
                            arg0.dismiss();
                        }
                    });
                }else{
                    ToastUtil.showToast(context, "网络无连接");
                }
            }
        }
    }
    private void ChangeState(){
        // The request is a GET to HomeInfo/SetTeaQuit/ with userGuid. processData receives a
        // status code, a string and the reply object.
        NetAPIManager.requestReturnStrGet(context,"HomeInfo/SetTeaQuit/",userGuid,new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                switch (paramInt) {
                    // Status 1 is the only case that reads the reply. Every other code shows the
                    // failure toast.
                    case 1:
                        if (paramObject!=null){
                            String result=paramObject.toString();
                            if (!TextUtils.isEmpty(result)){
                                // contains matches any reply text that includes true, such as a
                                // JSON body with true anywhere in it, not just an exact true.
                                if (result.contains("true")){
                                    // The broadcast action refresh_teacher_update, with state set
                                    // to state_out, is sent before finish, so listeners are told
                                    // before this screen closes.
                                    Intent intent=new Intent("refresh_teacher_update");
                                    intent.putExtra("state","state_out");
                                    sendBroadcast(intent);
                                    showToast("设置离职成功");
                                    finish();
                                }else{
                                    showToast("设置失败，请稍后重试");
                                }
                            }else{
                                showToast("设置失败，请稍后重试");
                            }
                        }else{
                            showToast("设置失败，请稍后重试");
                        }
                        break;
                    default:
                        showToast("设置失败，请稍后重试");
                        break;
                }
            }
        });
    }
}
