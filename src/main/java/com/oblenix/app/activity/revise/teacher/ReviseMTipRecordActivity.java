/*
 * Shows a paged list of tips from the server, loading 10 rows per page on refresh and on reaching
 * the bottom. onRefreshOrMore decides whether to fetch the first page, fetch the next one, or
 * stop, by comparing the server's Total count with the rows held. A long press opens a popup for
 * that tip; a Tip event posted on the EventBus then either starts a confirmed delete (type 200) or
 * closes the screen. Registration with EventBus in onCreate is paired with unregistration in
 * onDestroy.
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
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.teacher.ReviseMTipRecordAdapter;
import com.oblenix.app.model.revise.Tip;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReviseMTipRecordActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    List<Tip> list = new ArrayList<Tip>();
    ReviseMTipRecordAdapter myAdapter;
    private long lastLoadMoreTime = System.currentTimeMillis();
    @Bind(R.id.noData)
    TextView noData;
    /**
     * PAGEINDEX is 1-based and names the page the next getData call requests; Num holds the Total
     * reported by the last successful response.
     */
    int PAGEINDEX = 1;
    int PAGESIZE = 10;
    int Num = 0;
    PopupWindowMsgUtils popu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_tip_record);
        // Registration lets onEventMainThread receive Tip events delivered on the main thread
        // while the activity lives.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initView();
        initData();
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
        mTitle.setText("记录");
        mRight.setVisibility(View.GONE);
        mListView.setDoMoreWhenBottom(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        myAdapter = new ReviseMTipRecordAdapter(context, list);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position 0 is the list header
                if (position >= 1) {
                    Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
                    vib.vibrate(100);
                    // Any open popup is dismissed first so only one is shown at a time.
                    if (popu != null && popu.popupWindow != null) {
                        popu.popupWindow.dismiss();
                    }
                    // The popup gets the tip and its list index, the row position minus the header
                    // row.
                    popu = new PopupWindowMsgUtils(context, arg1, list.get(position - 1), position - 1);
                }
                return false;
            }
        });
    }

    @OnClick(R.id.left)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    /**
     * Type 200 means a delete request and prompts for confirmation; any other type simply leaves
     * the screen.
     */
    public void onEventMainThread(final Tip tip) {
        if (tip.type == 200) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                ToastUtil.showDialogRevise(context, "确定删除该滚动提示？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressShow("正在删除..");
                        deleteTip(tip);
                        dialog.dismiss();
                    }
                });
            } else {
                showToast("网络无连接");
            }
        } else {
            onBackPressed();
        }
    }

    private void getData() {
        // With PAGEINDEX 2 and PAGESIZE 10 the parameter is "2/10", appended to the endpoint path.
        String param = PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(ReviseMTipRecordActivity.this.context, "Terminal/GetWarmTips/", param,
                new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString, Object paramObject) {
                        if (ReviseMTipRecordActivity.this.mListView != null) {
                            ReviseMTipRecordActivity.this.mListView.doneRefresh();
                            ReviseMTipRecordActivity.this.mListView.doneMore();
                        }
                        if ((paramInt == 1) && paramObject != null && ReviseMTipRecordActivity.this.mListView != null) {
                            String str = (String) paramObject;
                            JSONObject jsonObject = JSON.parseObject(str);
                            // Total counts all tips on the server, not just this page; getIntValue
                            // yields 0 when it is absent.
                            Num = jsonObject.getIntValue("Total");
                            String Rows = jsonObject.getString("Rows");
                            // Rows holds the JSON array of tips. The first page replaces the rows
                            // shown; later pages append to them.
                            List<Tip> listTemp = (ArrayList<Tip>) JSONObject.parseArray(Rows, Tip.class);
                            if (PAGEINDEX == 1) {
                                list.clear();
                            }
                            list.addAll(listTemp);
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    private void deleteTip(final Tip tip) {
        // The tip's guid is passed as the parameter on the path.
        NetAPIManager.requestReturnStrGet(ReviseMTipRecordActivity.this.context, "Terminal/DelWarmTips/", tip.guid,
                new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString, Object paramObject) {
                        // The progress dialog shown before the request is closed whatever the
                        // outcome.
                        progressDismiss();
                        if (paramInt == 1 && paramObject != null) {
                            String str = (String) paramObject;
                            // Success is judged by the response text containing "true"; anything
                            // else, or a failed request, shows the failure toast.
                            if (str.contains("true")) {
                                showToast("删除成功");
                                // The row is removed locally without reloading the page.
                                list.remove(tip);
                                myAdapter.notifyDataSetChanged();
                            } else {
                                showToast("删除失败");
                            }
                        } else {
                            showToast("删除失败");
                        }
                    }
                });
    }

    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (isRefresh) {
            // Refresh restarts at page 1, so getData clears the list, and load-more is enabled
            // again.
            PAGEINDEX = 1;
            getData();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
            return false;
        } else {
            // With Num 25 and 20 rows held, page 3 is requested; once 25 rows are held, load-more
            // stops and the bottom view is shown.
            if (Num <= list.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
                return false;
            } else {
                // The page number advances before the request, so getData appends the next 10
                // rows.
                PAGEINDEX++;
                getData();
                return false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops Tip events reaching an activity whose views are about to be unbound.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
