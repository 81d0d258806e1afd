/*
 * Shows a teacher the items awaiting content review, split into ten tabs by content kind and
 * filtered by a pending, rejected or approved state chosen from a popup. A pull-to-refresh on the
 * list asks the server for either the content list or, on the messages tab, the list of messages
 * needing checks; each response replaces the adapter, which is also handed the review state, the
 * kind and the keyword list. Keywords are loaded once at start in two chained requests, the
 * school's and then the system's, into one shared list. Tab clicks and popup selections only
 * change the type and state fields and clear rows, then trigger a refresh that reads those fields.
 * An approve-all action sends the guids of all shown rows and reloads after a delay.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.oblenix.app.classes.model.HomeWork;
import com.oblenix.app.classes.view.TeachPlanDetailActivity;
import com.oblenix.app.model.revise.CheckSms;
import com.oblenix.app.model.revise.ContentCheck;
import com.oblenix.app.model.revise.KeyWord;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 老师角色， 内容审核首页
 */
public class ReviseMContentCheckActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView mListView;
    @Bind(R.id.topScrollView)
    HorizontalScrollView topScrollView;

    @Bind(R.id.speak)
    TextView speak;
    @Bind(R.id.speakLine)
    View speakLine;
    @Bind(R.id.detail)
    TextView detail;
    @Bind(R.id.detailLine)
    View detailLine;
    @Bind(R.id.homework)
    TextView homework;
    @Bind(R.id.homeworkLine)
    View homeworkLine;

    @Bind(R.id.plan)
    TextView plan;
    @Bind(R.id.planLine)
    View planLine;
    @Bind(R.id.teacherComment)
    TextView teacherComment;
    @Bind(R.id.teacherCommentLine)
    View teacherCommentLine;
    @Bind(R.id.comment)
    TextView comment;
    @Bind(R.id.commentLine)
    View commentLine;
    @Bind(R.id.album)
    TextView album;
    @Bind(R.id.albumLine)
    View albumLine;
    @Bind(R.id.classAlbum)
    TextView classAlbum;
    @Bind(R.id.classAlbumLine)
    View classAlbumLine;
    @Bind(R.id.classNotice)
    TextView classNotice;
    @Bind(R.id.classNoticeLine)
    View classNoticeLine;
    @Bind(R.id.message)
    TextView message;
    @Bind(R.id.messageLine)
    View messageLine;
    @Bind(R.id.rightArrow)
    ImageView rightArrow;
    @Bind(R.id.noData)
    TextView noData;
    @Bind(R.id.stateView)
    TextView stateView;
    @Bind(R.id.allGoLayout)
    LinearLayout allGoLayout;
    @Bind(R.id.allGo)
    Button allGo;
    @Bind(R.id.findLayout)
    LinearLayout findLayout;
    @Bind(R.id.findET)
    EditText findET;
    @Bind(R.id.findBtn)
    ImageButton findBtn;
    @Bind(R.id.clean)
    ImageButton clean;

    /**
     * Parallel arrays in tab order; changeTabState indexes both by the same position, so both must
     * keep ten entries in the same order.
     */
    TextView[] textViews;
    View[] viewLines;

    ReviseContentCheckAdapter myAdapter;
    /**
     * Filled by getKeyWord and getSystemKeyWord and handed to every new adapter; entries are
     * appended and never cleared.
     */
    ArrayList<KeyWord> keyList = new ArrayList<KeyWord>();
    /**
     * Rows for every tab but the messages tab; the click listener and approve-all read guids from
     * here.
     */
    List<ContentCheck> list = new ArrayList<ContentCheck>();
    /**
     * Rows for the messages tab only, filled by getCheckMsg and read by the item click listener
     * when type is 15.
     */
    List<CheckSms> listSms = new ArrayList<CheckSms>();

    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * Toggled by the arrow button to choose which end of the tab strip to scroll to next.
     */
    private boolean isRightOfScrollView; // 滚动条是否在右侧
    /**
     * Sent as the state parameter and set only by the popup receiver; it also sets the adapter's
     * check state.
     */
    private int state = 0;// 0待审核，1未通过， 2已通过
    /**
     * Sent to the server as is; the tab index passed to changeTabState differs from it for some
     * tabs, for example type 14 uses tab 5 and type 5 uses tab 8.
     */
    private int type = 0;// 0班级说说、1班级日志、2班级作业、3课程、4教师评语、7班级相册、6班级相册、5班级通知、14评论审核、 15短信审核
    private MediaPlayer mediaPlayer;
    /**
     * Labels for the state popup in the same order as the state codes, so the chosen position maps
     * straight onto state.
     */
    private String[] typeTexts = {"待审核", "未通过", "已通过"};

    /**
     * Reset to 1 on each state change in the receiver.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    private int Num = 0;

    /**
     * Binding must come before initView and initData because both use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_m_content_check);

        ButterKnife.bind(this);
        // Registering with EventBus lets other screens post string events that onEventMainThread
        // handles.
        EventBus.getDefault().register(this);
        registbroadcast();

        initView();
        initData();

        // The keyword request runs alongside the first list refresh; whichever finishes later sets
        // the adapter that stays on screen.
        getKeyWord();

        // doRefresh leads to onRefreshOrMore, which loads the list for the default type 0 and
        // state 0.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // The player is passed to the adapter on the messages tab; onStop releases it and
        // onRestart creates a new one.
        mediaPlayer = new MediaPlayer();

    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("内容审核");
        mRight.setText("设置");
        textViews = new TextView[]{speak, detail, homework, plan, teacherComment, comment, album, classAlbum, classNotice, message};
        viewLines = new View[]{speakLine, detailLine, homeworkLine, planLine, teacherCommentLine, commentLine, albumLine, classAlbumLine, classNoticeLine, messageLine};

        // Load-more is turned off, so every fetch replaces the whole list and onRefreshOrMore only
        // ever does real work on refresh.
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mListView.setIsCanDoMore(false);

        // The clear button is shown only while the search field has text.
        findET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clean.setVisibility(View.GONE);
                } else {
                    clean.setVisibility(View.VISIBLE);
                }
            }
        });

        // The search key refreshes the list, which reads the field's trimmed text in
        // getCheckContent; every editor action is consumed by returning true.
        findET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        mListView.doRefresh();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // An empty adapter is installed so the list has one before the first response arrives.
        myAdapter = new ReviseContentCheckAdapter(context, list);
        mListView.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // Position 0 is skipped and the rest are offset by one, so a tap at position 3
                // opens list entry 2; on the messages tab control falls to the else branch.
                if (position > 0 && type != 15 && list.size() > 0) {
                    ContentCheck contentCheck = list.get(position - 1);
                    switch (type) {
                        case 5:// 班级通知
                            // A notice whose guid is "-1" opens no detail screen.
                            if (!contentCheck.guid.equals("-1")) {
                                Intent intent = new Intent(context,
                                        ReviseSchoolDynamicDetailActivity.class);
                                intent.putExtra("articleGuid", contentCheck.guid);
                                startActivity(intent);
                            }
                            break;
                        case 0:// 班级说说
                            Intent intent = new Intent(context,
                                    ReviseMySpeakDetailActivity.class);
                            intent.putExtra("speakGuid", contentCheck.guid);
                            startActivity(intent);

                            break;
                        case 1:// 班级日志
                            intent = new Intent(context,
                                    ReviseMyDiaryDetailActivity.class);
                            intent.putExtra("diaryGuid", contentCheck.guid);
                            startActivity(intent);
                            break;
                        case 2:// 班级作业

                            Intent intent2 = new Intent(context,
                                    ReviseEditHomeWorkActivity.class);

                            // The homework editor takes a HomeWork object, so the review row's
                            // fields are copied onto a new one.
                            HomeWork homeWork = new HomeWork();
                            homeWork.guid = contentCheck.guid;
                            homeWork.imgs = contentCheck.imgs;
                            homeWork.content = contentCheck.content;
                            homeWork.updateTimeStr = contentCheck.updatetimeStr;
                            homeWork.thumbImgs = contentCheck.thumbImgs;
                            intent2.putExtra("homeWork", homeWork);
                            startActivity(intent2);
                            break;
                        case 3:// 课程

                            intent = new Intent(context,
                                    TeachPlanDetailActivity.class);
                            intent.putExtra("diaryGuid", contentCheck.guid);
                            startActivity(intent);

                            break;
                        case 7:// 班级相册
                            intent = new Intent(context,
                                    ReviseMyAlbumDetailActivity.class);
                            intent.putExtra("albumGuid", contentCheck.guid);

                            // Owner extras are added only when the item belongs to someone other
                            // than the logged-in user, whose guid comes from sp.
                            if (!sp.getGuid().equals(contentCheck.userGuid)) {
                                intent.putExtra("ownerGuid", contentCheck.userGuid);
                                intent.putExtra("ownerName", contentCheck.userName);
                            }
                            startActivity(intent);
                            break;
                        // Type 6 opens the same album screen as type 7 but also marks the album as
                        // a class album when it has another owner.
                        case 6:// 班级相册
                            Intent intent7 = new Intent(context,
                                    ReviseMyAlbumDetailActivity.class);
                            intent7.putExtra("albumGuid", contentCheck.guid);

                            if (!sp.getGuid().equals(contentCheck.userGuid)) {
                                intent7.putExtra("ownerGuid", contentCheck.userGuid);
                                intent7.putExtra("ownerName", contentCheck.userName);
                                intent7.putExtra("albumType", "class");
                            }
                            startActivity(intent7);
                            break;
                        default:
                            break;
                    }
                } else if (position > 0 && listSms.size() > 0) {
                    Intent intent = new Intent(context,
                            ReviseMCheckMsgDetailActivity.class);
                    intent.putExtra("sms", listSms.get(position - 1));
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * One handler for every clickable view; the annotation here and the listeners in the binder
     * must cover the same ids.
     */
    @OnClick({R.id.detail, R.id.left, R.id.allGo, R.id.homework, R.id.message, R.id.rightArrow, R.id.album, R.id.classNotice, R.id.classAlbum, R.id.teacherComment,
            R.id.comment, R.id.plan, R.id.speak, R.id.right, R.id.stateView, R.id.findBtn, R.id.clean})
    public void click(View view) {

        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:

                startActivity(ReviseMContentCheckSettingActivity.class);
                break;
            case R.id.rightArrow:
                // Scrolls the tab strip fully to one end and flips the arrow icon to point back
                // the other way.
                if (isRightOfScrollView) {
                    topScrollView.fullScroll(View.FOCUS_LEFT);
                    isRightOfScrollView = false;
                    rightArrow.setImageResource(R.drawable.ic_arrow_right);
                } else {
                    topScrollView.fullScroll(View.FOCUS_RIGHT);
                    isRightOfScrollView = true;
                    rightArrow.setImageResource(R.drawable.ic_arrow_left);
                }
                break;
            // Clearing the text before refreshing makes the next fetch unfiltered.
            case R.id.clean:
                findET.setText("");
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    mListView.doRefresh();
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.findBtn:
                mListView.doRefresh();
                break;

            // Each tab follows the same steps: clear both row lists only if the tab changes, set
            // type, highlight its tab, set the toolbar rows' visibility, then refresh so
            // onRefreshOrMore fetches the new kind.
            case R.id.speak:
                if (type != 0) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 0;
                changeTabState(0);
                allGoLayout.setVisibility(View.VISIBLE);
                findLayout.setVisibility(View.VISIBLE);
                mListView.doRefresh();
                break;
            case R.id.detail:
                if (type != 1) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 1;
                changeTabState(1);
                allGoLayout.setVisibility(View.VISIBLE);
                findLayout.setVisibility(View.VISIBLE);
                mListView.doRefresh();
                break;
            case R.id.homework:
                if (type != 2) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 2;
                changeTabState(2);
                allGoLayout.setVisibility(View.VISIBLE);
                findLayout.setVisibility(View.VISIBLE);
                mListView.doRefresh();
                // From the third tab on, the strip is nudged right by the tapped label's width so
                // further tabs come into view.
                topScrollView.scrollBy(homework.getMeasuredWidth(), 0);
                break;
            case R.id.plan:
                if (type != 3) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 3;
                changeTabState(3);
                allGoLayout.setVisibility(View.VISIBLE);
                findLayout.setVisibility(View.VISIBLE);
                mListView.doRefresh();
                topScrollView.scrollBy(plan.getMeasuredWidth(), 0);
                break;
            case R.id.teacherComment:
                if (type != 4) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 4;
                changeTabState(4);
                allGoLayout.setVisibility(View.VISIBLE);
                findLayout.setVisibility(View.VISIBLE);
                mListView.doRefresh();
                topScrollView.scrollBy(teacherComment.getMeasuredWidth(), 0);
                break;
            // Comments use type 14, highlight tab 5 and hide approve-all, which getCheckContent
            // also keeps hidden for type 14.
            case R.id.comment:
                if (type != 14) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 14;
                changeTabState(5);
                allGoLayout.setVisibility(View.GONE);
                findLayout.setVisibility(View.VISIBLE);
                mListView.doRefresh();
                topScrollView.scrollBy(comment.getMeasuredWidth(), 0);
                break;
            case R.id.album:
                if (type != 7) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 7;
                changeTabState(6);
                allGoLayout.setVisibility(View.VISIBLE);
                findLayout.setVisibility(View.VISIBLE);
                mListView.doRefresh();
                topScrollView.scrollBy(album.getMeasuredWidth(), 0);
                break;
            case R.id.classAlbum:
                if (type != 6) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 6;
                changeTabState(7);
                allGoLayout.setVisibility(View.VISIBLE);
                findLayout.setVisibility(View.VISIBLE);
                mListView.doRefresh();
                topScrollView.scrollBy(classAlbum.getMeasuredWidth(), 0);
                break;
            case R.id.classNotice:
                if (type != 5) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 5;
                changeTabState(8);
                allGoLayout.setVisibility(View.VISIBLE);
                findLayout.setVisibility(View.VISIBLE);
                mListView.doRefresh();
                topScrollView.scrollBy(classNotice.getMeasuredWidth(), 0);
                break;
            // The messages tab hides both the approve-all and search rows, because getCheckMsg
            // sends no filter text.
            case R.id.message:
                if (type != 15) {
                    list.clear();
                    listSms.clear();
                    myAdapter.notifyDataSetChanged();
                }
                type = 15;
                changeTabState(9);
                mListView.doRefresh();
                allGoLayout.setVisibility(View.GONE);
                findLayout.setVisibility(View.GONE);
                break;
            // The popup shows typeTexts; the choice comes back through the action_selPopupItem
            // broadcast with the index in Constant.selItem.
            case R.id.stateView:
                View popupwinView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
                new PopupWindowScreenUtils(context, popupwinView, stateView, typeTexts);

                break;

            case R.id.allGo:
                updateCheckContent();
                break;


        }
    }

    /**
     * EventBus delivers posted strings here on the main thread; the last event only refreshes the
     * approve-all count from the current list size.
     */
    public void onEventMainThread(String event) {

        if ("refresh_check_msg".equals(event) || "refresh_homework".equals(event)) {
            mListView.doRefresh();
        } else if ("refresh_content_check".equals(event)) {
            allGo.setText("全部通过(" + list.size() + ")");
        }

    }

    /**
     * index is a tab position from 0 to 9, not a type code; the chosen tab gets the orange color
     * and visible underline, every other one the grey color and a hidden underline.
     */
    private void changeTabState(int index) {
        for (int i = 0; i < 10; i++) {
            if (i != index) {
                textViews[i].setTextColor(Color.parseColor("#FF656c74"));
                viewLines[i].setVisibility(View.INVISIBLE);
            } else {
                textViews[i].setTextColor(getResources().getColor(R.color.Orange));
                viewLines[i].setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * 内容审核列表
     */
    private void getCheckContent() {

        // All values are sent as strings; text is the trimmed search field, so blank input sends
        // an empty filter.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("state", state + "");// 0待审核，1未通过，2已通过
        map.put("type", type + "");//0班级说说、1班级日志、2班级作业、3课程、4教师评语、5班级通知、7班级相册、6班级相册、14评论审核
        map.put("text", findET.getText().toString().trim());

        NetAPIManager.requestReturnStrPostNoCache(context,
                "AuditContent/GetAuditContentList", map, new DataCallBack() {

                    @Override
                    public void processData(int paramInt, String paramString,
                                            Object paramObject) {

                        // 关闭进度条
                        if (mListView != null) {
                            mListView.doneMore();
                            mListView.doneRefresh();
                        }
                        if (paramInt == 1 && paramObject != null) {

                            // The list field is nulled by unbind in onDestroy, so a late response
                            // after the screen is gone does nothing.
                            if (mListView != null) {
                                // 数据
                                List<ContentCheck> list1 = JSON.parseArray(
                                        (String) paramObject, ContentCheck.class);
                                // The shared list is cleared and refilled rather than replaced, so
                                // other code keeps its reference to the same list.
                                list.clear();
                                list.addAll(list1);
                                // A new adapter is built on each response and given state,
                                // keywords and type before the redraw so rows render for the
                                // current filter.
                                myAdapter = new ReviseContentCheckAdapter(
                                        context,
                                        list);
                                mListView.setAdapter(myAdapter);
                                myAdapter.setCheckState(state);
                                myAdapter.setKeylist(keyList);
                                myAdapter.setType(type);
                                myAdapter.notifyDataSetChanged();

                                // With no rows, the list and approve-all row are hidden and the
                                // empty label shown.
                                if (list.size() == 0) {
                                    allGoLayout.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    // Approve-all shows only when the popup label reads pending
                                    // and the tab is not comments; its label shows the row count,
                                    // for example 4 rows give 全部通过(4).
                                    if ("待审核".equals(stateView.getText().toString()) && type != 14) {
                                        allGoLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        allGoLayout.setVisibility(View.GONE);
                                    }
                                    noData.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    allGo.setText("全部通过(" + list.size() + ")");
                                }

                            }
                        }

                    }
                });
    }

    /**
     * Joins every row guid with a trailing comma, so rows a and b send "a,b,", and posts it with
     * state 1 and the current type.
     */
    private void updateCheckContent() {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).guid).append(",");
        }


        HashMap<String, String> map = new HashMap<String, String>();
        map.put("state", "1");
        map.put("type", type + "");
        map.put("text", sb.toString());

        NetAPIManager.requestReturnStrPostNoCache(context,
                "AuditContent/SetAuditContent", map, new DataCallBack() {

                    @Override
                    public void processData(int paramInt, String paramString,
                                            Object paramObject) {

                        if (paramInt == 1 && paramObject != null) {

                            // The server returns the text true on success; rows are cleared at
                            // once and the list is refetched 2000 ms later, if the view still
                            // exists.
                            if ("true".equals(((String) paramObject))) {
                                list.clear();
                                myAdapter.notifyDataSetChanged();
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mListView != null) {
                                            mListView.doRefresh();
                                        }
                                    }
                                }, 2000);

                            } else {
                                ToastUtils.show(context, "审核失败");
                            }

                        }

                    }
                });
    }

    /**
     * 短信审核列表
     */
    private void getCheckMsg() {

        NetAPIManager.requestReturnStrGet(context,
                "MyInfo/GetNeedCheckSms", "", new DataCallBack() {

                    @Override
                    public void processData(int paramInt, String paramString,
                                            Object paramObject) {

                        // 关闭进度条
                        if (mListView != null) {
                            mListView.doneMore();
                            mListView.doneRefresh();
                        }
                        // noData is checked as well because unbind nulls it after the screen is
                        // destroyed.
                        if (paramInt == 1 && paramObject != null && noData != null) {

                            // 数据
                            List<CheckSms> list1 = JSON.parseArray(
                                    (String) paramObject, CheckSms.class);
                            listSms.clear();
                            listSms.addAll(list1);
                            Log.i(TAG, "====listSms=" + listSms);
                            myAdapter = new ReviseContentCheckAdapter(
                                    context,
                                    listSms, mediaPlayer, true);
                            mListView.setAdapter(myAdapter);
                            // The messages adapter always gets check state 1, whatever state the
                            // popup shows.
                            myAdapter.setCheckState(1);
                            myAdapter.setType(type);
                            myAdapter.setKeylist(keyList);
                            myAdapter.notifyDataSetChanged();

                            if (listSms.size() == 0) {
                                noData.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                });
    }

    /**
     * 获得关键字列表
     */
    private void getKeyWord() {
        // The progress dialog opened here is closed by this callback on failure or by
        // getSystemKeyWord, which runs only after this request succeeds.
        progressShow("正在获取数据..");
        String params = sp.getSchGuid();

        NetAPIManager.requestReturnStrGet(context,
                "keyword/GetkeywordLsit/", params, new DataCallBack() {

                    @Override
                    public void processData(int paramInt, String paramString,
                                            Object paramObject) {
                        if (paramInt == 1 && paramObject != null) {

                            // mLeft is used as a marker that views are still bound; if they are
                            // not, the chain stops and the dialog is closed.
                            if (mLeft != null) {
                                List<KeyWord> keylist1 = JSON.parseArray(
                                        (String) paramObject, KeyWord.class);
                                // School keywords are added first, then the chained request
                                // appends the system keywords to the same list.
                                keyList.addAll(keylist1);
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
     * 获得系统关键字列表
     */
    @SuppressLint("ResourceAsColor")
    private void getSystemKeyWord() {

        // The empty params string asks for the system keyword list with no extra path argument.
        String params = "";

        NetAPIManager.requestReturnStrGet(context,
                "keyword/GetkeywordLsitCach", params, new DataCallBack() {

                    @Override
                    public void processData(int paramInt, String paramString,
                                            Object paramObject) {
                        // Closing the dialog first ensures it is dismissed whatever the response
                        // holds.
                        progressDismiss();
                        if (paramInt == 1 && paramObject != null) {
                            if (mLeft != null) {
                                List<KeyWord> keylist1 = JSON.parseArray(
                                        (String) paramObject, KeyWord.class);

                                keyList.addAll(keylist1);
                                // The adapter is rebuilt so rows already shown pick up the full
                                // keyword list.
                                myAdapter = new ReviseContentCheckAdapter(
                                        context,
                                        list);
                                mListView.setAdapter(myAdapter);
                                myAdapter.setKeylist(keyList);
                                myAdapter.setCheckState(state);
                                myAdapter.setType(type);
                                myAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });

    }

    /**
     * A true flag is a refresh, which loads messages for type 15 and content for every other type;
     * a load-more just stops its spinner. Returning false leaves the list to wait for doneRefresh
     * in the callback.
     */
    @Override
    public boolean onRefreshOrMore(DynamicListView paramDynamicListView,
                                   boolean paramBoolean) {
        if (paramBoolean) {
            if (type == 15) {
                getCheckMsg();
            } else {
                getCheckContent();
            }

        } else {
            mListView.doneMore();
        }
        return false;
    }

    /**
     * 注册广播接收者
     */
    public void registbroadcast() {
        // Listens only for the popup selection action; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_selPopupItem");
        registerReceiver(broadcastReceiver, filter);

    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_selPopupItem")) {

                // The selected index is read from the static Constant.selItem, which the popup
                // sets before sending the broadcast.
                switch (Constant.selItem) {
                    case 0:
                        // Rows are cleared only when the state changes; pending shows the
                        // approve-all row, while rejected and approved hide it.
                        PAGEINDEX = 1;
                        if (state != 0) {
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }
                        state = 0;
                        allGoLayout.setVisibility(View.VISIBLE);
                        stateView.setText("待审核");
                        mListView.doRefresh();
                        break;
                    case 1:
                        if (state != 1) {
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }

                        allGoLayout.setVisibility(View.GONE);
                        PAGEINDEX = 1;
                        stateView.setText("未通过");
                        state = 1;
                        mListView.doRefresh();
                        break;
                    case 2:
                        if (state != 2) {
                            list.clear();
                            myAdapter.notifyDataSetChanged();
                        }

                        allGoLayout.setVisibility(View.GONE);
                        PAGEINDEX = 1;
                        stateView.setText("已通过");
                        state = 2;
                        mListView.doRefresh();
                        break;
                    default:
                        break;

                }

            }
        }
    };


    /**
     * onStop released the player, so one is created again before the messages adapter can play
     * audio; the messages tab is refreshed on return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (type == 15 && mListView != null) {
            mListView.doRefresh();
        }
    }

    /**
     * activity停止的时候，释放audio资源
     */
    @Override
    protected void onStop() {

        // Stops playback if running and releases the player; any exception is printed so the stop
        // still completes.
        try {
            if (mediaPlayer != null) {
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
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // EventBus and the receiver are unregistered here, and unbind nulls the views, which the
        // null checks in the async callbacks rely on.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
