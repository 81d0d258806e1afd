/*
 * Shows a teacher's sent messages as a paged list grouped by date, with tabs for the user's own
 * messages and for parent, teacher and system messages, plus search, multi-select deletion and
 * voice prefetching. Refresh and load-more callbacks from the list arrive in onRefreshOrMore,
 * which calls searchMsg. searchMsg posts the page, search text and tab to the server and merges
 * the returned rows into myBulkMessages. It also caches the first page to a file and starts
 * DownloadMediaService for the voice URLs. Without a network, searches fall back to getDataFromDB,
 * which reads rows stored locally for the current tab. The shared fields PAGEINDEX, type, isMine
 * and searchContent drive every request, so a tab switch or refresh resets them before the list
 * reloads.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSendMsgAdapter;
import com.oblenix.app.db.DBHelper;
import com.oblenix.app.db.ReceiveSendMsgRowsDB;
import com.oblenix.app.db.ReceiveSendMsgTimeDBDAO;
import com.oblenix.app.model.revise.BulkMessage;
import com.oblenix.app.model.revise.SendMsgTime;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.RoleType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能:教师发短信-----已发短信(新)
 */
public class ReviseSendMsgActivitynew extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {
    /**
     * Backing list shown by myAdapter. searchMsg changes it in place, while getDataFromDB replaces
     * it with a new list and then hands that list to the adapter through setList.
     */
    private List<BulkMessage> myBulkMessages;
    /**
     * Local store of message rows keyed by login guid and tab type. getDataFromDB reads it,
     * searchMsgNew fills it, and delete removes rows from it.
     */
    private ReceiveSendMsgRowsDB sendMsgRowsDB;
    private Button mLeft, mRight, mDelete;
    private TextView mTitle, mNoData;
    private EditText findET;
    private ImageButton clean, findBtn;
    private DynamicListView mListView;
    /**
     * One player is shared with the adapter for voice playback. It is stopped in onStop and
     * released in onDestroy.
     */
    MediaPlayer mMediaPlayer;
    /**
     * One-based page number sent to the server. Refresh and search reset it to 1, load-more
     * increments it, and a failed load-more steps it back.
     */
    private int PAGEINDEX = 1;
    /**
     * Page size sent with every searchMsg request. The local path in getDataFromDB uses its own
     * fixed factor of 10 instead.
     */
    private int PAGESIZE = 10;
    /**
     * Total row count reported by the last successful server reply. onRefreshOrMore compares it
     * with myBulkMessages.size() to decide whether another page exists.
     */
    private int Num = 0;
    private TextView mMine, mParents, mTeachers, mSystem;
    private View mMineLine, mParentsLine, mTeachersLine, mSystemLine;
    private LinearLayout mKindLayout;
    /**
     * True only on the own-messages tab. It selects the request endpoint and which guid goes to
     * the detail screen, and it controls whether the manage button can show.
     */
    private boolean isMine = true;
    private ReviseSendMsgAdapter myAdapter;
    private int type = 3;// 0 家长，1 老师，2 系统，3 自己
    //查询时间记录
    private SendMsgTime time;
    /**
     * Stored time records for the current user and type. getSendMsgEndTime sets this field, and
     * the searchMsgNew callback reads it later to see whether any window existed before.
     */
    private List<SendMsgTime> list;
    private ReceiveSendMsgTimeDBDAO timeDB;
    private boolean isFirstType0 = true;
    private boolean isFirstType1 = true;
    private boolean isFirstType2 = true;
    private int total;//记录总数 null则为0
    /**
     * Name of the file under the user's guid where searchMsg caches the raw first-page reply. Each
     * tab sets its own name, so tabs do not overwrite each other's cache.
     */
    String fileName = "GetSmsTeacherSmsSend";
    private String interfaceName;
    String searchContent = "";
    /**
     * Set to true on every refresh. It chooses between the first and second stored time record in
     * getSendMsgEndTime and how new windows are recorded in searchMsgNew.
     */
    private boolean isFirst = true;


    /**
     * Runs initView, then initData, then loadData. initData attaches the adapter to the list found
     * in initView, and loadData starts a refresh only after the adapter and DAOs exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_send_msg);
        initView();
        initData();
        loadData();
    }

    @Override
    protected void initData() {
        super.initData();
        myBulkMessages = new ArrayList<>();
        // The player is created before the adapter because the adapter receives it in its
        // constructor.
        mMediaPlayer = new MediaPlayer();
        myAdapter = new ReviseSendMsgAdapter(context, myBulkMessages, sp, mMediaPlayer);
        mListView.setAdapter(myAdapter);
        timeDB = new ReceiveSendMsgTimeDBDAO();
        sendMsgRowsDB = new ReceiveSendMsgRowsDB();
    }

    private void loadData() {
        // Starts the first load through the list's refresh mechanism instead of calling searchMsg
        // directly, so the refresh indicator and onRefreshOrMore's page reset apply to the first
        // load too.
        mListView.doRefresh();

    }

    @Override
    protected void initView() {
        super.initView();
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        findET = (EditText) findViewById(R.id.findET);
        clean = (ImageButton) findViewById(R.id.clean);
        findBtn = (ImageButton) findViewById(R.id.findBtn);
        mNoData = (TextView) findViewById(R.id.noData);
        mListView = (DynamicListView) findViewById(R.id.listView);
        // Registers this activity for both refresh and load-more, so both gestures arrive in
        // onRefreshOrMore.
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mDelete = (Button) findViewById(R.id.delete);
        mKindLayout = (LinearLayout) findViewById(R.id.kindLayout);
        mMine = (TextView) findViewById(R.id.mine);
        mMineLine = findViewById(R.id.mineLine);
        mParents = (TextView) findViewById(R.id.parents);
        mParentsLine = findViewById(R.id.parentsLine);
        mTeachers = (TextView) findViewById(R.id.teachers);
        mTeachersLine = findViewById(R.id.teachersLine);
        mSystem = (TextView) findViewById(R.id.system);
        mSystemLine = findViewById(R.id.systemLine);
        mTitle.setText("已发消息");
        mRight.setText("管理");
        mRight.setVisibility(View.VISIBLE);
        // Array order must match the index changeTabState receives: 0 own, 1 parents, 2 teachers,
        // 3 system.
        textViews = new TextView[]{mMine, mParents, mTeachers, mSystem};
        viewLines = new View[]{mMineLine, mParentsLine, mTeachersLine, mSystemLine};
        // Main teachers and teachers hide the tab bar, leaving only the user's own messages. The principal role shows it.
        // Other roles keep the layout's default visibility.
        if (sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER) {
            mKindLayout.setVisibility(View.GONE);
        } else if (sp.getRole() == RoleType.PRINCIPAL) {
            mKindLayout.setVisibility(View.VISIBLE);
        }

        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        findBtn.setOnClickListener(this);
        clean.setOnClickListener(this);

        mMine.setOnClickListener(this);
        mParents.setOnClickListener(this);
        mTeachers.setOnClickListener(this);
        mSystem.setOnClickListener(this);

        mDelete.setOnClickListener(this);

        findET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the search box has text.
                if (TextUtils.isEmpty(s.toString())) {
                    clean.setVisibility(View.GONE);
                } else {
                    clean.setVisibility(View.VISIBLE);
                }
            }
        });
        findET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                switch (actionId) {
                    // Only the keyboard's search action is handled. Every action, including
                    // others, returns true, so the event is always reported as consumed.
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (NetWorkUtil.isNetworkAvailable(context)) {
                            // Online searches restart from the first page, so earlier pages are
                            // not mixed with the new results.
                            PAGEINDEX = 1;
                            searchMsg();
                        } else {
                            showToast("网络无连接");
                            searchContent = findET.getText().toString();
                            if (searchContent == null || searchContent.length() == 0)
                                searchContent = "";
                            // Offline, the local query runs after a one-second delay, just after
                            // the no-network toast appears. The content is captured into the
                            // searchContent field before the delay.
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getDataFromDB(searchContent);
                                }
                            }, 1000);
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is not treated as a message. Every other position maps to
                // myBulkMessages index position - 1, so for example a tap at position 3 opens the
                // third message.
                if (position != 0) {
                    Intent intent = new Intent(context, ReviseTeacherSmsSendActivity.class);
                    intent.putExtra("BulkMessage", (Serializable) myBulkMessages.get(position - 1));
                    intent.putExtra("headGuid", myBulkMessages.get(position - 1).guid);
                    // For the user's own messages the sender is the logged-in user. For other tabs
                    // the sender is the message's own userGuid. The isMine flag is passed only in
                    // the first case.
                    if (isMine) {
                        intent.putExtra("isMine", isMine);
                        intent.putExtra("sendGuid", sp.getGuid());
                    } else {
                        intent.putExtra("sendGuid", myBulkMessages.get(position - 1).userGuid);
                    }
                    intent.putExtra("sendName", myBulkMessages.get(position - 1).username);
                    intent.putExtra("sendHead", myBulkMessages.get(position - 1).headUrl);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // The visibility of the delete button decides the direction: if it is visible,
                // edit mode is left; if not, it is entered. Note that isEdit(true) means leaving
                // edit mode.
                if (mDelete.isShown()) {
                    isEdit(true);
                } else {
                    isEdit(false);
                }
                break;
            case R.id.clean:
                // Clearing the text and the list before searchMsg reloads page 1 with an empty
                // search, showing the unfiltered list again.
                findET.setText("");
                PAGEINDEX = 1;
                myBulkMessages.clear();
                myAdapter.notifyDataSetChanged();
                searchMsg();
                break;
            case R.id.findBtn:
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    PAGEINDEX = 1;
                    searchMsg();
                } else {
                    showToast("网络无连接");
                    searchContent = findET.getText().toString();
                    if (searchContent == null || searchContent.length() == 0)
                        searchContent = "";
                    // Offline, the typed text is matched against locally stored rows for the
                    // current tab, with no delay, unlike the keyboard search path.
                    getDataFromDB(searchContent);
                }
                break;
            case R.id.delete:
                // Collects the guids of checked rows as a comma-separated string with a trailing
                // comma. For example, two checked rows g1 and g2 give "g1,g2,". An empty result
                // means nothing is checked.
                final StringBuffer guids = new StringBuffer();
                for (int i = 0; myBulkMessages != null
                        && i < myBulkMessages.size(); i++) {
                    if (myBulkMessages.get(i).isChecked) {
                        guids.append(myBulkMessages.get(i).guid).append(",");
                    }
                }
                if (guids.toString().length() > 0) {
                    // Deletion runs only after the user confirms in the dialog. The guids buffer
                    // is final so the dialog callback can read it.
                    ToastUtil.showDialogRevise(context, "确定删除已选中的消息？",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delete(guids.toString());
                                    dialog.dismiss();
                                }
                            });
                } else {
                    showToast("请先选择消息..");
                }

                break;


            case R.id.mine:
                findET.setText("");
                isMine = true;
                type = 3;
                changeTabState(0);
                // searchMsg sets interfaceName again from isMine on every load, so this value is
                // replaced once the refresh reaches searchMsg.
                interfaceName = "Msg/GetSmsTeacherSmsSend/";
                fileName = "GetSmsTeacherSmsSend";
                // The list is emptied and redrawn before doRefresh, so rows from the previous tab
                // never show under the new tab.
                myBulkMessages.clear();
                myAdapter.notifyDataSetChanged();
                mListView.doRefresh();
                break;
            case R.id.parents:
                findET.setText("");
                type = 0;
                isMine = false;
                // Other-user tabs use the cache file name with the type appended, for example type
                // 0 gives GetSmsTeacherSmsSendOther0.
                fileName = "GetSmsTeacherSmsSendOther" + type;
                myBulkMessages.clear();
                myAdapter.notifyDataSetChanged();
                mListView.doRefresh();
                // Leaving edit mode and hiding the manage button, because deletion is offered only
                // on the own-messages tab. searchMsg also keeps the button hidden while isMine is
                // false.
                isEdit(true);

                changeTabState(1);
                mRight.setVisibility(View.GONE);
                break;
            case R.id.teachers:
                findET.setText("");
                isEdit(true);
                isMine = false;
                type = 1;
                fileName = "GetSmsTeacherSmsSendOther" + type;
                myBulkMessages.clear();
                myAdapter.notifyDataSetChanged();
                mListView.doRefresh();
                mRight.setVisibility(View.GONE);
                changeTabState(2);
                break;
            case R.id.system:
                findET.setText("");
                mRight.setVisibility(View.GONE);
                isEdit(true);
                isMine = false;
                changeTabState(3);
                type = 2;
                myBulkMessages.clear();
                myAdapter.notifyDataSetChanged();
                fileName = "GetSmsTeacherSmsSendOther" + type;
                mListView.doRefresh();
                break;


            default:
                break;
        }
    }

    /**
     * Builds and posts one page request from the shared fields, then merges the reply into
     * myBulkMessages. On page 1 the list is replaced; on later pages rows are appended.
     */
    private void searchMsg() {
        searchContent = findET.getText().toString();
        if (searchContent == null || searchContent.length() == 0)
            searchContent = "";
        // Num is reset before the request, so until a reply arrives, a load-more with an empty
        // list sees Num equal to the size and stops.
        Num = 0;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("pageIndex", PAGEINDEX + "");
        hashMap.put("pageSize", PAGESIZE + "");
        hashMap.put("searchContent", searchContent);
        hashMap.put("userGuid", sp.getGuid());
        // The own-messages endpoint needs only the user guid. Other-user tabs also send the school
        // guid and the tab type.
        if (isMine) {
            interfaceName = "Msg/PostSmsTeacherSmsSend";
        } else {
            interfaceName = "Msg/PostSmsTeacherSmsSendOther";

            hashMap.put("schGuid", sp.getSchGuid());
            hashMap.put("type", type + "");
        }
        // The tab type at request time is captured. If the user switches tabs before the reply
        // arrives, the reply is dropped. For example, a request made with type 3 returns while
        // type is 0 and is ignored, so it cannot fill the new tab.
        final int requestType = type;
        NetAPIManager.requestReturnStrPostNoCache(context, interfaceName, hashMap,
                new DataCallBack() {

                    @Override
                    public void processData(int ackid, String tag, Object obj) {
                        if (requestType != type) {
                            return;
                        }
                        if (ackid == 1 && obj != null) {
                            JSONObject jsonObject = JSON.parseObject((String) obj);
                            // Rows and Total come from the same reply object. Total becomes Num
                            // for the load-more check in onRefreshOrMore.
                            ArrayList<BulkMessage> BulkMessages = (ArrayList<BulkMessage>) JSON.parseArray(jsonObject.getString("Rows"), BulkMessage.class);
                            Num = jsonObject.getIntValue("Total");
                            if (PAGEINDEX == 1) {
                                // Only the first page's raw reply is written to the per-user cache
                                // file named by fileName. Later pages are not cached.
                                FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/" + fileName);
                                if (BulkMessages != null) {
                                    // On page 1 the returned rows replace the current list. A null
                                    // Rows value leaves the list unchanged.
                                    if (myBulkMessages.size() > 0) {
                                        myBulkMessages.clear();
                                        myBulkMessages.addAll(BulkMessages);
                                    } else {
                                        myBulkMessages.addAll(BulkMessages);
                                    }
                                }
                            } else if (BulkMessages != null) {
                                myBulkMessages.addAll(BulkMessages);
                            }

                            // An empty result shows the no-data text and hides the manage button.
                            // With rows, the button shows only on the own-messages tab.
                            if (myBulkMessages == null || myBulkMessages.size() == 0) {
                                mNoData.setVisibility(View.VISIBLE);
                                mRight.setVisibility(View.GONE);
                            } else {
                                mNoData.setVisibility(View.GONE);
                                if (isMine) {
                                    mRight.setVisibility(View.VISIBLE);
                                } else {
                                    mRight.setVisibility(View.GONE);
                                }
                            }


                            // Assigns date groups in list order by comparing each row's formatted
                            // send date with the previous row's. For example, days A, A, B give
                            // group 0, 0, 1 with isGroup true, false, true, so only the first row
                            // of each day is marked as a group start. The pass covers the whole
                            // list, because appended rows may continue the last day of the
                            // previous page.
                            for (int i = 0; i < myBulkMessages.size(); i++) {
                                BulkMessage myHomework = myBulkMessages.get(i);
                                String date;
                                date = new DateFormatUtil().parseDateForGrowRecord(myHomework.sendTimeStr);

                                if (i == 0) {
                                    myHomework.group = 0;
                                    myHomework.isGroup = true;
                                } else {
                                    String leftDate = new DateFormatUtil().parseDateForGrowRecord(myBulkMessages.get(i - 1).sendTimeStr);
                                    if (date.equals(leftDate)) {
                                        myHomework.group = myBulkMessages.get(i - 1).group;
                                        myHomework.isGroup = false;
                                    } else {
                                        myHomework.group = myBulkMessages.get(i - 1).group + 1;
                                        myHomework.isGroup = true;
                                    }
                                }
                            }

                            // Every non-empty voice URL in the list is handed to
                            // DownloadMediaService, with no check for files already present.
                            // downloadMeida, used by the local path, does filter those.
                            List<String> pathList = new ArrayList<String>();
                            for (int i = 0; i < myBulkMessages.size(); i++) {
                                if (!TextUtils.isEmpty(myBulkMessages.get(i).voices)) {
                                    pathList.add(myBulkMessages.get(i).voices);
                                }
                            }
                            Intent intent = new Intent(context, DownloadMediaService.class);
                            intent.putExtra("pathList", (Serializable) pathList);
                            startService(intent);
                            // Both indicators are stopped, because this reply may answer either a
                            // refresh or a load-more.
                            mListView.doneRefresh();
                            mListView.doneMore();
                            myAdapter.notifyDataSetChanged();

                            // On a first page the list scrolls back to the top, so a new search or
                            // tab does not open mid-list.
                            if (PAGEINDEX == 1 && myBulkMessages.size() > 0) {
                                mListView.setSelection(0);
                            }
                        } else {
                            // On a failed reply the current list is kept, a failed load-more
                            // steps its page back and the refresh and load-more indicators are stopped.
                            if (PAGEINDEX > 1) {
                                PAGEINDEX--;
                            }
                            mListView.doneMore();
                            mListView.doneRefresh();
                        }
                    }
                });

    }

    /**
     * Fetches rows for the stored time window and saves them into the local row table, recording
     * the new window boundaries in timeDB. It always ends by showing rows from the local database.
     * A missing reply, an unparsable body or a null Rows value goes straight to the local read.
     */
    private void searchMsgNew() {
        searchContent = findET.getText().toString();
        if (searchContent == null || searchContent.length() == 0)
            searchContent = "";

        // This also stores the full list of time records in the list field, which the callback
        // below reads to see whether any window existed before.
        time = getSendMsgEndTime();//本地记录的查询时间段

        if (null != time) {

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("flagBeginTime", time.flagBeginTime);
            hashMap.put("flagEndTime", time.flagEndTime);
            // Only the window bounds are sent, plus the type for other-user tabs. This request
            // carries no page or search parameters.
            if (isMine) {
                interfaceName = "Msg/PostSmsTeacherSmsSend";
            } else {
                interfaceName = "Msg/PostSmsTeacherSmsSendOther";
                hashMap.put("type", type + "");
            }
            NetAPIManager.requestReturnStrPostNoCache(context, interfaceName, hashMap,
                    new DataCallBack() {

                        @Override
                        public void processData(int ackid, String tag, Object obj) {

                            if (ackid == 1 && obj != null) {
                                JSONObject jsonObject = JSON.parseObject((String) obj);
                                if (jsonObject == null) {
                                    getDataFromDB(searchContent);
                                } else {
                                    ArrayList<BulkMessage> BulkMessages = (ArrayList<BulkMessage>) JSON.parseArray(jsonObject.getString("Rows"), BulkMessage.class);

                                    if (BulkMessages == null) {
                                        getDataFromDB(searchContent);
                                    } else {

                                        total = jsonObject.getIntValue("Total");
                                        String beginTime = jsonObject.getString("flagBeginTime");
                                        String endTime = jsonObject.getString("flagEndTime");

                                        // Row inserts and time-record changes happen in one
                                        // transaction. An exception skips
                                        // setTransactionSuccessful, so endTransaction in finally
                                        // ends without committing, and rows and time records are
                                        // kept or dropped together.
                                        DBHelper.getInstance().getWritableDatabase().beginTransaction();

                                        try {

                                            for (BulkMessage myFrindContactItem : BulkMessages) {
                                                // Each row is tagged with the current tab type and
                                                // login guid. These are the keys getDataFromDB later
                                                // filters on.
                                                myFrindContactItem.type = type + "";
                                                myFrindContactItem.loginGuid = sp.getGuid();
                                                sendMsgRowsDB.insert(myFrindContactItem);
                                            }

                                            if (BulkMessages != null && BulkMessages.size() > 0) {
                                                //之前没有记录
                                                if (null == list || list.size() == 0) {
                                                    SendMsgTime timeStartNew = new SendMsgTime(sp.getGuid(), type + "", "", beginTime);
                                                    SendMsgTime timeEndNew = new SendMsgTime(sp.getGuid(), type + "", endTime, "");
                                                    timeDB.insert(timeStartNew);
                                                    timeDB.insert(timeEndNew);
                                                }
                                                else {
                                                    // With earlier records, a refresh with a positive
                                                    // total stores two records and a later load stores
                                                    // one. Each is built from the consumed window and
                                                    // the reply's begin time.
                                                    if (isFirst && total > 0) {
                                                        SendMsgTime timeStartNew = new SendMsgTime(sp.getGuid(), type + "", time.flagBeginTime, beginTime);
                                                        SendMsgTime timeEndNew = new SendMsgTime(sp.getGuid(), type + "", time.flagEndTime, "");
                                                        timeDB.insert(timeStartNew);
                                                        timeDB.insert(timeEndNew);
                                                    } else if (!isFirst && total > 0) {
                                                        SendMsgTime timeStartNew = new SendMsgTime(sp.getGuid(), type + "", time.flagBeginTime, beginTime);
                                                        timeDB.insert(timeStartNew);
                                                    }
                                                }
                                            }
                                            // On a refresh whose consumed window had a non-empty
                                            // begin time, another record is stored from the
                                            // reply's end time.
                                            if (isFirst && !"".equals(time.flagBeginTime)) {
                                                SendMsgTime timeStartNew = new SendMsgTime(sp.getGuid(), type + "", endTime, "");
                                                timeDB.insert(timeStartNew);
                                            }

                                            //最后删除已使用的时间记录
                                            if (time != null) {
                                                // The window just used is deleted last, so it is not
                                                // picked again by getSendMsgEndTime.
                                                timeDB.delete(time);
                                            }

                                            DBHelper.getInstance().getWritableDatabase().setTransactionSuccessful();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            DBHelper.getInstance().getWritableDatabase().endTransaction();
                                        }
                                        // The result is always shown from the local table, even
                                        // after a successful download, so what is displayed
                                        // matches what was stored.
                                        getDataFromDB(searchContent);

                                    }

                                }

                            } else {
                                getDataFromDB(searchContent);
                            }
                        }
                    });
        }
    }

    /**
     * Stops both indicators, because the caller may be finishing either a refresh or a load-more.
     * The null check covers calls made before initView has run.
     */
    private void stopRefresh() {
        if (mListView != null) {
            mListView.doneMore();
            mListView.doneRefresh();
        }
    }

    /**
     * 从本地数据库获取短信最新记录时间
     */
    private SendMsgTime getSendMsgEndTime() {
        // With no stored records, the returned window has both bounds empty. Otherwise a refresh,
        // or a single record, uses the first record, and a later load uses the second. For
        // example, with three stored records and isFirst false, index 1 is returned.
        SendMsgTime endTime = new SendMsgTime();
        // The list field is set here as a side effect, and searchMsgNew relies on it afterwards.
        list = timeDB.getAll(sp.getGuid(), type + "");
        if (list == null || list.size() == 0) {
            endTime.flagBeginTime = "";
            endTime.flagEndTime = "";
        } else {
            if (isFirst || list.size() == 1) {
                endTime = list.get(0);
            } else if (list.size() > 1) {
                endTime = list.get(1);
            } else {
                getDataFromDB(searchContent);
            }
        }
        return endTime;
    }

    /**
     * 从本地获取数据
     */
    private void getDataFromDB(String searchContent) {

        // The visible list is emptied first so old rows disappear while the local query runs. The
        // query then replaces the list object entirely.
        myBulkMessages.clear();
        myAdapter.notifyDataSetChanged();
        //搜索内容为空则取全部，否则模糊查询
        if ("".equals(searchContent)) {
            // PAGEINDEX * 10 and 0 are passed to the DAO. For example, PAGEINDEX 2 passes 20, and
            // the size check below compares against the same 20.
            myBulkMessages = sendMsgRowsDB.getAll(sp.getGuid(), type + "", PAGEINDEX * 10, 0);
        } else {
            myBulkMessages = sendMsgRowsDB.getLike(sp.getGuid(), type + "", searchContent, PAGEINDEX * 10, 0);
        }


        // Fewer rows than requested means the local data is exhausted. For example, asking for 20
        // and receiving 14 shows the bottom view and disables further load-more.
        if (myBulkMessages.size() < PAGEINDEX * 10) {
            mListView.showBottomView();
            mListView.setIsCanDoMore(false);
        }

        // Applies the same date grouping as searchMsg: consecutive rows with the same formatted
        // date share a group number, and only the first of each is marked isGroup.
        for (int i = 0; i < myBulkMessages.size(); i++) {
            BulkMessage myHomework = myBulkMessages.get(i);
            String date = new DateFormatUtil().parseDateForGrowRecord(myHomework.sendTimeStr);
            if (i == 0) {
                myHomework.group = 0;
                myHomework.isGroup = true;
            } else {
                String leftDate = new DateFormatUtil().parseDateForGrowRecord(myBulkMessages.get(i - 1).sendTimeStr);
                if (date.equals(leftDate)) {
                    myHomework.group = myBulkMessages.get(i - 1).group;
                    myHomework.isGroup = false;
                } else {
                    myHomework.group = myBulkMessages.get(i - 1).group + 1;
                    myHomework.isGroup = true;
                }
            }

        }


        if (PAGEINDEX == 1 && myBulkMessages.size() > 0) {
            mListView.setSelection(0);
        }

        if (myBulkMessages == null || myBulkMessages.size() == 0) {
            mNoData.setVisibility(View.VISIBLE);
            mRight.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            if (isMine) {
                mRight.setVisibility(View.VISIBLE);
            } else {
                mRight.setVisibility(View.GONE);
            }
        }

        // The adapter still holds the list object it was built with, so setList is needed to give
        // it the newly created myBulkMessages.
        downloadMeida();
        myAdapter.setList(myBulkMessages);
        stopRefresh();
    }

    /**
     * Holds the local file path computed for the last voice URL checked in downloadMeida.
     */
    private String meidaPath;

    /**
     * @description 启动服务------下载录音
     */
    private void downloadMeida() {
        // Queues only voice files missing locally. The file name is the URL's last path segment
        // under Constant.MEDIA_PATH. For example, "x/y/clip" is checked as MEDIA_PATH + "/clip",
        // and URLs whose file exists are skipped.
        List<String> pathList = new ArrayList<String>();
        for (int i = 0; i < myBulkMessages.size(); i++) {
            String url = myBulkMessages.get(i).voices;
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            String[] arr = url.split("/");
            meidaPath = Constant.MEDIA_PATH + "/" + arr[arr.length - 1];
            if (!TextUtils.isEmpty(meidaPath) && !new File(meidaPath).exists()) {
                pathList.add(url);
            }

        }
        // The service is started even when pathList is empty.
        Intent intent = new Intent(context, DownloadMediaService.class);
        intent.putExtra("pathList", (Serializable) pathList);
        startService(intent);
    }

    TextView[] textViews;
    View[] viewLines;

    /**
     * @description tab切换颜色变化
     */
    private void changeTabState(int index) {
        // Loops over exactly four tabs. Only the tab at index gets the orange text and a visible
        // underline. The others get black text and a hidden underline that still keeps its space.
        for (int i = 0; i < 4; i++) {
            if (i != index) {
                textViews[i].setTextColor(getResources().getColor(R.color.black));
                viewLines[i].setVisibility(View.INVISIBLE);
            } else {
                textViews[i].setTextColor(getResources().getColor(R.color.Orange));
                viewLines[i].setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 是否编辑
     */
    private void isEdit(boolean isEdit) {
        // true leaves edit mode by hiding the delete button, showing the manage label and turning
        // off the adapter's edit flag. false enters edit mode and shows the cancel label. Each
        // branch redraws the list so checkboxes appear or disappear.
        if (isEdit) {// 非编辑状态下
            mDelete.setVisibility(View.GONE);
            mRight.setText("管理");
            myAdapter.isEdit = false;
            myAdapter.notifyDataSetChanged();

        } else {
            mDelete.setVisibility(View.VISIBLE);
            mRight.setText("取消");
            myAdapter.isEdit = true;
            myAdapter.notifyDataSetChanged();
        }

    }

    /*
	 * 删除已选checkbox信息
	 */
    private void delete(final String guids) {
        // The network check happens before any request, so offline deletion only shows a toast,
        // and the list and local rows stay untouched.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("guids", guids);
            NetAPIManager.requestReturnStrPost(context, "Msg/DeleteTeacherSmsSend", map,
                    new DataCallBack() {

                        @Override
                        public void processData(int ackid, String tag, Object obj) {
                            // The progress dialog is dismissed on every reply before the result is
                            // checked.
                            ReviseSendMsgActivitynew.this.progressDismiss();
                            if (obj != null) {
                                // A reply counts as successful when its text contains "true". Any
                                // other text, or a null reply, only shows the failure toast and
                                // keeps the selection.
                                if (((String) obj).contains("true")) {
                                    showToast("删除成功..");
                                    isEdit(true);

                                    // Checked rows are removed from the local table before the
                                    // list is cleared, because the checked flags are read from the
                                    // list items themselves.
                                    for (int i = 0; myBulkMessages != null
                                            && i < myBulkMessages.size(); i++) {
                                        if (myBulkMessages.get(i).isChecked) {
                                            sendMsgRowsDB.delete(sp.getGuid(), myBulkMessages.get(i).guid);
                                        }
                                    }
                                    myBulkMessages.clear();
                                    myAdapter.notifyDataSetChanged();
                                    // After a successful delete the list is emptied and fully
                                    // refreshed from page 1, instead of removing the rows from
                                    // view one by one.
                                    mListView.doRefresh();
                                } else {
                                    showToast("删除失败..");
                                }
                            } else {
                                showToast("删除失败..");
                            }
                        }
                    });
        } else {
            showToast("网络无连接..");
        }

    }

    @Override
    protected void onStop() {
        try {
            // The player is only stopped here, because the adapter keeps using it after the screen
            // returns. It is released in onDestroy.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // The player is stopped if playing, then released and nulled, so onStop's null check
            // skips it afterwards. Exceptions from the player are caught so super.onDestroy still
            // runs.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // A refresh resets isFirst and the page, hides the end marker and re-enables load-more
        // before requesting page 1. Without these resets, a list that earlier reached its end
        // could never load more.
        if (isRefresh) {
            isFirst = true;
            PAGEINDEX = 1;
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
            searchMsg();
        } else {

            if (NetWorkUtil.isNetworkAvailable(context)) {
                // More pages exist only while the server total exceeds the rows held. For example,
                // with Total 25, pages of 10 give 10, 20 and then 25 rows, and the next pull stops
                // with the end marker shown instead of requesting page 4.
                if (Num == myBulkMessages.size()) {
                    mListView.doneMore();
                    mListView.showBottomView();
                    mListView.setIsCanDoMore(false);
                } else {
                    PAGEINDEX = PAGEINDEX + 1;
                    searchMsg();
                }
            } else {
                // Offline load-more only stops the indicator, so PAGEINDEX stays unchanged and the
                // same page is requested on the next try.
                showToast("网络无连接");
                mListView.doneMore();
            }

        }
        // Always returns false, whether the branch started a request or stopped early.
        return false;
    }
}
