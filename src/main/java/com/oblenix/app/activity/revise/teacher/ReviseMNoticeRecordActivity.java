/*
 * Lists previously published standby notices a page at a time and lets the user delete one. The
 * list view's refresh and load-more both call onRefreshOrMore, which sets PAGEINDEX and calls
 * getData; getData's callback replaces or extends list and refreshes the adapter. A long press
 * opens a popup for the chosen notice. A Notice event with type 200 received through EventBus asks
 * for confirmation and then calls deleteNotice, which removes the notice from list when the server
 * reply contains true. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.oblenix.app.activity.revise.teacher;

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
import com.oblenix.app.adapter.revise.ReviseMNoticeRecordAdapter;
import com.oblenix.app.model.revise.Notice;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReviseMNoticeRecordActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {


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

    ReviseMNoticeRecordAdapter myAdapter;
    PopupWindowMsgUtils popu;
    /**
     * Shared with the adapter, so changes show after notifyDataSetChanged; long-press positions
     * index it at position - 1.
     */
    List<Notice> list = new ArrayList<>();
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * One-based page number to fetch next; reset to 1 on refresh and incremented only when
     * load-more still has rows to fetch.
     */
    int PAGEINDEX = 1;
    int PAGESIZE = 10;
    /**
     * Total row count from the last reply; load-more stops once list holds at least this many.
     */
    int Num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_notice_record);
        // Registration happens before any load starts, and onEventMainThread is the method
        // EventBus calls here for posted Notice events.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initView();
        initData();
        // The first load starts through the list view's refresh only when a network is available;
        // otherwise only a toast is shown and the list stays empty.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("历史记录");
        mRight.setVisibility(View.GONE);
        mListView.setDoMoreWhenBottom(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        myAdapter = new ReviseMNoticeRecordAdapter(context, list);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, and other positions are shifted by one into list, e.g.
                // position 3 opens the popup for list.get(2). Any popup already open is dismissed
                // before the new one replaces it.
                if (position >= 1) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    if (popu != null) {
                        if (popu.popupWindow != null) {
                            popu.popupWindow.dismiss();
                        }
                    }
                    popu = new PopupWindowMsgUtils(context, view, list.get(position - 1), position - 1);
                }
                return false;
            }
        });
    }

    @OnClick({R.id.left})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    private void getData() {
        // Page and size form the path suffix, e.g. page 2 with size 10 gives 2/10 after
        // Terminal/GetStandBy/.
        String params = PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "Terminal/GetStandBy/", params, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                // Both the refresh and load-more indicators are stopped whatever the result; the
                // null checks skip all work once onDestroy has unbound the views.
                if (mListView != null) {
                    mListView.doneRefresh();
                    mListView.doneMore();
                }
                if (code == 1 && obj != null && mListView != null) {
                    JSONObject myResult = JSON.parseObject((String) obj);
                    Num = myResult.getIntValue("Total");
                    String Rows = myResult.getString("Rows");
                    ArrayList<Notice> listTemp = (ArrayList<Notice>) com.alibaba.fastjson.JSONObject.parseArray(Rows, Notice.class);
                    // The first page replaces the whole list; later pages append their rows.
                    if (PAGEINDEX == 1) {
                        list.clear();
                    }
                    list.addAll(listTemp);
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted Notice. Type 200 is a delete request:
     * with a network, a confirmation dialog is shown and deletion starts on confirm. Any other
     * type just goes back.
     */
    public void onEventMainThread(final Notice notice) {
        if (notice.type == 200) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                ToastUtil.showDialogRevise(context, "确定删除该待机通知？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressShow("正在删除..");
                        deleteNotice(notice);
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

    private void deleteNotice(Notice notice) {
        NetAPIManager.requestReturnStrGet(context, "Terminal/DelStandBy/", notice.guid, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1 && obj != null) {
                    String result = (String) obj;
                    // Success is judged only by the reply text containing true; list.remove then
                    // drops the first element equal to the event's notice.
                    if (result.contains("true")) {
                        showToast("删除成功");
                        list.remove(notice);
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

    @Override
    public boolean onRefreshOrMore(DynamicListView view, boolean isRefresh) {
        if (isRefresh) {
            PAGEINDEX = 1;
            getData();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            if (Num <= list.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getData();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further Notice events reaching this activity once it is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
