/*
 * Shows the received-message list for the logged-in account, with one row per sender cached in a
 * local database and refreshed from the server. On create, the cached rows are read, sorted and
 * shown, and then the list is asked to refresh. A refresh goes through getAllReciveMsg, which
 * sends the last saved end time, replaces each returned sender's row inside one transaction, saves
 * the new end time and reloads the list from the database. Broadcasts can add one new message,
 * start a refresh, delete a sender's conversation, or switch to another account that shares the
 * same phone number; currentGuid and schGuid decide which account the queries and requests use. If
 * the phone number is missing, the teacher's profile is fetched first; the number is then used to
 * list those accounts and add their unread counts into the badge on the head image.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseReceiveMsgAdapter;
import com.oblenix.app.db.DBHelper;
import com.oblenix.app.db.ReceiveContentDBDAO;
import com.oblenix.app.db.ReceiveMsgDBDAO;
import com.oblenix.app.model.Msg;
import com.oblenix.app.model.revise.Message;
import com.oblenix.app.model.revise.SameTelPerson;
import com.oblenix.app.network.NetworkTool;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMainMsgUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.SortReceiveMsgUtil;
import com.oblenix.app.view.CircularImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已收消息
 */
public class ReviseReceiveMsgActivity extends BaseActivity implements
        DynamicListView.DynamicListViewListener, View.OnClickListener {

    /**
     * Badge showing unReadNum; it is hidden when that value is zero or less.
     */
    private TextView unreadMsgNum;
    private Button mLeft, mRight;
    private TextView mTitle, mNoData;
    private DynamicListView mListView;
    private int total;
    private ReviseReceiveMsgAdapter myAdapter;

    /**
     * True while a fetch is in flight. onRefreshOrMore and the system-message broadcast check it
     * so they don't start a second request.
     */
    private boolean isRefreshing = false;
    /**
     * Value sent as lastNoticeTime. getLastEndTime loads it before each fetch, and it is an empty
     * string when no record exists yet.
     */
    private String time = null;
    /**
     * Guid of the account whose messages are shown. It starts as the logged-in guid and changes
     * when another same-phone account is picked. Cached rows are keyed by the logged-in guid plus
     * this one.
     */
    private String currentGuid = "";

    /**
     * List the adapter shows once getContentFromDB hands it over; broadcasts edit it in place and
     * then notify the adapter.
     */
    private ArrayList<Msg.RowsBean> totalDataList;

    private ReceiveMsgDBDAO ReceiveMsgdb;
    private ReceiveContentDBDAO ReceiveContentdb;

    /**
     * School guid sent with each fetch; getAllReciveMsg calls the server only when both this and
     * currentGuid are non-empty.
     */
    private String schGuid;
    private boolean isFirst;// 第一次进入这个页面

    private CircularImage mHeadImg;
    private FrameLayout mhead;

    /**
     * Accounts sharing the teacher's phone number, indexed by selItem(). It starts empty, so
     * tapping the head image does nothing until GetPersonBySameTel fills it.
     */
    private List<SameTelPerson> sameTelPersonList = new ArrayList<SameTelPerson>();
    /**
     * Running badge total: each GetPersonUnReadTotal reply adds its count, and showUnreadNum
     * subtracts the selected account's count.
     */
    private int unReadNum = 0;

    private Handler handler = new Handler();

    /**
     * The order matters: initView creates mListView, initData attaches the adapter to it and
     * builds the DAOs, and loadData uses all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_receive_msg);
        registbroadcast();
        initView();
        initData();
        loadData();
    }

    @Override
    protected void initData() {
        super.initData();
        // currentGuid starts as the logged-in guid, so at first both database keys are the same
        // account.
        currentGuid = sp.getGuid();
        totalDataList = new ArrayList<Msg.RowsBean>();
        myAdapter = new ReviseReceiveMsgAdapter(context, totalDataList, sp);
        mListView.setAdapter(myAdapter);
        ReceiveMsgdb = new ReceiveMsgDBDAO(context);
        ReceiveContentdb = new ReceiveContentDBDAO();

        schGuid = sp.getSchGuid();
        isFirst = true;
    }

    /**
     * Shows the cached rows right away, so the screen is filled before any network reply arrives.
     */
    private void loadData() {
        ArrayList<Msg.RowsBean> RowsBeanLists = ReceiveContentdb.getAll(
                sp.getGuid(), currentGuid);
        SortReceiveMsgUtil sort = new SortReceiveMsgUtil();
        Collections.sort(RowsBeanLists, sort);

        // The adapter gets this separate sorted list, not totalDataList; getContentFromDB puts
        // totalDataList back in later.
        myAdapter.setList(RowsBeanLists);
        // 刷新数据
        mListView.doRefresh();

        // With no stored phone, the teacher profile is downloaded on a worker thread, and
        // parseJsonData then continues to GetPersonBySameTel; otherwise the lookup starts
        // directly.
        if (TextUtils.isEmpty(sp.getTel())) {// 获取老师信息，看tel是否为空
            new Thread(getInfoRunnable).start();
        } else {
            // 获取与此人有相同手机号码的帐号
            GetPersonBySameTel();
        }

    }

    /**
     * 读取上次获取消息的截止时间，没有记录则新建一条空记录
     */
    private void getLastEndTime() {
        time = ReceiveMsgdb.querylastNoticeTime(sp.getGuid(), currentGuid);
        // A null result means no record exists yet for this pair of guids. A row with an empty
        // time is inserted, and the empty string is sent as lastNoticeTime on this fetch.
        if (time == null) {
            time = "";
            ReceiveMsgdb.insert("", sp.getGuid(), currentGuid);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mNoData = (TextView) findViewById(R.id.noData);

        mHeadImg = (CircularImage) findViewById(R.id.mHeadImg);
        mhead = (FrameLayout) findViewById(R.id.mhead);
        unreadMsgNum = (TextView) findViewById(R.id.unreadMsgNum);

        mTitle.setText("已收消息");
        mRight.setText("编辑");
        mRight.setVisibility(View.GONE);

        mHeadImg.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);

        mListView = (DynamicListView) findViewById(R.id.listView);
        // Load-more at the bottom is on, but when onRefreshOrMore gets a false flag it just closes
        // the load-more indicator.
        mListView.setDoMoreWhenBottom(true);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
    }

    @Override
    public void onClick(View v) {
        // mRight is hidden and has no case here, so its clicks do nothing.
        switch (v.getId()) {
            case R.id.left: // 返回
                onBackPressed();
                break;
            case R.id.mHeadImg:
                // The account popup opens only after at least one same-phone account has been
                // loaded.
                if (sameTelPersonList != null && sameTelPersonList.size() > 0) {
                    View contentView = LayoutInflater.from(context).inflate(
                            R.layout.popupwindow, null);
                    showAccountPopup(contentView, mHeadImg, sameTelPersonList);
                }
                break;
        }
    }

    /**
     * The account popup, its broadcast and its chosen index; the parent's tab
     * (MessageStuMainActivity) has its own, so other screens' list popups don't switch it.
     */
    protected void showAccountPopup(View contentView, View anchor, List<SameTelPerson> list) {
        new PopupWindowMainMsgUtils(context, contentView, anchor, list, true);
    }

    /**
     * Action that registbroadcast listens for and onReceive matches to switch accounts.
     */
    protected String selPopupAction() {
        return "action_selPopupItem";
    }

    /**
     * Index of the chosen account in sameTelPersonList. It is kept in a static field of Constant,
     * so it outlives this activity instance.
     */
    protected int selItem() {
        return Constant.selItem;
    }

    protected void setSelItem(int i) {
        Constant.selItem = i;
    }

    /**
     * Sends the end time saved from the previous successful reply for this account, then caches
     * the returned sender rows, replacing any older ones.
     */
    private void getAllReciveMsg() {

        // 判断这两个的值是否为空
        if (TextUtils.isEmpty(schGuid) || TextUtils.isEmpty(currentGuid)) {
            // Without both guids, both list spinners are closed so the list does not stay stuck
            // refreshing.
            isRefreshing = false;
            mListView.doneMore();
            mListView.doneRefresh();
            return;
        }

        getLastEndTime();
        // Set before the request is sent, so refreshes that overlap are ignored until the callback
        // clears it.
        isRefreshing = true;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("lastNoticeTime", time);
        hashMap.put("schGuid", schGuid);
        hashMap.put("userGuid", currentGuid);
        NetAPIManager.requestReturnStrPostNoCache(context, "Msg/GetAllReciveMsgV3",
                hashMap, new DataCallBack() {

                    @Override
                    public void processData(int what, String id, Object msg) {
                        // what == 1 with a body is the success case; anything else ends the
                        // refresh without touching the database.
                        if (what == 1 && msg != null) {
                            Msg messages = JSON.parseObject(msg.toString(), Msg.class);
                            if (messages == null) {
                                isRefreshing = false;
                                mListView.doneMore();
                                mListView.doneRefresh();

                            } else {
                                total = messages.Total;
                                ArrayList<Msg.RowsBean> lists = messages.Rows;

                                // The deletes, inserts and end-time update share one transaction.
                                // If any of them throws, setTransactionSuccessful is skipped and
                                // endTransaction rolls back the changes made through this
                                // database, so the saved end time cannot move ahead of rows that
                                // failed to save.
                                DBHelper.getInstance().getWritableDatabase()
                                        .beginTransaction();
                                try {
                                    // 联系人的消息内容
                                    if (lists != null && lists.size() > 0) {
                                        for (int i = 0; i < lists.size(); i++) {
                                            // 先删除与该联系人的旧记录，再插入新记录
                                            ReceiveContentdb.delete(sp.getGuid(), currentGuid, lists.get(i).userGuid);
                                            ReceiveContentdb.insert(lists.get(i), sp.getGuid());
                                        }
                                    }
                                    // 接收消息不为空
                                    if (lists != null) {
                                        // The end time moves forward whenever Rows is non-null,
                                        // even if it is empty; a null Rows leaves it as is, so the
                                        // same time is sent again next fetch.
                                        ReceiveMsgdb.update(sp.getGuid(), currentGuid, messages.flagEndTime);
                                    }
                                    DBHelper.getInstance().getWritableDatabase()
                                            .setTransactionSuccessful();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    DBHelper.getInstance().getWritableDatabase()
                                            .endTransaction();
                                }
                                // Reloads from the database, which also closes both spinners. It
                                // runs even when the transaction failed, and then shows the
                                // previous cache.
                                getContentFromDB();
                                isRefreshing = false;
                            }
                        } else {
                            isRefreshing = false;
                            mListView.doneMore();
                            mListView.doneRefresh();
                        }
                    }
                });
    }

    /**
     * Clears and refills totalDataList so the adapter keeps the same list object, then hands it
     * back to the adapter.
     */
    private void getContentFromDB() {

        totalDataList.clear();

        totalDataList
                .addAll(ReceiveContentdb.getAll(sp.getGuid(), currentGuid));

        SortReceiveMsgUtil sort = new SortReceiveMsgUtil();
        Collections.sort(totalDataList, sort);
        myAdapter.setList(totalDataList);
        mListView.doneRefresh();
        mListView.doneMore();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView,
                                   boolean isRefreshOrMore) {
        if (NetWorkUtil.isNetworkAvailable(this)) {
            if (isRefreshOrMore && !isRefreshing) {
                getAllReciveMsg();
            } else {
                mListView.doneMore();
            }
        } else {
            mListView.doneMore();
            mListView.doneRefresh();
            showToast("网络无连接");
        }
        return false;
    }

    /**
     * 监听收到的消息
     **/
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_message");
        intentFilter.addAction("action_sysmsg");
        intentFilter.addAction("ACTION_DEL_MSG");
        intentFilter.addAction(selPopupAction());
        // The flag exists from API 33; not-exported means only broadcasts from inside this app
        // reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_message")) {// 新消息。
                String smsGuid = intent.getStringExtra("smsGuid");
                // Fetches just that one message and merges it into the list instead of running a
                // full refresh.
                getOneSms(smsGuid);


            } else if (action.equals("action_sysmsg")) {// 系统
                // Skipped while a fetch is already running, since that fetch reloads the list when
                // it finishes.
                if (!isRefreshing)
                    mListView.doRefresh();

            } else if (action.equals("ACTION_DEL_MSG")) {// 删除消息
                Message msg = (Message) intent.getSerializableExtra("message");
                int position = intent.getIntExtra("position", 0);
                // The broadcast is ignored unless the position is in range and the row there
                // belongs to the same sender, so a mismatched position cannot remove another
                // sender's row.
                if (msg == null || msg.getUserGuid() == null
                        || position < 0 || position >= totalDataList.size()
                        || !msg.getUserGuid().equals(totalDataList.get(position).userGuid)) {
                    return;
                }

                // The row is removed from the screen list, then from the cache, then on the
                // server; the server call only logs its result.
                totalDataList.remove(position);
                myAdapter.notifyDataSetChanged();
                ReceiveContentdb.delete(sp.getGuid(), currentGuid, msg.getUserGuid());
                DeleteReciveSmsByUser(msg.getUserGuid(), currentGuid);

            } else if (action.equals(selPopupAction())) {// 另其他帐号登录并选择

                // selItem() holds the chosen index into sameTelPersonList. Guids, head
                // image and badge switch to that account before its messages are fetched.
                currentGuid = sameTelPersonList.get(selItem()).userGuid;
                schGuid = sameTelPersonList.get(selItem()).schGuid;
                BaseApplication.displayCircleImage(mHeadImg,
                        intent.getStringExtra("headurl"));
                if (myAdapter != null) {
                    myAdapter.setReciveUserHead(sameTelPersonList
                            .get(selItem()).headurl);
                }
                // The newly selected account's count is subtracted from the badge and set to zero,
                // because its messages are about to be shown.
                showUnreadNum();
                Log.i(TAG, "action_selPopupItem=======" + currentGuid);
                // Clearing first keeps the old account's rows off screen while the new account's
                // rows are fetched.
                if (totalDataList != null && totalDataList.size() > 0) {
                    totalDataList.clear();
                    myAdapter.notifyDataSetChanged();
                }

                getAllReciveMsg();
            }
        }
    };

    /**
     * 通过smsGuid获取单条消息
     *
     * @param smsGuid 短信标识
     **/
    public void getOneSms(String smsGuid) {
        // Request path is "smsGuid/loggedInGuid". The returned rows are merged only into
        // totalDataList and are not written to the local database here.
        String param = smsGuid + "/" + sp.getGuid();
        NetAPIManager.requestReturnStrGetNoCache(context, "MsgInfo/GetOneSmsNew/", param, new DataCallBack() {
            @Override
            public void processData(int what, String id, Object msg) {
                if (what == 1 && msg != null) {
                    if (!TextUtils.isEmpty(msg.toString())) {
                        List<Message> msgList = JSON.parseArray(msg.toString(), Message.class);
                        Message message;
                        if (msgList != null && msgList.size() > 0) {

                            for (int i = 0; i < msgList.size(); i++) {
                                message = msgList.get(i);
                                Msg.RowsBean rowsBean = new Msg.RowsBean();
                                rowsBean.userGuid = message.getUserGuid();
                                rowsBean.content = message.getContent();
                                rowsBean.headurl = message.getHeadurl();
                                rowsBean.imgs = message.getImgs();
                                rowsBean.reciveUserGuid = message.getReciveUserGuid();
                                // Integer.parseInt throws NumberFormatException if roleType is not
                                // numeric.
                                rowsBean.roleType = Integer.parseInt(message.getRoleType());
                                rowsBean.unReadTotal = 1;
                                rowsBean.sendTimeStr = message.getSendTimeStr();
                                rowsBean.userName = message.getUserName();
                                rowsBean.videos = message.getVideos();
                                rowsBean.voices = message.getVoices();
                                rowsBean.activityGuid = "00000000-0000-0000-0000-000000000000";

                                // Size is read before any insert, so adding at index 0 does not
                                // lengthen the scan. For example, with [A, B] and a message from
                                // B: j=0 does not match, j=1 matches, and B is replaced with
                                // unReadTotal one higher. With a message from C: no match, so at
                                // j=1 (size-1) C is added at the front, giving [C, A, B]. With an
                                // empty list, the row is added and the loop is skipped.
                                int size = totalDataList.size();
                                if (size == 0) {
                                    totalDataList.add(0, rowsBean);// 新增用户
                                }
                                for (int j = 0; j < size; j++) {
                                    if (totalDataList.get(j).userGuid.equals(message.getUserGuid())) {
                                        rowsBean.unReadTotal = totalDataList.get(j).unReadTotal + 1;
                                        totalDataList.set(j, rowsBean);// 更新数据
                                        break;
                                    }
                                    if (j == size - 1) {
                                        totalDataList.add(0, rowsBean);// 新增用户
                                    }
                                }
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除发送人发给接收人的消息
     */
    public void DeleteReciveSmsByUser(String sendUserGuid, String reciveUserGuid) {
        // Path is "sender/receiver". The reply is only checked for the text "true" and logged, so
        // the local removal stays even if the server refuses it.
        String s = sendUserGuid + "/" + reciveUserGuid;
        NetAPIManager.requestReturnStrGet(context, "MsgInfo/DeleteReciveSmsByUser/", s, new DataCallBack() {
            @Override
            public void processData(int what, String id, Object msg) {
                if (what == 1 && msg != null) {
                    if (msg.toString().contains("true")) {
                        Log.i(TAG, "删除成功");
                    } else {
                        Log.i(TAG, "删除失败");
                    }
                }
            }
        });
    }

    /**
     * 获取老师信息，看tel是否为空,不为空则获取账号信息
     */
    Runnable getInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the worker thread from loadData, so the blocking getJsonData call stays off
            // the main thread. A reply containing "NetWorkErr" is not parsed.
            if (!TextUtils.isEmpty(sp.getGuid())) {
                String urlStr = DataConstant.HttpUrl
                        + DataConstant.GetTeacherInfo + sp.getGuid();
                String s = NetworkTool.getJsonData(urlStr);
                Log.i(TAG, "教工个人资料============" + s);
                if (!s.contains("NetWorkErr"))
                    parseJsonData(s);
            }
        }

    };

    /**
     * 获取账号信息
     */
    public void GetPersonBySameTel() {
        // 获取账号信息
        Log.i(TAG, "sp.getTel()=========" + sp.getTel());
        if (!TextUtils.isEmpty(sp.getTel())) {
            NetAPIManager.requestReturnStrGetNoCache(context, "Msg/GetPersonBySameTel/", sp.getTel(),
                    new DataCallBack() {
                        @Override
                        public void processData(int what, String id, Object msg) {
                            if (what == 1 && msg != null) {
                                // The server's list replaces the current one completely.
                                sameTelPersonList = (ArrayList<SameTelPerson>) JSON.parseArray(msg.toString(), SameTelPerson.class);
                                if (sameTelPersonList != null && sameTelPersonList.size() > 0) {
                                    // The head frame is shown only when at least one account came
                                    // back.
                                    mhead.setVisibility(View.VISIBLE);
                                    BaseApplication.displayCircleImage(mHeadImg, sp.getImg());
                                    // 查询帐号底下未读消息总数
                                    new Thread(GetPersonUnReadTotalRunnable)
                                            .start();
                                }

                            }
                        }
                    });

        }
    }

    /**
     * 查询帐号底下未读消息总数
     */
    Runnable GetPersonUnReadTotalRunnable = new Runnable() {
        @Override
        public void run() {
            // Records the index of the logged-in account in selItem(), and requests the
            // unread total for every account, including that one.
            for (int i = 0; i < sameTelPersonList.size(); i++) {
                if (BaseApplication.getSP().getGuid()
                        .equals(sameTelPersonList.get(i).userGuid)) {
                    setSelItem(i);
                }
                GetPersonUnReadTotal(i);
            }
        }

    };

    /**
     * i is final so the callback writes the count back into the same slot. Replies can arrive in
     * any order. For example, with the selected account at 3 and another at 5 (the selected one
     * starting at 0): if 5 arrives first, the badge shows 5, and then 3 adds and removes itself;
     * if 3 arrives first, 3-3=0, and then 5 gives 5. Either way the badge ends at 5.
     */
    public void GetPersonUnReadTotal(final int i) {
        final SameTelPerson person = sameTelPersonList.get(i);
        NetAPIManager.requestReturnStrGet(context, "Msg/GetPersonUnReadTotal/", person.schGuid + "/" + person.userGuid,
                new DataCallBack() {
                    @Override
                    public void processData(int what, String id, Object msg) {
                        if (what == 1 && msg != null) {
                            // Integer.parseInt throws if the reply is not a plain integer.
                            int temp = Integer.parseInt(msg.toString());
                            person.unReadNum = temp;
                            sameTelPersonList.set(i, person);
                            unReadNum = unReadNum + temp;
                            showUnreadNum();
                        }
                    }
                });
    }

    /**
     * 提醒未读消息总数
     */
    private void showUnreadNum() {
        // Requires a non-empty sameTelPersonList and a valid selItem(). Setting the selected count
        // to zero afterwards means repeated calls never subtract it twice, so the badge counts
        // only the other accounts' unread messages.
        unReadNum = unReadNum - sameTelPersonList.get(selItem()).unReadNum;
        sameTelPersonList.get(selItem()).unReadNum = 0;
        if (unReadNum > 0) {
            unreadMsgNum.setVisibility(View.VISIBLE);
            unreadMsgNum.setText(unReadNum + "");
        } else {
            unreadMsgNum.setVisibility(View.GONE);
        }
    }

    /**
     * 解析个人资料json
     *
     * @param jsonData 个人资料json字符串
     */
    public void parseJsonData(String jsonData) {
        try {
            JSONObject job = new JSONObject(jsonData);
            // Keeps only the first 10 characters of a non-empty birthday.
            if (job.getString("birthday").length() > 0)
                sp.setBirthday(job.getString("birthday").substring(0, 10));
            else
                sp.setBirthday("");
            // getString and getInt throw JSONException on a missing key. Parsing then stops there,
            // and the fields already set stay stored.
            sp.setEntryDay(job.getString("cominin"));
            sp.setSex(job.getInt("sex"));
            sp.setEducationalBackground(job.getInt("education"));
            sp.setEmail(job.getString("email"));
            sp.setGraduateSchool(job.getString("graduated"));
            sp.setProle(job.getString("grpName"));
            sp.setCurrentAddress(job.getString("nowAddress"));
            sp.setPost(job.getInt("post"));
            sp.setHouseHoldAddress(job.getString("cardAddress"));
            sp.setDepartment(job.getString("prtName"));
            sp.setTitle(job.getString("scale"));
            // tel must be stored before GetPersonBySameTel, which reads it back from sp; here that
            // call runs on the getInfoRunnable worker thread.
            sp.setTel(job.getString("tel"));
            GetPersonBySameTel();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done in onCreate through registbroadcast.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
