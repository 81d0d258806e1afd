/*
 * Shows the messages a teacher has sent as a paged, searchable list, and shows principals extra
 * tabs for messages sent by parents, teachers and the system. Every load goes through searchMsg,
 * which reads the shared PAGEINDEX, isMine and type fields, posts them to the server, and then
 * either replaces the list (page 1) or appends to it. onRefreshOrMore is the list view's callback
 * that sets PAGEINDEX before calling searchMsg, while tab clicks and search actions reset that
 * state themselves. A manage mode shows checkboxes and a delete button that posts the checked
 * guids and reloads. The MediaPlayer is shared with the adapter; it is stopped in onStop and
 * released in onDestroy.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseSendMsgAdapter;
import com.oblenix.app.model.revise.BulkMessage;
import com.oblenix.app.model.revise.SendEntity;
import com.oblenix.app.service.revise.DownloadMediaService;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.RoleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the list's refresh and load-more listener and the click listener for
 * every button and tab, so the routing is done by view id in onClick.
 */
public class ReviseSendMsgActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {

    private Button mLeft;
    private TextView mTitle;
    private Button mRight;
    private EditText findET;
    private ImageButton clean;
    private ImageButton findBtn;
    private LinearLayout mKindLayout;
    private TextView mMine;//我的tv
    private TextView mParents;//家长
    private TextView mTeachers;//教师
    private TextView mSystem;//系统通知
    private View mMineLine;//我的
    private View mParentsLine;//家长
    private View mTeachersLine;//教师
    private View mSystemLine;//系统通知
    private Button mDelete;
    TextView[] textViews;
    View[] viewLines;
    private TextView mNoData;
    private DynamicListView mListView;
    private ReviseSendMsgAdapter myAdapter;
    private ArrayList<BulkMessage> myBulkMessages;
    private long lastLoadMoreTime = System.currentTimeMillis();// 上次加载更多时间
    /**
     * One-based page number of the next request; page 1 means "replace the list", any higher value
     * means "append to it".
     */
    private int PAGEINDEX = 1;//页数
    private int PAGESIZE = 10;
    /**
     * Total row count reported by the server for the current query; onRefreshOrMore compares it
     * with the list size to decide whether another page exists.
     */
    private int Num = 0;
    /**
     * True on the "mine" tab; it selects the request endpoint, decides whether the management
     * button may show, and sets which guid is passed as sendGuid when opening a message.
     */
    private boolean isMine = true;
    /**
     * Category sent as "type" for the non-mine tabs: 0 for parents, 1 for teachers, 2 for system.
     */
    private int type;//类型
    /**
     * Name of the cache file that receives the raw first-page response, under a folder named after
     * the user's guid; each tab sets its own name.
     */
    String fileName = "GetSmsTeacherSmsSend";
    /**
     * Last text sent as searchContent; an empty string means no filter.
     */
    String searchContent = "";
    private String interfaceName;
    private String params;

    MediaPlayer mMediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData attaches the adapter to mListView,
        // which initView looks up; loadData comes last so the list and adapter exist when the
        // first page arrives.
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
        mMediaPlayer = new MediaPlayer();
        // The same list and player are handed to the adapter, and this activity later mutates the
        // list and calls notifyDataSetChanged to redraw.
        myAdapter = new ReviseSendMsgAdapter(context, myBulkMessages, sp, mMediaPlayer);
        mListView.setAdapter(myAdapter);
    }

    /**
     * The first page is loaded through the list's own refresh path rather than by calling
     * searchMsg directly, so the refresh header state and PAGEINDEX reset stay in one place.
     */
    private void loadData() {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }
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
        // The two arrays share an order, so index 0 to 3 means mine, parents, teachers, system in
        // changeTabState.
        textViews = new TextView[]{mMine, mParents, mTeachers, mSystem};
        viewLines = new View[]{mMineLine, mParentsLine, mTeachersLine, mSystemLine};
        // Role-dependent visibility of the category tabs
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button only shows while the search box holds text.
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
                // Only the keyboard's search action starts a query; returning true consumes every
                // editor action, including the ones ignored here.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // searchMsg uses whatever PAGEINDEX already holds, so a new search must
                        // reset it to the first page first.
                        PAGEINDEX = 1;
                        searchMsg();
                        break;
                }
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 of the list view is not a message, so positions are shifted down by one;
                // position 3 reads myBulkMessages.get(2).
                if (position != 0) {
                    Intent intent = new Intent(context, ReviseTeacherSmsSendActivity.class);
                    intent.putExtra("BulkMessage", (Serializable) myBulkMessages.get(position - 1));
                    intent.putExtra("headGuid", myBulkMessages.get(position - 1).guid);
                    // On the mine tab the sender is the logged-in user; on the other tabs it is
                    // the user stored on the message.
                    if (isMine) {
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

    private void getPersonDetail(String guid) {
        NetAPIManager.requestReturnStrGet(context, "EmailInfo/GetReciveObj/", guid, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object obj) {
                if (paramInt == 1 && obj != null) {
                    String result = (String) obj;
                    if (!result.contains("NetWorkErr")) {
                        ArrayList<Map<String, String>> list = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            if (jsonArray.length() > 0) {
                                List<Map<String, String>> listResult = new ArrayList<Map<String, String>>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject job = jsonArray.getJSONObject(i);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("text1", job.getString("depClassName"));
                                    map.put("text2", job.getString("reciveUserName"));
                                    listResult.add(map);
                                }
                                dialogListUnClick(listResult, "接收人", context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(context, "请求错误");
                    }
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
            case R.id.right://管理
                // The right button toggles manage mode: isEdit(true) leaves it (delete hidden,
                // label 管理) and isEdit(false) enters it (delete shown, label 取消).
                if (mDelete.isShown()) {
                    isEdit(true);
                } else {
                    isEdit(false);
                }
                break;
            case R.id.clean:
                // Clearing the box also reruns the query from page 1 with an empty filter, so the
                // full list returns.
                findET.setText("");
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    PAGEINDEX = 1;
                    searchMsg();
                } else {
                    showToast("网络无连接");
                }
                break;
            case R.id.findBtn:
                PAGEINDEX = 1;
                searchMsg();
                break;
            case R.id.delete://删除
                final StringBuffer guids = new StringBuffer();
                // Checked rows are joined as "guid,"; for example, two checked rows a and b give
                // "a,b,", trailing comma included, which is what delete posts.
                for (int i = 0; myBulkMessages != null && i < myBulkMessages.size(); i++) {
                    if (myBulkMessages.get(i).isChecked) {
                        guids.append(myBulkMessages.get(i).guid).append(",");
                    }
                }
                // Nothing is checked when the buffer is empty, so the user is prompted instead of
                // a request being sent.
                if (guids.toString().length() > 0) {
                    ToastUtil.showDialogRevise(context, "确定删除已选中的消息？", new DialogInterface.OnClickListener() {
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
                // Emptying the box before reloading means the tab's first page is fetched with no
                // search filter.
                findET.setText("");
                isMine = true;
                changeTabState(0);
                interfaceName = "Msg/GetSmsTeacherSmsSend/";
                fileName = "GetSmsTeacherSmsSend";
                myBulkMessages.clear();
                mListView.doRefresh();
                // The list was cleared just above, so this visibility is provisional; the
                // searchMsg callback sets mRight again once rows arrive.
                if (myBulkMessages.size() != 0) {
                    mRight.setVisibility(View.VISIBLE);
                } else {
                    mRight.setVisibility(View.GONE);
                }
                myAdapter.notifyDataSetChanged();
                break;
            case R.id.parents:
                findET.setText("");
                type = 0;
                isMine = false;
                // Each category caches its first page separately, so parents write to "...Other0",
                // teachers to "...Other1" and system to "...Other2".
                fileName = "GetSmsTeacherSmsSendOther" + type;
                myBulkMessages.clear();
                // Leaving manage mode here keeps the delete controls off tabs whose messages the
                // user cannot delete; searchMsg also keeps mRight hidden while isMine is false.
                isEdit(true);
                changeTabState(1);
                mRight.setVisibility(View.GONE);
                // Every visit to this tab clears the list and reloads it.
                mListView.doRefresh();
                myAdapter.notifyDataSetChanged();
                break;
            case R.id.teachers:
                findET.setText("");
                isEdit(true);
                isMine = false;
                type = 1;
                fileName = "GetSmsTeacherSmsSendOther" + type;
                myBulkMessages.clear();
                mRight.setVisibility(View.GONE);
                changeTabState(2);
                mListView.doRefresh();
                myAdapter.notifyDataSetChanged();
                break;
            case R.id.system:
                findET.setText("");
                mRight.setVisibility(View.GONE);
                isEdit(true);
                isMine = false;
                changeTabState(3);
                type = 2;
                myBulkMessages.clear();
                fileName = "GetSmsTeacherSmsSendOther" + type;
                mListView.doRefresh();
                myAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void searchMsg() {
        // getText().toString() gives an empty string rather than null for an empty box, so the
        // check below only normalises searchContent.
        searchContent = findET.getText().toString();
        if (searchContent == null || searchContent.length() == 0) {
            searchContent = "";
        }
        // Num is zeroed before the request, so a load-more check made while the request is running
        // compares the list size with 0.
        Num = 0;
        HashMap<String, String> hashMap=new HashMap<>();
        // The time bounds are always sent empty, so only paging, the search text and, on other
        // tabs, the type narrow the query.
        hashMap.put("flagBeginTime","");
        hashMap.put("flagEndTime","");
        hashMap.put("pageIndex", PAGEINDEX + "");
        hashMap.put("pageSize", PAGESIZE + "");
        hashMap.put("searchContent", searchContent);
        // The mine tab and the other tabs use different endpoints, and only the latter takes a
        // type, so interfaceName is chosen here on every call.
        if (isMine) {
            interfaceName = "Msg/PostSmsTeacherSmsSend";
        } else {
            interfaceName = "Msg/PostSmsTeacherSmsSendOther";
            hashMap.put("type",""+type);
        }
        Log.i(TAG,"interfaceName===================================" + interfaceName);
        NetAPIManager.requestReturnStrPostNoCache(context, interfaceName, hashMap, new DataCallBack() {
            @Override
            public void processData(int resultCode, String method, Object object) {
                // On failure the spinners stop and the current list and Num are left as they are;
                // a failed load-more steps its page back.
                if (resultCode != 1) {
                    if (PAGEINDEX > 1) {
                        PAGEINDEX--;
                    }
                    mListView.doneMore();
                    mListView.doneRefresh();
                } else {
                    // The response is parsed twice: once as SendEntity to get Total, and once to
                    // pull the "Rows" array out as BulkMessage objects.
                    SendEntity sendEntity = JSON.parseObject(object.toString(), SendEntity.class);
                    List<BulkMessage> tempBulkMessages = JSON.parseArray(JSON.parseObject(object.toString()).getString("Rows"), BulkMessage.class);
                    Num = sendEntity.Total;
                    if (PAGEINDEX == 1) {
                        // Only first-page responses are cached, stored raw under the user's guid
                        // folder with the current tab's fileName.
                        FileUtil.writeFile(context, (String) object, sp.getGuid() + "/" + fileName);
                        if (tempBulkMessages != null) {
                            // Page 1 replaces the contents and later pages append; when Rows is
                            // missing on page 1, the previous contents are left in place.
                            if (myBulkMessages.size() > 0) {
                                myBulkMessages.clear();
                                myBulkMessages.addAll(tempBulkMessages);
                            } else {
                                myBulkMessages.addAll(tempBulkMessages);
                            }
                        }
                    } else if (tempBulkMessages != null) {
                        myBulkMessages.addAll(tempBulkMessages);
                    }
                    // The empty-state label and the management button follow the whole list, not
                    // just the page that arrived.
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
                    // Groups are recomputed over the whole list after each load, so appended pages
                    // continue the numbering. For formatted dates A, A, B, the rows get group 0
                    // with isGroup true, group 0 with isGroup false, then group 1 with isGroup
                    // true.
                    for (int i = 0; i < myBulkMessages.size(); i++) {
                        BulkMessage obj = myBulkMessages.get(i);
                        // Rows are compared by the formatted date string, not by the raw
                        // sendTimeStr, so two messages sent at different times can still fall into
                        // one group.
                        String time1 = new DateFormatUtil().parseDateForGrowRecord(obj.sendTimeStr);
                        if (i == 0) {
                            obj.group = 0;
                            obj.isGroup = true;
                        } else {
                            String time2 = new DateFormatUtil().parseDateForGrowRecord(myBulkMessages.get(i - 1).sendTimeStr);
                            if (time1.equals(time2)) {
                                obj.group = myBulkMessages.get(i - 1).group;
                                obj.isGroup = false;
                            } else {
                                obj.group = myBulkMessages.get(i - 1).group + 1;
                                obj.isGroup = true;
                            }
                        }
                    }
                    // Every voice path in the full list is collected, not only those on the new
                    // page, and handed to the download service on each successful load.
                    ArrayList<String> audios = new ArrayList<String>();
                    for (int i = 0; i < myBulkMessages.size(); i++) {
                        if (!TextUtils.isEmpty(myBulkMessages.get(i).voices)) {
                            audios.add(myBulkMessages.get(i).voices);
                        }
                    }
                    Intent downloadFileService = new Intent(context, DownloadMediaService.class);
                    downloadFileService.putExtra("pathList", audios);
                    startService(downloadFileService);
                    // Both spinners are stopped because the same callback serves refresh and
                    // load-more.
                    mListView.doneRefresh();
                    mListView.doneMore();
                    Log.i(TAG, "====myBulkMessages.size()="+ String.valueOf(myBulkMessages));
                    myAdapter.notifyDataSetChanged();
                    // After a first-page load the list jumps back to the top, so a new search or
                    // tab does not open mid-scroll.
                    if (PAGEINDEX == 1 && myBulkMessages.size() > 0) {
                        mListView.setSelection(0);
                    }
                }
            }
        });
    }

    private void changeTabState(int index) {
        // Exactly one tab is highlighted in orange with its underline visible; the others turn
        // black, and INVISIBLE keeps their underline space so the tab row does not shift.
        for (int i = 0; i < 4; i++) {
            if (i != index) {
                textViews[i].setTextColor(getResources().getColor((R.color.black)));
                viewLines[i].setVisibility(View.INVISIBLE);
            } else {
                textViews[i].setTextColor(getResources().getColor((R.color.Orange)));
                viewLines[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private void isEdit(boolean isEdit) {
        if (isEdit) {
            mDelete.setVisibility(View.GONE);
            mRight.setText("管理");
            // The adapter's isEdit flag is the opposite of this method's parameter: passing true
            // turns the adapter's checkbox mode off.
            myAdapter.isEdit = false;
            myAdapter.notifyDataSetChanged();
        } else {
            mDelete.setVisibility(View.VISIBLE);
            mRight.setText("取消");
            myAdapter.isEdit = true;
            myAdapter.notifyDataSetChanged();
        }
    }

    private void delete(String guids) {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("guids",guids);
            // The comma-joined guids go out as a single "guids" field.
            NetAPIManager.requestReturnStrPost(context, "Msg/DeleteTeacherSmsSend", map, new DataCallBack() {
                @Override
                public void processData(int paramInt, String paramString, Object object) {
                    // The progress indicator is dismissed before the result is checked, so it
                    // closes on success and failure alike.
                    progressDismiss();
                    if (object != null) {
                        // Success is detected only by the response text containing "true"; any
                        // other text or a null response counts as failure.
                        if (((String) object).contains("true")) {
                            showToast("删除成功..");
                            // After a successful delete the screen leaves manage mode and reloads
                            // from page 1, so the deleted rows disappear.
                            isEdit(true);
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
            if (null != mMediaPlayer) {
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
            // The player is stopped before release when it is still playing, then set to null so
            // later null checks skip it.
            if (null != mMediaPlayer) {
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
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        // A refresh resets to page 1 and re-enables load-more, undoing any earlier end-of-list
        // state.
        if (isRefresh) {
            PAGEINDEX = 1;
            searchMsg();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // Load-more stops once the list holds the server's total. For example, with Total 23
            // and page size 10, pages 1 and 2 give 20 rows, page 3 brings the list to 23, and the
            // next load-more request shows the bottom view instead of fetching.
            if (Num == myBulkMessages.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                searchMsg();
            }
        }
        // The result comes back asynchronously through searchMsg's callback, which ends the
        // refresh or load-more itself, so false is returned here.
        return false;
    }

}
