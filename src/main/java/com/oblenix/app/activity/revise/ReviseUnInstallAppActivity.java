/*
 * Lists the users in one department who have not installed the app, and lets the user text a
 * chosen subset of them. A refresh of the DynamicListView calls onRefreshOrMore, which fetches the
 * list into installStuList, the same list the adapter displays. Selection changes arrive as
 * EventBus string events that show or hide the send bar. sendMsg gathers the checked userGuids
 * into sb, and send posts them with the message text. After a successful send the bar is hidden
 * and the list refreshes again.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActivityUnInstallAppAdapter;
import com.oblenix.app.model.revise.InstallStu;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 未安装app 名单
 */
public class ReviseUnInstallAppActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.content)
    TextView content;
    @Bind(R.id.noData)
    TextView noData;
    @Bind(R.id.sendLayout)
    LinearLayout sendLayout;

    /**
     * Comes from the "departGuid" intent extra and is the only parameter of the list request.
     */
    String departGuid;//部门guid


    /**
     * The adapter holds this same list instance, so the list is changed in place (clear/addAll)
     * and never replaced.
     */
    List<InstallStu> installStuList;
    ReviseActivityUnInstallAppAdapter myAdapter;

    /**
     * Shared between sendMsg, which fills it, and send, which posts it as targetUserGuids; send
     * must only run right after sendMsg rebuilt it.
     */
    StringBuffer sb = new StringBuffer();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come before initView, which uses the bound views. initView must
        // also come before initData, because the doRefresh in initData only reaches
        // onRefreshOrMore through the listener that initView registers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_un_install_app);
        AndroidBug5497Workaround.assistActivity(this);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy; without it onEventMainThread
        // would never receive the selection events.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        departGuid = getIntent().getStringExtra("departGuid");

        installStuList = new ArrayList<>();
        myAdapter = new ReviseActivityUnInstallAppAdapter(context, installStuList);

        mListView.setAdapter(myAdapter);
        // Starts the first load: the list view calls back onRefreshOrMore with isRefresh true,
        // which runs getUnInstallAPP.
        mListView.doRefresh();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("未安装APP名单");
        mRight.setText("right");
        mRight.setVisibility(View.GONE);
        mListView.setDoMoreWhenBottom(false); // 不自动加载更多
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        // With loading more disabled, onRefreshOrMore is expected to be called only for refreshes.
        mListView.setIsCanDoMore(false);//为了不执行onMore
        // The send bar stays hidden until a "had_selected_un_install_app_people" event arrives.
        sendLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.left)
    public void left() {
        onBackPressed();
    }

    @OnClick(R.id.title)
    public void title() {
        onBackPressed();
    }

    @OnClick(R.id.send)
    public void sendMsg() {
        String contentStr = content.getText().toString().trim();
        sb.setLength(0);
        for (int i = 0; i < installStuList.size(); i++) {
            InstallStu installStu = installStuList.get(i);
            if (installStu.isCheck) {
                sb.append(installStu.userGuid).append(",");
            }
        }
        if (TextUtils.isEmpty(sb.toString())) {
            showToast("请选择短信接收人 !");
        } else if (!(TextUtils.isEmpty(contentStr))) {
            send(contentStr);
        } else {
            showToast("请输入短信内容!");
        }
    }

    /**
     * EventBus calls this on the main thread for every posted String; only the two selection
     * strings have an effect, and any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if ("had_selected_un_install_app_people".equals(event)) {
            sendLayout.setVisibility(View.VISIBLE);
        } else if ("no_selected_un_install_app_people".equals(event)) {
            sendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the department's list by GET with departGuid. A result code of 1 with a body means
     * success, and the body is parsed as a JSON array of InstallStu.
     */
    private void getUnInstallAPP() {
        NetAPIManager.requestReturnStrGet(context, "Msg/GetAppInstallStu/", departGuid, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // Runs before any result check, so the refresh indicator stops even when the
                // request fails or returns nothing.
                mListView.doneRefresh();
                if (paramInt == 1) {
                    if (paramObject != null) {
                        List<InstallStu> tempList = JSON.parseArray((String) paramObject, InstallStu.class);
                        // A null parse leaves the previous rows in place; an empty array clears
                        // them and falls into the no-data branch.
                        if (tempList != null) {
                            Log.i(TAG, "=====installStuList.size()=" + installStuList.size());
                            installStuList.clear();
                            installStuList.addAll(tempList);
                            myAdapter.notifyDataSetChanged();
                        }
                        // An empty list swaps the list for the noData text and hides the send bar.
                        if (installStuList.size() == 0) {
                            noData.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            sendLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void send(String content) {
        // Sender name and guid come from the stored session in sp; if either is empty nothing is
        // posted.
        if (TextUtils.isEmpty(sp.getName()) || TextUtils.isEmpty(sp.getGuid())) {
            showToast("发送失败，请稍后重试");
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userName", sp.getName());
        hashMap.put("userGuid", sp.getGuid());
        hashMap.put("content", content);
        hashMap.put("targetUserGuids", sb.toString());
        progressShow("正在发送..");
        NetAPIManager.requestReturnStrPost(context, "Msg/SendAppInstallSms", hashMap, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                progressDismiss();
                if (paramInt == 1) {
                    if (paramObject != null) {
                        // The response is expected to be a JSON object with a boolean SendResult
                        // and a text SendMsg that is shown when the send fails. A missing
                        // SendResult reads as false.
                        JSONObject jsonObject = JSONObject.parseObject((String) paramObject);
                        boolean SendResult = jsonObject.getBooleanValue("SendResult");
                        String SendMsg = jsonObject.getString("SendMsg");
                        if (SendResult) {
                            showToast("发送成功");
                            sendLayout.setVisibility(View.GONE);
                            // The refresh reloads the list, which discards the earlier check
                            // marks, so the send bar is hidden here to match.
                            mListView.doRefresh();
                        } else {
                            showToast("发送短信失败!" + SendMsg);

                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            getUnInstallAPP();
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
