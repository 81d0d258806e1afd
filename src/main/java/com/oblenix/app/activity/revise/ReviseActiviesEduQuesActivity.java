/*
 * Shows a paged, searchable list of question-and-answer entries that can be switched between five
 * modes chosen from a popup, with rows kept in the local temp publish table (model id 4) placed
 * ahead of the server rows. On start it fills the list from a cached copy of the last first-page
 * response stored under the user's guid, then asks the list view to refresh when a network is
 * available. Refresh and load-more callbacks from DynamicListView branch on the shared
 * Constant.selItem to one of three request methods. These methods share PAGEINDEX, PAGESIZE, Num
 * and eduQuesList, and each either rebuilds or appends the adapter's data. A broadcast receiver
 * reacts to popup choices and list scroll state, while EventBus events either start a refresh or
 * insert a newly posted question at the top of the list and into the temp publish table.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActiviesEduQuesAdapter;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.revise.ActiviesEduQues;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问答界面
 */
public class ReviseActiviesEduQuesActivity extends BaseActivity
        implements View.OnClickListener, DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {
    private RelativeLayout mTitleBar;
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    private ImageView rightImage;
    private Button btn_join;
    private EditText findET;
    private ImageButton findBtn;
    private ImageButton mClean;
    private DynamicListView lv_main;
    private TextView noData;
    private ReviseActiviesEduQuesAdapter adapter;
    /**
     * Labels for the filter popup; the receiver's titles for Constant.selItem 0 to 3 match these
     * labels in order, and 4 opens the intro screen instead of loading.
     */
    private String[] popupItems = {
            "全部问答",
            "我的问题",
            "我的回答",
            "赚智慧豆",
            "版块说明"};

    /**
     * Sent as the userGuid value or as the first path segment of every list request; the receiver
     * replaces it with sp.getGuid() whenever a popup choice arrives.
     */
    private String guid = "00000000-0000-0000-0000-000000000000";//设置的默认GUID
    /**
     * Single list shared with the adapter: local temp rows first, then server rows in page order.
     */
    private List<ActiviesEduQues> eduQuesList = new ArrayList<>();
    private SharePreferenceUtil sp;
    private View.OnClickListener mListener;
    /**
     * Request parameters reused by getEduTopicPager; every call overwrites all five keys, so no
     * stale value survives from an earlier request.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Search text sent as the title filter; the clean button resets it to an empty string.
     */
    private String title = "";
    /**
     * Set to 0 or 1 only by the receiver for modes 0 and 1, and sent only by getEduTopicPager, so
     * it keeps its last value in other modes and searches.
     */
    private int isMy = 0;
    /**
     * One-based page number of the newest request: reset to 1 by refresh, search and mode change,
     * raised by load-more, and lowered again when a later page fails.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Server Total from the last response or the cache; load-more stops once PAGEINDEX * PAGESIZE
     * reaches it, e.g. Total 23 with size 10 stops after page 3 because 30 >= 23.
     */
    private int Num = 0;
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * Time of the previous title bar tap, used to detect a double tap within 800 ms.
     */
    private long clickTitleBarTime = System.currentTimeMillis();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_activies_youjiang_detail);
        // The receiver and EventBus are registered here and unregistered in onDestroy.
        registbroadcast();
        EventBus.getDefault().register(this);
        initView();
        // initData must run before loadData because loadData builds its cache path from sp, which
        // initData assigns.
        initData();
        loadData();
    }


    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setImageResource(R.drawable.shaixuan);
        btn_join = (Button) findViewById(R.id.btn_join);
        findET = (EditText) findViewById(R.id.findET);
        findBtn = (ImageButton) findViewById(R.id.findBtn);
        mClean = (ImageButton) findViewById(R.id.clean);
        noData = (TextView) findViewById(R.id.noData);
        mTitle.setText("育儿百科");
        mLeft.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
        btn_join.setVisibility(View.VISIBLE);

        btn_join.setText("我要提问");
        findET.setHint("请输入搜索内容...");
        lv_main = (DynamicListView) findViewById(R.id.listView);

        // Tapping the title bar twice quickly scrolls to the top and refreshes, see onClick.
        mTitleBar.setOnClickListener(this);
        lv_main.setDoMoreWhenBottom(false);
        lv_main.setOnRefreshListener(this);
        lv_main.setOnMoreListener(this);
        lv_main.setOnItemClickListener(this);
        lv_main.setContext(context);
        mLeft.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        btn_join.setOnClickListener(this);
        findBtn.setOnClickListener(this);
        mClean.setOnClickListener(this);

        // Handed to the adapter on creation; the clicked view carries its adapter position as tag,
        // and the answer button opens the detail screen with that row's question and owner guids.
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tag directly as the adapter position, unlike onItemClick, which shifts
                // list positions by one.
                int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.btn_opera:
                        System.out.println("回答问题");
                        Intent intent = new Intent(context, ReviseActiviesEduQuesDetailActivity.class);
                        intent.putExtra("qaGuid", adapter.getItem(position).getGuid());
                        intent.putExtra("ownerGuid", adapter.getItem(position).getUserGuid());
                        startActivity(intent);
                        break;

                    default:
                        break;
                }

            }
        };

        findET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clean button is visible only while the search box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    mClean.setVisibility(View.GONE);
                } else {
                    mClean.setVisibility(View.VISIBLE);
                }
            }

        });

        // The keyboard action runs the same search as the search button: page 1 through
        // getEduTopicPager with the current isMy, whatever mode is selected.
        findET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                title = findET.getText().toString();
                if (title == null || title.length() == 0) {
                    title = "";
                }
                PAGEINDEX = 1;
                getEduTopicPager();
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharePreferenceUtil();
        // Each opening of this screen resets the shared mode to 0, the full list, so the refresh
        // branch starts with getEduTopicPager.
        Constant.selItem = 0;

    }

    private void loadData() {

        // This is the cache that getEduTopicPager writes for page 1 responses, under a folder
        // named by the user's guid.
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetEduQaPager");
        Log.i(TAG, "======file=" + file.getAbsolutePath());
        if (file.exists()) {
            String data1 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetEduQaPager");
            // When the file exists but readFile returns null, the list stays empty until the
            // network refresh.
            if (data1 != null) {
                JSONObject jsonObject = JSON.parseObject(data1);
                // Restoring Num from the cache lets load-more judge the end of data before any
                // network reply.
                Num = jsonObject.getIntValue("Total");
                String Rows = jsonObject.getString("Rows");
                ArrayList<ActiviesEduQues> activiesEduQuess = (ArrayList<ActiviesEduQues>) JSON.parseArray(Rows, ActiviesEduQues.class);

                eduQuesList.clear();
                // Local rows saved by the Map event handler are placed before the cached server
                // rows, as in the page-1 network path.
                ArrayList<ActiviesEduQues> dblist = new TempPublishDBHelp().getData(context, 4, ActiviesEduQues.class);
                eduQuesList.addAll(dblist);
                eduQuesList.addAll(activiesEduQuess);

                // The adapter is created once and attached to the list; later loads only replace
                // its data.
                if (adapter == null) {
                    adapter = new ReviseActiviesEduQuesAdapter(context, eduQuesList, sp);
                    lv_main.setAdapter(adapter);
                    adapter.setOnClickListener(mListener);
                } else {
                    adapter.setDataList(eduQuesList);
                }

            }

        }

        // Without a network the cached rows, if any, remain and only a toast is shown.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            lv_main.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.titleBar:
                // Each tap records its time, so taps at 1000 and 1500 ms trigger a scroll and
                // refresh (500 < 800), while a third at 2600 ms does not (1100).
                long time = System.currentTimeMillis();
                if (time - clickTitleBarTime < 800) {
                    lv_main.smoothScrollToPosition(0);
                    lv_main.doRefresh();
                }
                clickTitleBarTime = time;
                break;
            case R.id.rightImage:
                // Opens the filter popup anchored to the filter icon; the receiver below handles
                // the action_selPopupItem broadcast.
                View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
                new PopupWindowScreenUtils(context, view, rightImage, popupItems);
                break;
            case R.id.clean:
                // Clears the search filter before the refresh, so the reload is unfiltered.
                findET.setText("");
                title = "";
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    lv_main.doRefresh();
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.findBtn:
                // Same search as the keyboard action: page 1 of getEduTopicPager with the typed
                // title.
                title = findET.getText().toString();
                if (title == null || title.length() == 0) {
                    title = "";
                }
                PAGEINDEX = 1;
                getEduTopicPager();
                break;
            case R.id.btn_join:
                startActivity(new Intent(this, ReviseActiviesEduQuesAddActivity.class));
                break;

            default:
                break;
        }

    }

    /**
     * Shows the list when it has any row, local rows included, and the empty notice otherwise.
     */
    private void show() {
        if (eduQuesList.size() > 0) {
            noData.setVisibility(View.GONE);
            lv_main.setVisibility(View.VISIBLE);
        } else {
            lv_main.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 得到问答列表
     */
    public void getEduTopicPager() {
        // Posted to Edu/GetEduQaPager; title and isMy apply only to this request, not to the other
        // two list requests.
        map.put("title", title);
        map.put("userGuid", guid);
        map.put("isMy", isMy);
        map.put("pageIndex", PAGEINDEX);
        map.put("pageSize", PAGESIZE);
        NetAPIManager.requestReturnStrPostNoCache(context, "Edu/GetEduQaPager", map, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object data) {
                // A reply counts as success only with code 1 and non-null data, which is read as a
                // JSON string with Total and Rows.
                if (code == 1 && data != null) {
                    JSONObject jsonObject = JSON.parseObject((String) data);
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<ActiviesEduQues> tempList = (ArrayList<ActiviesEduQues>) JSON.parseArray(jsonObject.getString("Rows"), ActiviesEduQues.class);
                    // Page 1 saves the raw reply as the cache loadData reads on the next launch,
                    // then rebuilds the list with local rows before the server rows.
                    if (PAGEINDEX == 1) {
                        FileUtil.writeFile(context, (String) data, sp.getGuid() + "/GetEduQaPager");
                        if (eduQuesList.size() > 0) {
                            eduQuesList.clear();
                        }
                        ArrayList<ActiviesEduQues> dblist = new TempPublishDBHelp().getData(context, 4, ActiviesEduQues.class);
                        eduQuesList.addAll(dblist);
                        eduQuesList.addAll(tempList);
                    } else {
                        eduQuesList.addAll(tempList);
                        // The size counts every row in the list against Total; e.g. Total 25 with
                        // no local rows reaches 25 after pages of 10, 10 and 5, and the toast
                        // appears.
                        if (eduQuesList.size() == Num) {
                            showToast("暂无更多数据");
                        }
                    }

                    if (adapter == null) {
                        adapter = new ReviseActiviesEduQuesAdapter(context, eduQuesList, sp);
                        lv_main.setAdapter(adapter);
                        adapter.setOnClickListener(mListener);
                    } else {
                        adapter.setDataList(eduQuesList);
                    }
                    // Both finish calls run because the same callback serves refresh and
                    // load-more.
                    lv_main.doneRefresh();
                    lv_main.doneMore();
                    show();
                } else {
                    // On failure the page number is rolled back, so with PAGEINDEX 3 failing it
                    // returns to 2 and the next load-more asks for page 3 again.
                    if (PAGEINDEX > 1) {
                        PAGEINDEX--;
                    }
                    lv_main.doneMore();
                    lv_main.doneRefresh();
                }
            }
        });
    }

    /**
     * 得到自己回答的列表
     */
    public void GetMyEduQaPager() {
        // Paging goes in the URL path rather than a body, e.g. the guid followed by "/2/10" for
        // page 2; no search title or isMy is sent and no cache is written.
        String param = guid + "/" + PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGetNoCache(context, "Edu/GetMyEduQaPager/", param, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object data) {
                if (code == 1 && data != null) {
                    JSONObject jsonObject = JSON.parseObject((String) data);
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<ActiviesEduQues> tempList = (ArrayList<ActiviesEduQues>) JSON.parseArray(jsonObject.getString("Rows"), ActiviesEduQues.class);
                    // Same merge as getEduTopicPager: page 1 rebuilds with local rows first, later
                    // pages append.
                    if (PAGEINDEX == 1) {
                        if (eduQuesList.size() > 0) {
                            eduQuesList.clear();
                        }
                        ArrayList<ActiviesEduQues> dblist = new TempPublishDBHelp().getData(context, 4, ActiviesEduQues.class);
                        eduQuesList.addAll(dblist);
                        eduQuesList.addAll(tempList);
                    } else {
                        eduQuesList.addAll(tempList);
                        if (eduQuesList.size() == Num) {
                            showToast("暂无更多数据");
                        }
                    }

                    if (adapter == null) {
                        adapter = new ReviseActiviesEduQuesAdapter(context, eduQuesList, sp);
                        lv_main.setAdapter(adapter);
                        adapter.setOnClickListener(mListener);
                    } else {
                        adapter.setDataList(eduQuesList);
                    }
                    lv_main.doneRefresh();
                    lv_main.doneMore();
                    show();
                } else {
                    // Rolls back the page number so a retried load-more asks for the same page.
                    if (PAGEINDEX > 1) {
                        PAGEINDEX--;
                    }
                    lv_main.doneMore();
                    lv_main.doneRefresh();
                }
            }
        });
    }

    /**
     * 赚取智慧豆
     */
    public void GetNotAdoptedEduQaPager() {
        // Built like GetMyEduQaPager but against Edu/GetNotAdoptedEduQaPager; this path writes no
        // cache and shows no end-of-data toast.
        String param = guid + "/" + PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGetNoCache(context, "Edu/GetNotAdoptedEduQaPager/", param, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object data) {
                if (code == 1 && data != null) {
                    JSONObject jsonObject = JSON.parseObject((String) data);
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<ActiviesEduQues> tempList = (ArrayList<ActiviesEduQues>) JSON.parseArray(jsonObject.getString("Rows"), ActiviesEduQues.class);
                    // Page 1 rebuilds from local rows plus this page; later pages only append.
                    if (PAGEINDEX == 1) {
                        eduQuesList.clear();
                        ArrayList<ActiviesEduQues> dblist = new TempPublishDBHelp().getData(context, 4, ActiviesEduQues.class);
                        eduQuesList.addAll(dblist);
                        eduQuesList.addAll(tempList);
                    } else {
                        eduQuesList.addAll(tempList);
                    }

                    if (adapter == null) {
                        adapter = new ReviseActiviesEduQuesAdapter(context, eduQuesList, sp);
                        lv_main.setAdapter(adapter);
                        adapter.setOnClickListener(mListener);
                    } else {
                        adapter.setDataList(eduQuesList);
                    }
                    lv_main.doneRefresh();
                    lv_main.doneMore();
                    show();
                } else {
                    // A failed later page is rolled back as in the other request methods.
                    if (PAGEINDEX > 1) {
                        PAGEINDEX--;
                    }
                    lv_main.doneMore();
                    lv_main.doneRefresh();
                }
            }
        });
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView view, boolean isRefresh) {
        // A refresh restarts at page 1 in whichever mode Constant.selItem holds.
        if (isRefresh) {
            PAGEINDEX = 1;
            Log.e(TAG, "selItem=" + Constant.selItem);
            // Modes 0 and 1 both use getEduTopicPager. They differ only in the isMy value the
            // popup receiver set. Mode 4 sends no request because it only opens the intro screen.
            if (Constant.selItem == 0) {
                this.getEduTopicPager();
            }
            if (Constant.selItem == 1) {
                this.getEduTopicPager();
            }
            if (Constant.selItem == 2) {
                this.GetMyEduQaPager();
            }
            if (Constant.selItem == 3) {
                this.GetNotAdoptedEduQaPager();
            }
            if (Constant.selItem == 4) {
                lv_main.doneRefresh();
            }
            // After a refresh the end-of-list view is hidden and load-more is allowed again,
            // undoing the stop set by the branch below.
            lv_main.hideBottomView();
            lv_main.setIsCanDoMore(true);

        } else {
            // Load-more stops once the loaded pages cover Num. Then no request is sent, the bottom
            // view is shown and further loading is disabled until a refresh sets it back to true.
            if (PAGEINDEX * PAGESIZE >= Num) {
                lv_main.doneMore();
                lv_main.showBottomView();
                lv_main.setIsCanDoMore(false);
            } else if (Constant.selItem == 4) {
                lv_main.doneMore();
            } else {
                // The page number is raised before the request; a failed request lowers it again
                // in its callback.
                PAGEINDEX++;
                if (Constant.selItem == 0) {
                    this.getEduTopicPager();
                }
                if (Constant.selItem == 1) {
                    this.getEduTopicPager();
                }
                if (Constant.selItem == 2) {
                    this.GetMyEduQaPager();
                }
                if (Constant.selItem == 3) {
                    this.GetNotAdoptedEduQaPager();
                }
            }
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is not an adapter row, so positions are shifted down by one, and rows
        // whose guid is "-1" open nothing.
        if (position > 0 && (!"-1".equals(adapter.getItem(position - 1).getGuid()))) {
            Intent intent = new Intent(context, ReviseActiviesEduQuesDetailActivity.class);
            intent.putExtra("qaGuid", adapter.getItem(position - 1).getGuid());
            intent.putExtra("ownerGuid", adapter.getItem(position - 1).getUserGuid());
            startActivity(intent);
        }

    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every list mode sets the title, restarts at page 1 and switches guid to the user's
            // own guid before requesting.
            if (action.equals("action_selPopupItem")) {
                if (Constant.selItem == 0) {
                    mTitle.setText("全部问答");
                    PAGEINDEX = 1;
                    guid = sp.getGuid();
                    isMy = 0;
                    getEduTopicPager();
                }
                if (Constant.selItem == 1) {
                    mTitle.setText("我的问题");
                    PAGEINDEX = 1;
                    guid = sp.getGuid();
                    // isMy is set only in modes 0 and 1, just before getEduTopicPager sends it.
                    isMy = 1;
                    getEduTopicPager();
                }
                if (Constant.selItem == 2) {
                    mTitle.setText("我的回答");
                    PAGEINDEX = 1;
                    guid = sp.getGuid();
                    GetMyEduQaPager();
                }
                if (Constant.selItem == 3) {
                    mTitle.setText("赚智慧豆");
                    PAGEINDEX = 1;
                    guid = sp.getGuid();
                    GetNotAdoptedEduQaPager();
                }
                // Mode 4 opens the intro screen with flag 1 and leaves the title, list and paging
                // unchanged.
                if (Constant.selItem == 4) {
                    Intent mIntent = new Intent(ReviseActiviesEduQuesActivity.this, ReviseActiviesIntroduceActivity.class);
                    mIntent.putExtra("flag", 1);
                    startActivity(mIntent);
                }


            } else if (action.equals(Constant.LISTVIEW_GO_SCROLL)) {
                btn_join.setVisibility(View.GONE);
            } else if (action.equals(Constant.LISTVIEW_STOP_SCROLL)) {
                btn_join.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * The receiver listens for popup choices and the two list scroll actions; onDestroy
     * unregisters it.
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_selPopupItem");
        intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
        intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
        registerReceiver(broadcastReceiver, intentFilter);

    }

    /**
     * Any returning activity, whatever its request or result code, triggers the refresh branch for
     * the current mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("刷新数据");
        onRefreshOrMore(lv_main, true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**-----------------EventBus-------------------*/
    public void onEventMainThread(ReFresh reFresh) {
        if (reFresh.state == 1) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                lv_main.doRefresh();
                onRefreshOrMore(lv_main, true);
            } else {
                showToast("网络无连接");
            }
        }
    }

    /**
     * Builds a placeholder entry for a just-posted question from the map's content, guid, imgs,
     * points, title and uid, with the user's name, guid and avatar from sp, counters at zero and
     * empty review fields.
     */
    public void onEventMainThread(Map<String, Object> map) {
        Log.i(TAG, "=====添加缓存数据");
        ActiviesEduQues activiesEduQues = new ActiviesEduQues();
        activiesEduQues.active = 0;
        activiesEduQues.attractive = 0;
        activiesEduQues.content = (String) map.get("content");
        activiesEduQues.createTimeStr = DateFormatUtil.dateFormat();
        activiesEduQues.guid = (String) map.get("guid");
        activiesEduQues.hasAcceptAnswer = 0;
        activiesEduQues.headurl = sp.getImg();
        activiesEduQues.imgs = (String) map.get("imgs");
        activiesEduQues.isAccepted = 0;
        activiesEduQues.points = (Integer) map.get("points");
        activiesEduQues.praisetimes = 0;
        activiesEduQues.readtimes = 0;
        activiesEduQues.reviewContent = "";
        activiesEduQues.reviewGuid = "";
        activiesEduQues.reviewImgs = "";
        activiesEduQues.reviewPraisetimes = 0;
        activiesEduQues.reviewThumbImgs = "";
        activiesEduQues.reviewtimes = 0;
        activiesEduQues.reviewUpdateTimeStr = DateFormatUtil.dateFormat();
        activiesEduQues.reviewUserActive = 0;
        activiesEduQues.reviewUserAttractive = 0;
        activiesEduQues.reviewUserGuid = "";
        activiesEduQues.reviewUserHeadurl = "";
        activiesEduQues.reviewUserName = "";
        activiesEduQues.reviewUserWisdom = 0;
        // The thumbnail field reuses the full image value from the map.
        activiesEduQues.thumbImgs = (String) map.get("imgs");
        activiesEduQues.title = (String) map.get("title");
        activiesEduQues.updateTimeStr = DateFormatUtil.dateFormat();
        activiesEduQues.userGuid = sp.getGuid();
        activiesEduQues.userName = sp.getName();
        activiesEduQues.wisdom = 0;
        activiesEduQues.uid = (String) map.get("uid");
        Log.i(TAG, "======imgs=" + activiesEduQues.imgs);

        // Copying, clearing and re-adding puts the new entry at the top while keeping the same
        // list object that the adapter holds.
        ArrayList<ActiviesEduQues> tempList = new ArrayList<ActiviesEduQues>(eduQuesList);
        eduQuesList.clear();
        eduQuesList.add(activiesEduQues);
        eduQuesList.addAll(tempList);
        // If no adapter exists yet, the entry appears once a later load creates one from this
        // list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Stored with modelId 4, the id every page-1 load reads back, so the entry stays at the
        // head of the list across refreshes and launches.
        TempPublish publish = new TempPublish();
        publish.uid = activiesEduQues.uid;
        publish.data = JSON.toJSONString(activiesEduQues);
        publish.modelId = 4;
        publish.remark = "";
        publish.time = System.currentTimeMillis();
        new TempPublishDB(context).insert(publish);
    }


    /**-----------------EventBus end-------------------*/
    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate so neither the receiver nor EventBus keeps
        // calling into this activity after it is destroyed.
        unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
        PAGEINDEX = 1;
        PAGESIZE = 10;
        super.onDestroy();
    }


}
