/*
 * This activity shows one activity's detail page. A header holds the image, description,
 * countdown, newest/rank/rule tabs and a name search, and below it is a paged list of sign-ups.
 * onCreate binds the views, then initView builds the header and listeners, and initData reads the
 * intent extras and attaches the adapter. loadData first shows the detail and first page from the
 * per-user file cache, then fetches fresh data. getActivityDetail stores and shows the detail,
 * then calls getJoinPerson, which fills personList one page at a time using the shared PAGEINDEX,
 * PAGESIZE, orderBy, userName and Num state. Votes, pull-to-refresh, load-more and sign-up events
 * from EventBus all update that same list in place.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActivitiesYoujiangAdapterNew;
import com.oblenix.app.model.revise.ActiviesJoin;
import com.oblenix.app.model.revise.ActiviesYoujiangDetail;
import com.oblenix.app.model.revise.ActiviesYoujiangJoinPerson;
import com.oblenix.app.model.revise.SignUpStateData;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.AndroidBug5497Workaround;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.view.RoundCornerImage;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class ReviseActivitiesYoujiangDetailNewActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    @Bind(R.id.left)
    Button mLeft;

    @Bind(R.id.right)
    Button mRight;

    @Bind(R.id.title)
    TextView mTitle;

    @Bind(R.id.listView)
    XListView mListView;

    @Bind(R.id.add)
    Button add;

    private TextView content;
    private TextView newest;
    private TextView rank;
    private TextView rule;
    private EditText findET;
    private RoundCornerImage img;
    private ImageButton clean;
    private ImageButton findBtn;
    private CountdownView countdown;
    LinearLayout countdownLayout;//活动时间
    private View mHeader;//头部
    private View rankDivider;//排行分割线

    /**
     * Adapter that shares the personList instance, so changes to the list appear after
     * notifyDataSetChanged.
     */
    private ReviseActivitiesYoujiangAdapterNew myAdapter;
    /**
     * The row last tapped through myListener; voteSign's callback increments this object's votes.
     */
    private ActiviesYoujiangJoinPerson joinPerson;
    /**
     * Starts empty and is replaced by the cached or fetched detail. Click and the rule tab read it
     * later.
     */
    private ActiviesYoujiangDetail youjiangDetail;
    private List<ActiviesYoujiangJoinPerson> personList;

    private String activityGuid;//活动Guid
    private String userName = "";//搜索
    private String activityName;

    /**
     * Copied from the detail in setDetailData and passed to the adapter whenever a page of rows
     * arrives.
     */
    private int isVoteType;//活动可否投票   0不可   1可以
    private int state;//活动状态

    /**
     * Set to 1 on refresh or search and incremented by onLoadMore. getJoinPerson sends it and
     * checks it to decide between replacing and appending rows.
     */
    private int PAGEINDEX = 1;// 页码请求
    private int PAGESIZE = 10;// 页码大小
    int orderBy = 1;//排序  0人气排序   1时间排序

    /**
     * Total row count reported by the server or the cache, compared with personList.size() to
     * decide whether another page exists. A value of 0 blocks load-more.
     */
    private int Num = 0;//用来判断何时不能上拉加载，总数
    /**
     * Index into personList of the row whose button was tapped, used again when a vote succeeds.
     */
    private int clickPosition;
    private View.OnClickListener myListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_activies_youjiang_detail_new);
        // Registration lets onEventMainThread receive ActiviesJoin events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        AndroidBug5497Workaround.assistActivity(this);
        // Binding must happen before initView, which writes to mTitle, mRight and mListView.
        // initView must in turn run before initData, because initData hands the adapter the
        // myListener object that initView creates.
        ButterKnife.bind(this);
        initView();
        initData();
        loadData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("教师");
        mRight.setText("我的活动");
        // The header is inflated against the list for layout params but not attached to it, and is
        // then added with addHeaderView.
        mHeader = getLayoutInflater().inflate(R.layout.activity_revise_activies_youjiang_detail_head_new, mListView, false);
        img = (RoundCornerImage) mHeader.findViewById(R.id.img);
        content = (TextView) mHeader.findViewById(R.id.content);
        newest = (TextView) mHeader.findViewById(R.id.newest);
        rank = (TextView) mHeader.findViewById(R.id.rank);
        rule = (TextView) mHeader.findViewById(R.id.rule);
        findET = (EditText) mHeader.findViewById(R.id.findET);
        clean = (ImageButton) mHeader.findViewById(R.id.clean);
        findBtn = (ImageButton) mHeader.findViewById(R.id.findBtn);
        countdown = (CountdownView) mHeader.findViewById(R.id.countdown);
        countdownLayout = (LinearLayout) mHeader.findViewById(R.id.countdownLayout);
        rankDivider = mHeader.findViewById(R.id.rankDivider);
        mListView.addHeaderView(mHeader);
        mListView.setContext(context);
        // The "newest" tab starts highlighted, matching the initial orderBy of 1.
        changState(newest);

        findBtn.setOnClickListener(this);
        clean.setOnClickListener(this);
        newest.setOnClickListener(this);
        rank.setOnClickListener(this);
        rule.setOnClickListener(this);

        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        //文本输入框监听
        findET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按下键盘上搜索按钮
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    userName = findET.getText().toString();
                    if (userName == null || userName.length() == 0) {
                        userName = "";
                    }
                    Num = 0;
                    PAGEINDEX = 1;
                    userName = findET.getText().toString();
                    mListView.doRefresh();
                }
                return false;
            }
        });
        myListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag is expected to be an Integer index into personList. A
                // missing or non-Integer tag would fail at this cast.
                clickPosition = (int) v.getTag();
                joinPerson = personList.get(clickPosition);
                String baomingGuid = joinPerson.getGuid();
                switch (v.getId()) {
                    case R.id.vote: {
                        TextView textView = (TextView) v.findViewById(R.id.vote);

                        String tvStr = textView.getText().toString();
                        // The button's label decides the action. A vote is sent only when the row
                        // does not belong to the current user, and the invite label opens the
                        // invite screen for this activity.
                        if ("投Ta一票".equals(tvStr)) {//投票
                            if (!sp.getGuid().equals(joinPerson.getUserGuid())) {
                                voteSign(baomingGuid);
                            }
                        } else if (tvStr.equals("邀请投票")) {
                            Intent intent = new Intent(context, ReviseActiviesYaoqingComVoteActivity.class);
                            intent.putExtra("activityGuid", activityGuid);
                            intent.putExtra("activityName", youjiangDetail.getName());
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                        }
                        break;
                    }
                }
            }
        };

        mListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 belong to the list's header rows, so personList is offset by
                // 2. For example, position 2 maps to personList[0].
                if (position >= 2) {// 前两项为列表头部
                    ActiviesYoujiangJoinPerson joinPerson = personList.get(position - 2);
                    // Rows whose guid is "-1" do not open a detail screen.
                    if (!"-1".equals(joinPerson.guid)) {
                        Intent intent = new Intent(context, ReviseActiviesJoinDetailActivity.class);
                        intent.putExtra("signGuid", joinPerson.getGuid());
                        intent.putExtra("userName", joinPerson.getUserName());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        youjiangDetail = new ActiviesYoujiangDetail();
        // Both values come from the launching intent. getStringExtra returns null when an extra is
        // absent, and userName is then sent as is in getJoinPerson's request.
        activityGuid = getIntent().getStringExtra("activityGuid");
        userName = getIntent().getStringExtra("userName");
        personList = new ArrayList<ActiviesYoujiangJoinPerson>();
        myAdapter = new ReviseActivitiesYoujiangAdapterNew(context, personList);
        mListView.setAdapter(myAdapter);
        // myListener is already non-null here because initView ran first. The adapter uses it for
        // its row buttons.
        myAdapter.setOnClickListener(myListener);
    }

    /**
     * 获取数据方法
     */
    private void loadData() {
        //请求报名的人
        String interfaceName = "GetActivitySignUser" + "/" + activityGuid;
        //本地活动详情
        File file1 = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + "GetActivityModel/" + activityGuid);
        // This path has the same user-guid/GetActivityModel/activityGuid shape that
        // getActivityDetail passes to FileUtil.writeFile, so it holds the last fetched detail.
        if (file1.exists()) {
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + "GetActivityModel/" + activityGuid);
            youjiangDetail = JSON.parseObject(data, ActiviesYoujiangDetail.class);
            if (youjiangDetail != null) {
                setDetailData();
                // The cached sign-up list is read only when a cached detail was parsed, so
                // isVoteType and state are set before the adapter receives them.
                mHeader.setVisibility(View.VISIBLE);
                //页面加载时从本地先读取活动列表数据并显示；
                File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + interfaceName);
                if (file.exists()) {
                    String data2 = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + interfaceName);
                    // A null read is treated as an empty object, so no cached rows are shown.
                    JSONObject jsonObject = JSON.parseObject(data2 == null ? "{}" : data2);
                    Num = jsonObject.getIntValue("Total");
                    String Rows = jsonObject.getString("Rows");
                    ArrayList<ActiviesYoujiangJoinPerson> tempList = (ArrayList) JSON.parseArray(Rows, ActiviesYoujiangJoinPerson.class);
                    if (tempList != null) {
                        // The cached rows replace whatever the list held. Both branches end with
                        // personList equal to tempList's contents.
                        if (personList.size() > 0) {
                            personList.clear();
                            personList.addAll(tempList);
                        } else {
                            personList.addAll(tempList);
                        }
                        if (myAdapter == null) {
                            myAdapter = new ReviseActivitiesYoujiangAdapterNew(context, personList);
                            mListView.setAdapter(myAdapter);
                            myAdapter.setIsVoteType(isVoteType);
                            myAdapter.setState(state);
                            mListView.setOnClickListener(myListener);
                        } else {
                            myAdapter.setIsVoteType(isVoteType);
                            myAdapter.setState(state);
                            myAdapter.notifyDataSetChanged();
                        }
                        myAdapter.notifyDataSetChanged();
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                        // Load-more is turned off when every row is loaded. For example, Total 10
                        // with 10 cached rows disables it, while Total 25 with 10 rows keeps it
                        // on.
                        if (Num == personList.size()) {
                            mListView.setIsCanDoMore(false);// 数据全加载完不再需要上拉加载
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setIsCanDoMore(true);
                            mListView.setPullLoadEnable(true);
                        }
                    }
                }
            }
        }
        //网络请求
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getActivityDetail();
        } else {
            showToast("网络无连接");
        }
    }

    @OnClick({R.id.left, R.id.right, R.id.add})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                startActivityForResult(new Intent(context, com.oblenix.app.activity.revise.ReviseActiviesYoujiangMyActivity.class), 0);
                break;
            case R.id.add:
                // Signing up takes precedence: the break inside this branch skips the invite
                // branch. This matches setDetailData, which labels the button for sign-up whenever
                // both flags are 1.
                if (youjiangDetail.getIsCanSignUp() == 1) {
                    //报名
                    Intent joinIntent = new Intent(context, com.oblenix.app.activity.revise.ReviseActiviesJoinActivity.class);
                    joinIntent.putExtra("activityGuid", activityGuid);
                    joinIntent.putExtra("signupNeedPics", youjiangDetail.getSignupNeedPics());
                    joinIntent.putExtra("signupNeedCheck", youjiangDetail.getSignupNeedCheck());
                    startActivity(joinIntent);
                    break;
                }
                if (youjiangDetail.getIsCanInvite() == 1) {
                    //邀请
                    Intent yaoqingIntent = new Intent(context, com.oblenix.app.activity.revise.ReviseActiviesYaoqingActivity.class);
                    yaoqingIntent.putExtra("activityGuid", activityGuid);
                    startActivity(yaoqingIntent);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean:
                // Clearing the search drops the name filter and reloads the list only when a
                // network is available.
                findET.setText("");
                userName = "";
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    mListView.doRefresh();
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.findBtn:
                // The search button resets Num and reloads with the typed name as the filter.
                userName = findET.getText().toString();
                if (userName == null || userName.length() == 0) {
                    userName = "";
                }
                Num = 0;
                userName = findET.getText().toString();
                mListView.doRefresh();
                break;
            case R.id.newest:
                // Switching to "newest" sorts by sign-up time (orderBy 1), clears the search and
                // reloads. The rank case below does the same with vote ordering (orderBy 0).
                changState(newest);
                orderBy = 1;
                Num = 0;
                userName = "";
                findET.setText("");
                mListView.doRefresh();
                break;
            case R.id.rank:
                changState(rank);
                orderBy = 0;
                Num = 0;
                userName = "";
                findET.setText("");
                mListView.doRefresh();
                break;
            case R.id.rule:
                // The rule screen receives the sign-up and vote end times and the vote type from
                // the loaded detail.
                Intent intent = new Intent(context, com.oblenix.app.activity.revise.ReviseActiviesRuleActivity.class);
                intent.putExtra("activityGuid", activityGuid);
                intent.putExtra("signupEndTime", youjiangDetail.getSignupEndTimeStr());
                intent.putExtra("voteEndTime", youjiangDetail.getVoteEndTimeStr());
                intent.putExtra("type", youjiangDetail.getIsVoteType());
                startActivity(intent);
                break;

        }
    }

    /**
     * 请求数据（将活动基本信息读到顶部）
     */
    public void getActivityDetail() {
        // Without an activity id, school guid or user guid no request is made. The list's refresh
        // and load-more indicators are still stopped so they do not keep spinning.
        if (TextUtils.isEmpty(activityGuid) || TextUtils.isEmpty(sp.getSchGuid()) || TextUtils.isEmpty(sp.getGuid())) {
            if (mListView != null) {
                mListView.stopLoadMore();
                mListView.stopRefresh();
            }
            return;
        }
        // The path parameters go in the order activity, school, user, role.
        String param = activityGuid + "/" + sp.getSchGuid() + "/" + sp.getGuid() + "/" + sp.getRole();
        NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetActivityModel/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    // The detail is parsed from the response string, stored in the per-user cache
                    // and shown. The dependent requests run only when parsing returns a non-null
                    // detail.
                    youjiangDetail = JSON.parseObject((String) obj, ActiviesYoujiangDetail.class);
                    //获取成功之后，保存数据到本地
                    if (youjiangDetail != null) {
                        FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/" + "GetActivityModel" + "/" + activityGuid);
                        setDetailData();
                        // When the activity state is at most 2 and the detail's isSignUp is 1, the
                        // user's own sign-up is checked for a rejected review.
                        if ((youjiangDetail.getState() <= 2) && youjiangDetail.getIsSignUp() == 1) {
                            getSignUpState(youjiangDetail.getGuid(), youjiangDetail.getSignupNeedPics());
                        }
                        // The list is fetched only after the detail has set isVoteType and state,
                        // which the adapter needs.
                        getJoinPerson();
                    }
                } else {
                    if (mListView != null) {
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                    }
                }
            }
        });
    }

    /**
     * 设置活动详情数据
     */
    private void setDetailData() {
        // Only the first entry of the comma-separated image list is displayed.
        String[] imgs = youjiangDetail.getImgs().split(",");
        //网络图片
        BaseApplication.displayPictureImage(img, imgs[0]);
        activityName = youjiangDetail.getName();
        if (!TextUtils.isEmpty(activityName)) {
            mTitle.setText(activityName);
        } else {
            mTitle.setText("");
        }

        if (!TextUtils.isEmpty(youjiangDetail.getContent())) {
            content.setText(youjiangDetail.getContent());
        } else {
            content.setText("");
        }

        isVoteType = youjiangDetail.getIsVoteType();
        //是否可以报名
        add.setVisibility(View.GONE);
        if (youjiangDetail.getIsCanSignUp() == 1) {
            add.setVisibility(View.VISIBLE);
            add.setText("我要报名");
        }
        //是否可以邀请好友
        if (youjiangDetail.getIsCanInvite() == 1 && youjiangDetail.getIsCanSignUp() != 1) {
            add.setVisibility(View.VISIBLE);
            add.setText("我要邀请");
        }
        state = youjiangDetail.getState();

        //结束时间
        String str = youjiangDetail.getVoteEndTimeStr().split(" ")[0] + " 23:59:59";
        Date date = DateFormatUtil.dateFormat(str);
        // States above 2 hide the countdown. Otherwise it counts the milliseconds from now until
        // that end time.
        if (state > 2) {
            countdownLayout.setVisibility(View.GONE);
        } else {
            countdownLayout.setVisibility(View.VISIBLE);
            long time4 = date.getTime();
            countdown.start(time4 - System.currentTimeMillis());// 设置截止投票时间
        }
        //活动状态大于1时只按排名显示
        if (state > 1) {
            orderBy = 0;
            changState(rank);
            rank.setEnabled(false);
            newest.setEnabled(false);
            newest.setTextColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
            newest.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mRight.setVisibility(View.GONE);
        }
    }

    /**
     * 请求本人的报名状态信息，审核未通过时提示修改
     * checkState:    2	审核未通过
     */
    private void getSignUpState(String param, final int signupNeedPics) {
        NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetActivitySignMy/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (1 == code && obj != null) {
                    final SignUpStateData data = JSON.parseObject(obj.toString(), SignUpStateData.class);
                    // checkState 2 means the sign-up was rejected. The dialog shows the reason and
                    // offers to edit the sign-up, passing its content, guid, comma-split images
                    // and the picture requirement.
                    if (data.getCheckState() == 2) {
                        String[] imgs = data.getSignImgs().split(",");
                        final ArrayList<String> photoList = new ArrayList<>();
                        for (String img : imgs)
                            photoList.add(img);
                        ToastUtil.showDialogRevise(context, "审核不通过", data.getInvalidReson(), "取消", "修改", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, com.oblenix.app.activity.revise.ReviseActiviesJoinUpdateActivity.class);
                                intent.putExtra("content", data.getSignContent());
                                intent.putExtra("signGuid", data.getSignGuid());
                                intent.putExtra("photoList", photoList);
                                intent.putExtra("signupNeedPics", signupNeedPics);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    private void changState(TextView view) {
        //选中样式
        view.setBackgroundResource(R.drawable.corner_background_orange_4);
        view.setTextColor(getResources().getColor(R.color.white));

        //最新
        if (view.getId() != R.id.newest) {//设置为默认样式
            // rankDivider ends up hidden only when rank is the chosen tab. Selecting newest leaves
            // it visible.
            rankDivider.setVisibility(View.GONE);
            newest.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            newest.setTextColor(getResources().getColor(R.color.shop_mall_order_title_text_color));
        }
        //排行
        if (view.getId() != R.id.rank) {//设置为默认样式
            rankDivider.setVisibility(View.VISIBLE);
            rank.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            rank.setTextColor(getResources().getColor(R.color.shop_mall_order_title_text_color));
        }
        //规则
        if (view.getId() != R.id.rule) {//设置为默认样式
            rule.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            rule.setTextColor(getResources().getColor(R.color.shop_mall_order_title_text_color));
        }
    }

    /**
     * 请求报名数据，将数据读到底部
     * orderBy	排名方式   0 按投票排名  ，1 按报名时间排名（默认）
     */
    public void getJoinPerson() {
        // The request carries the search name, the page number, the page size of 10 and the sort
        // order.
        Map<String, Object> map = new HashMap<>();
        map.put("activityGuid", activityGuid);
        map.put("userName", userName);
        map.put("pageIndex", PAGEINDEX);
        map.put("pageSize", PAGESIZE);
        map.put("orderBy", orderBy);
        NetAPIManager.requestReturnStrPostNoCache(this, "ActivityInfo/GetActivitySignUser", map, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    Num = jsonObject.getIntValue("Total");
                    String Rows = jsonObject.getString("Rows");
                    ArrayList<ActiviesYoujiangJoinPerson> tempList = (ArrayList) JSON.parseArray(Rows, ActiviesYoujiangJoinPerson.class);
                    // Page 1 is saved to the per-user cache that loadData reads and replaces the
                    // list. Later pages are appended to what is already shown.
                    if (PAGEINDEX == 1) {
                        //保存第一页数据到本地
                        FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/" + "GetActivitySignUser" + "/" + activityGuid);
                        if (tempList != null) {
                            if (personList.size() > 0) {
                                personList.clear();
                            }
                            personList.addAll(tempList);
                        }
                    } else {
                        personList.addAll(tempList);
                    }

                    // The refresh and load-more indicators are stopped on every response,
                    // including failures.
                    if (mListView != null) {
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                    }
                    if (myAdapter == null) {
                        myAdapter = new ReviseActivitiesYoujiangAdapterNew(context, personList);
                        mListView.setAdapter(myAdapter);
                        myAdapter.setIsVoteType(isVoteType);
                        myAdapter.setState(state);
                        mListView.setOnClickListener(myListener);
                    } else {
                        // The adapter receives the current vote type and state before redrawing,
                        // because setDetailData may have changed them.
                        myAdapter.setIsVoteType(isVoteType);
                        myAdapter.setState(state);
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mListView != null) {
                        mListView.stopLoadMore();
                        mListView.stopRefresh();
                    }
                }
            }
        });
    }

    /**
     * 投票
     */
    public void voteSign(String guid) {
        // The path parameters go in the order activity, school, user, then the sign-up guid being
        // voted for.
        String param = activityGuid + "/" + sp.getSchGuid() + "/" + sp.getGuid() + "/" + guid;
        NetAPIManager.requestReturnStrGet(this, "ActivityInfo/VoteSign/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // The server replies with a code string: -3, -2, -1 and 0 each produce a failure
                // message, and 1 means success.
                if (code == 1 && obj != null) {
                    String result = obj.toString();
                    if ("-3".equals(result)) {
                        showToast("每天最多投3票哦");
                    }
                    if ("-2".equals(result)) {
                        showToast("很抱歉，您的权限不足");
                    }
                    if ("-1".equals(result)) {
                        showToast("您已投过票了");
                    }
                    if ("0".equals(result)) {
                        showToast("很遗憾，投票失败");
                    }
                    if ("1".equals(result)) {
                        showToast("投票成功");
                        // On success the vote count goes up by one locally and only the row at
                        // clickPosition is updated, without reloading the list. This relies on
                        // joinPerson and clickPosition set by myListener before voteSign was
                        // called.
                        joinPerson.setVotes(joinPerson.getVotes() + 1);
                        myAdapter.setItemData(joinPerson, clickPosition);
                    }
                } else {
                    showToast("投票失败，请重试");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        mListView.hideBottomView();
        // A refresh always starts again from page 1, which makes getJoinPerson replace the list.
        PAGEINDEX = 1;
        getJoinPerson();
    }

    @Override
    public void onLoadMore() {
        // The next page is requested only when the total is known and not yet reached. For
        // example, Num 25 with 20 rows loaded requests page 3. Otherwise the bottom view is shown
        // and load-more is switched off.
        if (Num != personList.size() && Num != 0) {
            PAGEINDEX++;
            getJoinPerson();
        } else {
            mListView.showBottomView();
            mListView.stopLoadMore();
            mListView.setIsCanDoMore(false);
        }
    }

    public void onEventMainThread(ActiviesJoin activiesJoin) {
        // A new sign-up event becomes a local row for the current user, with zero counts and the
        // event's content, images and service guid, so it appears without a reload.
        ActiviesYoujiangJoinPerson JoinPerson = new ActiviesYoujiangJoinPerson();
        JoinPerson.awardspeech_thumbImgs = "";
        JoinPerson.imgs = activiesJoin.getImgs();
        JoinPerson.active = 0;
        JoinPerson.activityGuid = youjiangDetail.getGuid();
        JoinPerson.activityName = youjiangDetail.getName();
        JoinPerson.attractive = 0;
        JoinPerson.awardspee_timeStr = "";
        JoinPerson.awardspeech_imgs = "";
        JoinPerson.awardspeech_thumbImgs = "";
        JoinPerson.awardspeech = "";
        JoinPerson.content = activiesJoin.getContent();
        JoinPerson.createTimeStr = DateFormatUtil.dateFormat();
        JoinPerson.guid = activiesJoin.serviceGuid;
        JoinPerson.headurl = sp.getImg();
        JoinPerson.isCanInvite = 0;
        JoinPerson.isCanVote = 0;
        JoinPerson.isVoteType = 1;
        JoinPerson.praisetimes = 0;
        JoinPerson.prizeItem = "";
        JoinPerson.prizeLevel = 0;
        JoinPerson.readtimes = 0;
        JoinPerson.reviewtimes = 0;
        JoinPerson.state = 1;
        JoinPerson.thumbImgs = activiesJoin.getImgs();
        JoinPerson.userGuid = sp.getGuid();
        JoinPerson.userName = sp.getName();
        JoinPerson.votes = 0;
        JoinPerson.wisdom = 0;
        Log.i(TAG, "======imgs=" + JoinPerson.imgs);
        // A copy of the current rows is appended after the new entry, so the new sign-up shows
        // first.
        ArrayList<ActiviesYoujiangJoinPerson> tempList = new ArrayList<>(personList);
        personList.clear();
        personList.add(JoinPerson);
        personList.addAll(tempList);
        myAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped and the EventBus and view bindings are released before the
        // activity is destroyed.
        countdown.stop();
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
