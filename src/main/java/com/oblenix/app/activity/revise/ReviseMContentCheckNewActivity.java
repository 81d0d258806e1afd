/*
 * Drives a content-review screen. A list of ten category labels picks the content type, three
 * status tabs pick the review state, and a DynamicListView shows the matching rows fetched from
 * the server. Every reload goes through listView.doRefresh, whose listener is this activity:
 * onRefreshOrMore waits 1.5 s and then calls getCheckMsg for the message category (type 15) or
 * getCheckContent for all others. The shared fields type and state hold the current selection, and
 * replies fetched under an older selection are dropped. At start, school keywords and then system
 * keywords are fetched in a chain and handed to each new adapter. A MediaPlayer used by the
 * message adapter is released in onStop and onDestroy.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trinea.android.common.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.teacher.ReviseMCheckMsgDetailActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMContentCheckSettingActivity;
import com.oblenix.app.adapter.revise.ReviseContentCheckAdapter;
import com.oblenix.app.adapter.revise.teacher.ClassRosterAdapter;
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.classes.view.TeachPlanDetailActivity;
import com.oblenix.app.model.revise.CheckSms;
import com.oblenix.app.model.revise.ContentCheck;
import com.oblenix.app.model.revise.KeyWord;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**新审核内容界面**/

public class ReviseMContentCheckNewActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.keyListView)
    ListView keyListView;//头部列表类型
    @Bind(R.id.waitCheckTV)
    TextView waitCheckTV;//等待审核
    @Bind(R.id.checkSuccessTv)
    TextView checkSuccessTv;//审核通过
    @Bind(R.id.checkFailTv)
    TextView checkFailTv;//审核失败
    @Bind(R.id.findET)
    EditText findET;//搜索框
    @Bind(R.id.clean)
    ImageButton clean;//清空
    @Bind(R.id.findBtn)
    ImageButton findBtn;//搜索
    @Bind(R.id.findLayout)
    LinearLayout findLayout;//搜索框布局
    @Bind(R.id.listView)
    DynamicListView listView;//真正的列表
    @Bind(R.id.allGo)
    Button allGo;//全部通过
    @Bind(R.id.allGoLayout)
    LinearLayout allGoLayout;//全部通过布局
    @Bind(R.id.noData)
    TextView noData;//无数据视图
    @Bind(R.id.waitCheckLine)
    TextView waitCheckLine;//待审核线条
    @Bind(R.id.checkSuccessLine)
    TextView checkSuccessLine;//审核成功线条
    @Bind(R.id.checkFailLine)
    TextView checkFailLine;//审核失败线条
    @Bind(R.id.stateLayout)
    LinearLayout stateLayout;//状态视图
    @Bind(R.id.lineLayout)
    LinearLayout lineLayout;//线条布局

    private ReviseContentCheckAdapter myAdapter;//普通adapter
    private ClassRosterAdapter classRosterAdapter;//头部adapter

    TextView[] textViews;//tab 数组
    View[] viewLines;//线条数组
    /**
     * Holds the school keywords followed by the system keywords. It is only appended to, never
     * cleared, and is passed to every adapter built for the list.
     */
    ArrayList<KeyWord> keyList = new ArrayList<>();
    ArrayList<String> keyStringList = new ArrayList<>();
    List<ContentCheck> list = new ArrayList<>();//内容数据
    /**
     * Rows of the message category, filled only by getCheckMsg and read by the row click handler.
     * It is emptied together with list whenever the category changes.
     */
    List<CheckSms> listSms = new ArrayList<>();//消息数据
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * The state sent to the server: the pending tab sets 0, the passed tab sets 2 and the failed
     * tab sets 1. The value therefore differs from the tab index given to changeTabState.
     */
    private int state = 0;//0:待审核
    /**
     * Set from the category position in initView. Positions 3 and 4 map to types 4 and 3, so each
     * position follows its label in initKeyStringList.
     */
    private int type = 0;//类型：分享：0，日志：1，作业：2，教学计划：3，点评：4，班级公告：5，班级相册：6，个人相册：7，评论：14，消息：15
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private int Num = 0;
    /**
     * Created with the activity on the main thread, so the delayed loads posted in onRefreshOrMore
     * run there.
     */
    private Handler myHandler = new Handler() ;
    /**
     * Handed to the message adapter for playback. It is null between onStop and onRestart.
     */
    private MediaPlayer mediaPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_content_check_new);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // initData must run before initView, because initView attaches the classRosterAdapter that
        // initData creates.
        initData();
        initView();
        // Keyword loading runs alongside the first content load. When it finishes,
        // getSystemKeyWord reapplies the keywords to whichever adapter is current at that moment.
        getKeyWord();
        if (NetWorkUtil.isNetworkAvailable(context)) {
            allGone();
            // Starts the first load for type 0 and state 0 through the refresh listener registered
            // in initView. Without a network connection only the toast shows and the list stays
            // empty.
            listView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // Released in onStop and created again in onRestart.
        mediaPlayer = new MediaPlayer();
        initKeyStringList();//模拟头部tab 数据结构
        classRosterAdapter = new ClassRosterAdapter(context, keyStringList);
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("内容审核");
        right.setText("设置");
        //tab数组，线条数组
        textViews = new TextView[]{waitCheckTV, checkSuccessTv, checkFailTv};
        // Both arrays line up with changeTabState indices: 0 is pending, 1 is passed and 2 is
        // failed.
        viewLines = new TextView[]{waitCheckLine, checkSuccessLine, checkFailLine};
        //适配器,点击事件
        keyListView.setAdapter(classRosterAdapter);
        // Highlights the first category so it matches the initial type 0.
        classRosterAdapter.setPosition(0);

        keyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classRosterAdapter.setPosition(position);
                //点击消息tab 中间两个按钮隐藏
                if(position==9){
                    stateLayout.setVisibility(View.GONE);
                    lineLayout.setVisibility(View.GONE);
                }else {
                    stateLayout.setVisibility(View.VISIBLE);
                    lineLayout.setVisibility(View.VISIBLE);
                }
                listView.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                // Each case clears both lists only when the category actually changes, so tapping
                // the current category just reloads it. For example, tapping position 3 while type
                // is 0 clears the rows, sets type to 4 and refreshes.
                switch (position) {
                    case 0:
                        if(type!=0) {
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 0;
                        allGone();
                        listView.doRefresh();
                        break;
                    case 1:
                        if(type!=1) {
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 1;
                        allGone();
                        listView.doRefresh();
                        break;
                    case 2:
                        if(type!=2) {
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 2;
                        allGone();
                        listView.doRefresh();
                        break;
                    // Positions 3 (点评) and 4 (教学计划) swap to types 4 and 3, which matches the type
                    // codes in the field comment.
                    case 3:
                        if(type!=4) {
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 4;
                        allGone();
                        listView.doRefresh();
                        break;
                    case 4:
                        if(type!=3) {
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 3;
                        allGone();
                        listView.doRefresh();
                        break;
                    case 5:
                        if(type!=5) {
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 5;
                        allGone();
                        listView.doRefresh();
                        break;
                    case 6:
                        if(type!=6) {
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 6;
                        allGone();
                        listView.doRefresh();
                        break;
                    case 7:
                        if(type!=7) {
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 7;
                        allGone();
                        listView.doRefresh();
                        break;
                    // Positions 8 and 9 jump to types 14 and 15.
                    case  8:
                        if(type!=14){
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 14;
                        allGone();
                        listView.doRefresh();
                        break;
                    case 9:
                        if(type!=15){
                            list.clear();
                            listSms.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        type = 15;
                        allGone();
                        listView.doRefresh();
                        break;
                }
            }
        });

        // Load-more is switched off in both ways, so rows change only through refresh.
        // onRefreshOrMore still closes any load-more request at once.
        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        listView.setIsCanDoMore(false);//设置不可加载更多
        findET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the search box holds text.
                if (TextUtils.isEmpty(s.toString())) {
                    clean.setVisibility(View.GONE);
                } else {
                    clean.setVisibility(View.VISIBLE);
                }
            }
        });
        // The keyboard search action reloads with the current text. Returning true consumes every
        // editor action, including those other than search.
        findET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        listView.doRefresh();

                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        /**普通适配器**/
        myAdapter = new ReviseContentCheckAdapter(context, list);
        // The first adapter over the shared content list. getCheckContent, getCheckMsg and
        // getSystemKeyWord later replace it with new instances, so references to myAdapter must
        // always be read fresh.
        listView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        //跳转详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and rows are offset by one, so row n opens list.get(n-1).
                // Types 4 and 14 have no case below, so their rows open nothing. Type 15 fails
                // this test and falls to the message branch.
                if (position > 0 && type != 15 && list.size() > 0) {
                    ContentCheck bean = list.get(position-1);
                    Intent intent;
                    //点击每一个需要跳转不同的详情
                    switch (type) {
                        case 0://我的分享
                            intent = new Intent(context, ReviseMySpeakDetailActivity.class);
                            intent.putExtra("speakGuid", bean.guid);
                            startActivity(intent);
                            break;
                        case 1://我的日志
                            intent = new Intent(context, ReviseMyDiaryDetailActivity.class);
                            intent.putExtra("diaryGuid", bean.guid);
                            startActivity(intent);
                            break;
                        case 3://教学计划
                            intent = new Intent(context, TeachPlanDetailActivity.class);
                            intent.putExtra("diaryGuid", bean.guid);
                            startActivity(intent);
                            break;
                        case 2://我的作业
                            // The homework editor gets a HomeWork built from the row's guid,
                            // images, content, update time and thumbnails, not just a guid.
                            intent = new Intent(context, ReviseEditHomeWorkActivity.class);
                            HomeWork homeWork = new HomeWork();
                            homeWork.guid = bean.guid;
                            homeWork.imgs = bean.imgs;
                            homeWork.content = bean.content;
                            homeWork.updateTimeStr = bean.updatetimeStr;
                            homeWork.thumbImgs = bean.thumbImgs;
                            intent.putExtra("homeWork", homeWork);
                            startActivity(intent);
                            break;
                        case 5://班级公告
                            // A row whose guid is "-1" opens nothing.
                            if (!"-1".equals(bean.guid)) {
                                intent = new Intent(context, ReviseSchoolDynamicDetailActivity.class);
                                intent.putExtra("articleGuid", bean.guid);
                                startActivity(intent);
                            }
                            break;

                        case 6://班级相册
                            intent = new Intent(context, ReviseMyAlbumDetailActivity.class);
                            intent.putExtra("albumGuid", bean.guid);
                            // Owner extras are added only when the album belongs to another user,
                            // compared against the signed-in guid. The class album case also sets
                            // albumType to class.
                            if (!sp.getGuid().equals(bean.userGuid)) {
                                //他人班级相册
                                intent.putExtra("ownerGuid", bean.userGuid);
                                intent.putExtra("ownerName", bean.userName);
                                intent.putExtra("albumType", "class");
                            }
                            startActivity(intent);
                            break;
                        case 7://个人相册
                            intent = new Intent(context, ReviseMyAlbumDetailActivity.class);
                            intent.putExtra("albumGuid", bean.guid);
                            if (!sp.getGuid().equals(bean.userGuid)) {
                                //他人个人相册
                                intent.putExtra("ownerGuid", bean.userGuid);
                                intent.putExtra("ownerName", bean.userName);
                            }
                            startActivity(intent);
                            break;

                    }
                }else if(position > 0 && listSms.size() > 0){
                    // Passes the whole CheckSms row to the detail screen, using the same one-based
                    // offset.
                    Intent smsDetailIntent=new Intent(context,ReviseMCheckMsgDetailActivity.class);
                    smsDetailIntent.putExtra("sms",listSms.get(position-1));
                    startActivity(smsDetailIntent);

                }
            }
        });
    }

    @OnClick({R.id.left, R.id.right, R.id.findBtn, R.id.waitCheckTV, R.id.allGo, R.id.checkSuccessTv, R.id.checkFailTv, R.id.clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                startActivity(ReviseMContentCheckSettingActivity.class);
                break;
            case R.id.clean:
                // Setting empty text also hides this button through the text watcher. The reload
                // then runs with an empty search text.
                findET.setText("");
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    listView.doRefresh();
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.findBtn:
                listView.doRefresh();
                break;
            // Each status tab highlights itself and hides the result views. It clears the rows
            // only when the state actually changes, so rows of another state never stay visible
            // while the new request runs.
            case R.id.waitCheckTV:
                changeTabState(0);
                allGone();
                PAGEINDEX = 1;
                if (state != 0) {
                    list.clear();
                    myAdapter.notifyDataSetChanged();
                }
                state = 0;
                listView.doRefresh();
                break;
            case R.id.allGo:
                // Approves every row currently held in list for the current type.
                updateCheckContent();//全部通过
                break;
            case R.id.checkSuccessTv:
                changeTabState(1);
                allGone();
                if (state != 2) {
                    list.clear();
                    myAdapter.notifyDataSetChanged();
                }
                PAGEINDEX = 1;
                state = 2;
                listView.doRefresh();
                break;
            case R.id.checkFailTv:
                changeTabState(2);
                allGone();
                if (state != 1) {
                    list.clear();
                    myAdapter.notifyDataSetChanged();
                }
                PAGEINDEX = 1;
                state = 1;
                listView.doRefresh();
                break;
        }
    }

    /**
     * 无数据和全部通过隐藏
     */
    private void allGone() {
        // Run before each reload. getCheckContent shows these views again based on its result,
        // while getCheckMsg toggles only noData and the list, so the search and approve-all bars
        // stay hidden for messages.
        allGoLayout.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        findLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 赋值头部tab
     */
    private void initKeyStringList() {
        // The order fixes which position each label has in the category click switch. Reordering
        // these labels changes the type that each position requests.
        keyStringList.add("分享");
        keyStringList.add("日志");
        keyStringList.add("作业");
        keyStringList.add("点评");
        keyStringList.add("教学计划");
        keyStringList.add("班级公告");
        keyStringList.add("班级相册");
        keyStringList.add("个人相册");
        keyStringList.add("评论审核");
        keyStringList.add("消息审核");
    }

    /**
     * 设置-更新通知，刷新界面
     */
    public void onEventMainThread(String msg) {
        // EventBus calls this for posted String events and delivers them on the main thread
        // because of the method name. refresh_content_check only relabels the approve-all button
        // with the current row count: for example, 4 rows gives 全部通过(4).
        if ("refresh_check_msg".equals(msg) || "refresh_homework".equals(msg)) {//有新消息，刷新界面
            listView.doRefresh();
        } else if ("refresh_content_check".equals(msg)) {//更新数量
            allGo.setText("全部通过(" + list.size() + ")");
        }
    }

    /**
     * 切换tab
     */
    private void changeTabState(int index) {
        // The bound 3 matches the three entries of textViews and viewLines. The chosen tab turns
        // orange and shows its line. The others turn black, and their lines become invisible but
        // keep their space.
        for (int i = 0; i < 3; i++) {
            if (i != index) {
                textViews[i].setTextColor(this.getResources().getColor(R.color.black));
                viewLines[i].setVisibility(View.INVISIBLE);
            } else {
                textViews[i].setTextColor(this.getResources().getColor(R.color.font_color_Orange));
                viewLines[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取审核内容
     */
    private void getCheckContent() {
        // Captures the type at request time so that a reply arriving after the user switched tabs
        // is dropped. Both type and state are compared.
        final int temp = type;
        final int tempState = state;
        HashMap<String, String> map = new HashMap<>();
        // The search text is sent trimmed. findET is null after ButterKnife.unbind, and then an
        // empty text is sent.
        map.put("state", "" + state);
        map.put("type", "" + type);
        if (findET != null) {
            map.put("text", findET.getText().toString().trim());
        } else {
            map.put("text", "");
        }
        NetAPIManager.requestReturnStrPostNoCache(context, "AuditContent/GetAuditContentList", map, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // The refresh and load-more indicators stop for every reply, including failures
                // and replies later dropped as stale. The null check covers replies that arrive
                // after onDestroy has unbound the views.
                if (listView != null) {
                    listView.doneMore();
                    listView.doneRefresh();
                }
                if (paramInt == 1 && paramObject != null && listView != null) {
                    if (temp != type || tempState != state) {
                        return;
                    }
                    // A new adapter is built for each reply and given the state, keywords and type
                    // of the selection that produced the data. If parsing yields null, the earlier
                    // rows stay in place and the visibility below is judged on them.
                    List<ContentCheck> listTemp = JSON.parseArray((String) paramObject, ContentCheck.class);
                    if (listTemp != null) {
                        list.clear();
                        list.addAll(listTemp);
                        myAdapter = new ReviseContentCheckAdapter(context, list);
                        listView.setAdapter(myAdapter);
                        myAdapter.setCheckState(state);
                        myAdapter.setKeylist(keyList);
                        myAdapter.setType(type);
                        myAdapter.notifyDataSetChanged();
                    }
                    if (list.size() == 0) {
                        allGoLayout.setVisibility(View.GONE);
                        findLayout.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        findLayout.setVisibility(View.VISIBLE);
                        // Approve-all is offered only for pending rows outside the comment and
                        // message categories. For example, state 0, type 2 and three rows show the
                        // bar labelled 全部通过(3).
                        if (state == 0 && type != 14 && type != 15) {
                            allGoLayout.setVisibility(View.VISIBLE);
                        } else {
                            allGoLayout.setVisibility(View.GONE);
                        }
                        noData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        allGo.setText("全部通过(" + list.size() + ")");
                    }
                }
            }
        });
    }

    /**
     * 审核-全部通过
     */
    private void updateCheckContent() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // Joins the guids with a trailing comma: rows with guids a and b give "a,b,".
            sb.append(list.get(i).guid).append(",");
        }
        HashMap<String, String> map = new HashMap<>();
        // Reuses the state, type and text keys of the list request, with state fixed to 1 and the
        // guid list carried in text.
        map.put("state", "1");
        map.put("type", "" + type);
        map.put("text", sb.toString());
        NetAPIManager.requestReturnStrPostNoCache(context, "AuditContent/SetAuditContent", map, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (paramInt == 1 && paramObject != null) {
                    String result = (String) paramObject;
                    // Only the exact reply "true" counts as success. Any other string shows the
                    // failure toast, and a failed request shows nothing.
                    if (!result.equals("true")) {
                        ToastUtils.show(context, "审核失败");
                    } else {
                        list.clear();
                        myAdapter.notifyDataSetChanged();
                        // On success the rows are cleared at once and the list reloads 2 s later.
                        // The null check skips that reload if the views were unbound in the
                        // meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listView != null) {
                                    listView.doRefresh();
                                }
                            }
                        }, 2000);
                    }
                }
            }
        });
    }

    /**
     * 消息审核 获取待审核内容
     */
    private void getCheckMsg(){
        // The request carries no parameters, so only type is captured to detect a category switch.
        final int temp=type;
        NetAPIManager.requestReturnStrGetNoCache(context, "MyInfo/GetNeedCheckSms",
                "", new DataCallBack() {
                    @Override
                    public void processData(int paramInt, String paramString, Object paramObject) {
                        if (listView != null) {
                            listView.doneMore();
                            listView.doneRefresh();
                        }
                        // noData serves as a check that the views are still bound.
                        if(noData!=null) {
                            if (temp != type) {
                                return;
                            }
                            List<CheckSms> tempList = JSON.parseArray((String)paramObject, CheckSms.class);
                            // A null or empty result leaves listSms as it is. Because listSms is
                            // emptied when another category is chosen, the no-data view shows in
                            // that case.
                            if (tempList != null && tempList.size() > 0) {
                                listSms.clear();
                                listSms.addAll(tempList);
                                // This adapter is built with the shared mediaPlayer. That player
                                // is released in onStop and created again in onRestart.
                                myAdapter = new ReviseContentCheckAdapter(context, listSms,mediaPlayer, true);
                                listView.setAdapter(myAdapter);
                                myAdapter.setCheckState(1);
                                myAdapter.setType(type);
                                myAdapter.setKeylist(keyList);
                                myAdapter.notifyDataSetChanged();
                            }
                            if (listSms.size() == 0) {
                                noData.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

    }

    /**
     * 获取学校自己的关键字
     */
    private void getKeyWord() {
        // The progress dialog shown here is dismissed on every path: by getSystemKeyWord after a
        // successful reply, or here on failure or when the views are gone.
        progressShow("正在获取数据..");
        String param = sp.getSchGuid();
        NetAPIManager.requestReturnStrGetNoCache(context, "keyword/GetkeywordLsit/", param, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (paramInt == 1 && paramObject != null) {
                    if (left != null) {
                        // School keywords are appended first. left serves as a check that the
                        // views are still bound.
                        keyList.addAll(JSON.parseArray((String) paramObject, KeyWord.class));
                        getSystemKeyWord();
                    } else {
                        progressDismiss();
                    }
                } else {
                    progressDismiss();
                }
            }
        });
    }

    /**
     * 获取系统关键字
     */
    @SuppressLint("ResourceAsColor")
    private void getSystemKeyWord() {
        String param = "";
        NetAPIManager.requestReturnStrGetNoCache(context, "keyword/GetkeywordLsitCach", param, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                progressDismiss();
                if (paramInt == 1 && paramObject != null) {
                    if (left != null) {
                        // System keywords are appended after the school ones.
                        keyList.addAll(JSON.parseArray((String) paramObject, KeyWord.class));
                        // Outside the message tab, replaces the adapter so the rows already
                        // loaded are redrawn with the full keyword list.
                        if (type != 15) {
                            myAdapter = new ReviseContentCheckAdapter(context, list);
                            listView.setAdapter(myAdapter);
                            myAdapter.setCheckState(state);
                        }
                        // In the message category the current adapter is kept and only receives
                        // the keywords and the type.
                        myAdapter.setKeylist(keyList);
                        myAdapter.setType(type);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 监听刷新
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // Loads run 1.5 s after the refresh starts. type is read when the runnable runs, so a
        // category change during the delay loads the new category.
        if (isRefresh) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(type==15){
                        getCheckMsg();
                    }else {
                        getCheckContent();
                    }
                }
            }, 1500);
        } else {
            // There is nothing more to fetch, so the load-more footer is closed immediately.
            listView.doneMore();
        }
        return false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recreates the player released in onStop, so message adapters built later get a live
        // instance.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    protected void onStop() {
        try {
            //停止媒体
            if (null != mediaPlayer) {
                // Stops playback before releasing. Player exceptions are only logged, so
                // super.onStop always runs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            //停止媒体
            if (null != mediaPlayer) {
                // If onStop has already run, mediaPlayer is null and this block is skipped.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        // After this every bound view field is null, which is what the null checks in the network
        // callbacks and the delayed reload rely on.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
