/*
 * Lists terminal tasks fetched from the server and lets the user re-run one with a long press.
 * Loading flows from the list's refresh into onRefreshOrMore, then getData, whose callback
 * replaces the shared list and notifies the adapter. A long press vibrates, asks for confirmation
 * and calls reExcuteTask with the task's guid. onCreate must bind views and configure the list
 * before the first refresh, and onDestroy unbinds them, which the callbacks tolerate by checking
 * mListView for null.
 */
package com.oblenix.app.activity.revise.teacher;

import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseMTerminalTaskAdapter;
import com.oblenix.app.model.revise.TerminalTask;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.util.ArrayList;
import java.util.List;

public class ReviseMTerminalTaskActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;

    List<TerminalTask> list = new ArrayList<TerminalTask>();
    ReviseMTerminalTaskAdapter myAdapter;
    private long lastLoadMoreTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_terminal_task);
        ButterKnife.bind(this);
        initView();
        initData();

        // Without a network only a toast is shown and the list stays empty until a later refresh.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    protected void initData() {
        super.initData();
    }

    protected void initView() {
        super.initView();
        mTitle.setText("终端任务");
        mRight.setVisibility(View.GONE);
        mListView.setDoMoreWhenBottom(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        myAdapter = new ReviseMTerminalTaskAdapter(context, list);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // position 0 is the list header
                if (position > 0) {
                    Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    // A 100 ms vibration confirms the long press before the dialog opens.
                    vib.vibrate(100);
                    ToastUtil.showDialogRevise(context, "确定重新执行?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list's rows are shifted by the header, so position 3 maps to
                            // list.get(2); position is final so the dialog listener can capture
                            // it.
                            reExcuteTask(list.get(position - 1).guid);
                            dialog.dismiss();
                        }
                    });
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }

    @OnClick(R.id.left)
    public void click() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void getData() {
        String params = "";
        // The request sends an empty parameter string, so the whole task list comes back in one
        // response.
        NetAPIManager.requestReturnStrGet(ReviseMTerminalTaskActivity.this.context, "Terminal/GetTerminalTask", params,
                new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString, Object paramObject) {
                        // The callback can arrive after onDestroy has nulled mListView through
                        // unbind, so the list is touched only while still bound.
                        if (ReviseMTerminalTaskActivity.this.mListView != null) {
                            // Both indicators are ended because the same request serves refresh
                            // and the list does not say which one started it.
                            ReviseMTerminalTaskActivity.this.mListView.doneMore();
                            ReviseMTerminalTaskActivity.this.mListView.doneRefresh();
                        }
                        // Only a result code of 1 with a non-null payload is parsed; any other
                        // outcome leaves the current rows in place.
                        if ((paramInt == 1) && paramObject != null && ReviseMTerminalTaskActivity.this.mListView != null) {
                            String str = (String) paramObject;
                            List<TerminalTask> listTemp = (ArrayList<TerminalTask>) JSON.parseArray(str, TerminalTask.class);
                            // Each response replaces the whole list instead of appending, since
                            // there is no paging here.
                            list.clear();
                            list.addAll(listTemp);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void reExcuteTask(String taskGuid) {
        // The task guid is passed as the parameter appended to the endpoint path.
        NetAPIManager.requestReturnStrGet(ReviseMTerminalTaskActivity.this.context, "Terminal/ReExcuteTask/",
                taskGuid,
                new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString, Object paramObject) {
                        progressDismiss();
                        if (paramInt == 1 && paramObject != null) {
                            String str = (String) paramObject;
                            if (str.contains("true")) {
                            }
                        }
                    }
                });
    }

    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // Only refresh fetches data; load-more just ends the indicators, since getData always
        // returns the full list.
        if (isRefresh) {
            getData();
        } else {
            mListView.doneRefresh();
            mListView.doneMore();
        }
        return false;
    }

}
