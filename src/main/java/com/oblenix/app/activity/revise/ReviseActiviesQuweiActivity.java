/*
 * Shows a paged list of shares from the "ActivityInfo/GetSharePager/" endpoint, first filled from
 * a cached JSON file under the app's files directory and then refreshed from the network.
 * DynamicListView drives paging through onRefreshOrMore, which resets or advances PAGEINDEX and
 * calls getSharePager. The response callback then replaces or extends quweiList and passes it to
 * the adapter. A broadcast from the filter popup changes guid and isEssence and restarts at page
 * one, while EventBus events update an upload banner, request a refresh or show a dialog. EventBus
 * and the receiver are registered in onCreate and undone in onDestroy, so those two places must
 * stay paired.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseActiviesQuweiAdapter;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.ActiviesQuwei;
import com.oblenix.app.model.revise.GrowRecord;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.PopupWindowMsgUtils;
import com.oblenix.app.util.PopupWindowScreenUtils;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 趣味分享列表
 */
public class ReviseActiviesQuweiActivity extends BaseActivity implements View.OnClickListener, DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener {
    /**
     * The click handlers treat list position 0 as a non-data row and map position n to quweiList
     * index n-1.
     */
    private DynamicListView lv_main;
    private ReviseActiviesQuweiAdapter adapter;

    int flag = 1;

    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    private Button btn_share;
    private ImageView rightImage;
    private RelativeLayout mTitleBar;
    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;
    private SharePreferenceUtil sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_activities_quwei);
        EventBus.getDefault().register(this);
        // Registered once per instance; onDestroy unregisters the same receiver object, so the
        // field must not be reassigned in between.
        registbroadcast();
        sp = getSharePreferenceUtil();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // The upload banner is hidden on every resume and reappears only when an UpdateProgress
        // event with state 0 or 1 matches an entry in Constant.uploadList.
        mWaitUploadLayout.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
        mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        btn_share = (Button) findViewById(R.id.btn_share);
        mTitle.setText("趣味分享");
        mLeft.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.shaixuan);

        lv_main = (DynamicListView) findViewById(R.id.listView);

        mTitleBar.setOnClickListener(this);
        mWaitUploadLayout.setOnClickListener(this);

        lv_main.setDoMoreWhenBottom(false);
        // Both pull-to-refresh and load-more go to onRefreshOrMore, which tells them apart by its
        // isRefresh flag.
        lv_main.setOnRefreshListener(this);
        lv_main.setOnMoreListener(this);

        lv_main.setOnItemClickListener(this);
        lv_main.setContext(context);

        mLeft.setOnClickListener(this);
        rightImage.setOnClickListener(this);

        btn_share.setOnClickListener(this);

        lv_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped. Any popup this handler opened before is dismissed first,
                // so at most one is showing at a time. Returning true consumes the long press, so
                // onItemClick does not also fire.
                if (position >= 1) {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                    if (popu != null && popu.popupWindow != null) {
                        popu.popupWindow.dismiss();
                    }
                    popu = new PopupWindowMsgUtils(context, view, quweiList.get(position - 1), position - 1);
                }
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // 先显示本地缓存的第一页数据
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetSharePager");
        Log.i(TAG, "======file=" + file.getAbsolutePath());
        if (file.exists()) {
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetSharePager");
            JSONObject jsonObject = JSON.parseObject(data);
            // Num is set from the cached Total, so a load-more before the network answers compares
            // against the cached total. The cached rows replace quweiList only when parsing yields
            // a list.
            Num = jsonObject.getIntValue("Total");
            String rows = jsonObject.getString("Rows");
            ArrayList<ActiviesQuwei> cacheList = (ArrayList<ActiviesQuwei>) JSON.parseArray(rows, ActiviesQuwei.class);
            if (cacheList != null) {
                quweiList.clear();
                quweiList.addAll(cacheList);
            }
            if (adapter == null) {
                adapter = new ReviseActiviesQuweiAdapter(context, quweiList);
                lv_main.setAdapter(adapter);
            } else {
                adapter.setDataList(quweiList);
            }
        }
        // Offline, only the cached page (if any) is shown, and the toast is the only feedback.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            lv_main.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    /**
     * Finds the entry in Constant.uploadList with the same uid; if several match, the last one
     * wins. States 0 and 1 show the banner with the queue size, so three queued uploads show " 3
     * ". State 2 hides it. State 3 hides it and reports failure by mediaType: 0 names the picture
     * number from curCount, 1 means video.
     */
    public void onEventMainThread(UpdateProgress updateProgress) {
        UpdateProgress temp = null;
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                android.util.Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }
        if (temp != null) {
            if (updateProgress.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                android.util.Log.i(TAG, "=====onEvent=== 开始上传");
            } else if (updateProgress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
            } else if (updateProgress.state == 2) {
                mWaitUploadLayout.setVisibility(View.GONE);
                android.util.Log.i(TAG, "=====onEvent=== 上传完成");
            } else if (updateProgress.state == 3) {
                mWaitUploadLayout.setVisibility(View.GONE);
                if (temp.mediaType == 0) {
                    showToast("第" + (updateProgress.curCount) + "张图片上传失败");
                } else if (temp.mediaType == 1) {
                    showToast("视频上传失败");
                }
                android.util.Log.i(TAG, "=====onEvent=== 上传失败");
            }
        }
        // These two cases run even when no uid matched, so state -1, or state -2 with type 7,
        // always hides the banner.
        if (updateProgress.state == -1) {
            android.util.Log.i(TAG, "=====onEvent=== 刷新界面");
            mWaitUploadLayout.setVisibility(View.GONE);
        } else if (updateProgress.state == -2 && updateProgress.type == 7) {
            android.util.Log.i(TAG, "=====onEvent=== 上传文本内容失败");
            mWaitUploadLayout.setVisibility(View.GONE);
        }
    }
    public void onEventMainThread(ReFresh reFresh) {
       // Only state 1 triggers a reload; any other state is ignored.
       if(reFresh.state==1){
           if (NetWorkUtil.isNetworkAvailable(context)) {
               lv_main.doRefresh();
           } else {
               showToast("网络无连接");
           }
       }
    }
    public void onEventMainThread(GrowRecord mGrowRecord) {
        // Online, a delete confirmation dialog is shown; offline, only the toast appears.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            ToastUtil.showDialogRevise(context, "确定删除该分享？", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            showToast("网络无连接");
        }
    }

    private long lastLoadMoreTime = System.currentTimeMillis();


    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.titleBar:
                // 双击标题栏回到顶部并刷新
                long time = System.currentTimeMillis();
                // Two taps less than 800 ms apart count as a double tap. A tap at 1000 ms followed
                // by one at 1500 ms gives 500 < 800, so the list scrolls to the top and refreshes.
                // The start value is the creation time, so a single tap within 800 ms of creation
                // also counts.
                if (time - clickTitleBarTime < 800) {
                    lv_main.smoothScrollToPosition(0);
                    lv_main.doRefresh();
                }
                // Updated after every tap, so three taps in quick succession fire the
                // scroll-and-refresh twice.
                clickTitleBarTime = time;
                break;
            case R.id.waitUploadLayout:
                intent = new Intent(context, UploadFileDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.rightImage:
                View view = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
                // The index of the chosen entry in popupItems comes back through the
                // "action_selPopupItem" broadcast as Constant.selItem, so this array's order must
                // match the receiver's branches.
                new PopupWindowScreenUtils(context, view, rightImage, popupItems);
                break;
            case R.id.btn_share:
                Intent add = new Intent(this, ReviseActiviesQuweiAddActivity.class);
                // onActivityResult adds nothing beyond super, so returning from the add screen
                // does not reload the list by itself.
                startActivityForResult(add, 0);
                break;
            default:
                break;
        }
    }

    PopupWindowMsgUtils popu;
    private String[] popupItems = {"全部分享", "我的分享", "精品内容", "版块说明"};
    /**
     * Filter choices 0 to 2 each restart paging at page 1, re-enable load-more and fetch again
     * with a new guid and isEssence. Choice 3 only opens the introduction screen with flag 2. The
     * scroll actions hide the share button while the list scrolls and show it again when scrolling
     * stops.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_selPopupItem")) {
                if (Constant.selItem == 0) {
                    mTitle.setText("所有分享");
                    PAGEINDEX = 1;
                    lv_main.hideBottomView();
                    lv_main.setIsCanDoMore(true);
                    // Choices 0 and 2 use the same guid constant as the field's initial value and
                    // differ only in isEssence. Choice 1 uses sp.getGuid().
                    guid = "00000000-0000-0000-0000-000000000000";
                    isEssence = 0;
                    getSharePager();
                }
                if (Constant.selItem == 1) {
                    mTitle.setText("我的分享");
                    PAGEINDEX = 1;
                    lv_main.hideBottomView();
                    lv_main.setIsCanDoMore(true);
                    guid = sp.getGuid();
                    isEssence = 0;
                    getSharePager();
                }
                if (Constant.selItem == 2) {
                    mTitle.setText("精品内容");
                    PAGEINDEX = 1;
                    lv_main.hideBottomView();
                    lv_main.setIsCanDoMore(true);
                    guid = "00000000-0000-0000-0000-000000000000";
                    isEssence = 1;
                    getSharePager();
                }
                if (Constant.selItem == 3) {
                    Intent mIntent = new Intent(ReviseActiviesQuweiActivity.this, ReviseActiviesIntroduceActivity.class);
                    mIntent.putExtra("flag", 2);
                    startActivity(mIntent);
                }
            } else if (action.equals(Constant.LISTVIEW_GO_SCROLL)) {
                btn_share.setVisibility(View.GONE);
            } else if (action.equals(Constant.LISTVIEW_STOP_SCROLL)) {
                btn_share.setVisibility(View.VISIBLE);
            }
        }
    };
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_selPopupItem");
        intentFilter.addAction(Constant.LISTVIEW_STOP_SCROLL);
        intentFilter.addAction(Constant.LISTVIEW_GO_SCROLL);
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private long clickTitleBarTime = System.currentTimeMillis();

    int pageIndex = 1;
    int pageSize = 10;

    /**
     * Sent as a path segment, 0 or 1. Only the combination of 0 with the default guid is written
     * to the file cache.
     */
    private int isEssence = 0;//0 1
    private String guid = "00000000-0000-0000-0000-000000000000";
    private List<ActiviesQuwei> quweiList = new ArrayList<>();
    /**
     * One-based page number. A failed load-more moves it back one page, and it never drops below
     * 1.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Total reported by the server. onRefreshOrMore compares it with quweiList.size() to decide
     * whether another page exists.
     */
    private int Num = 0;

    public void getSharePager() {
        // Builds guid/isEssence/PAGEINDEX/PAGESIZE. For example, the second page of choice 2 is
        // "<guid>/1/2/10".
        String url = guid + "/" + isEssence + "/" +
                PAGEINDEX + "/" + PAGESIZE;
        System.out.println("url========" + DataConstant.HttpUrl + "ActivityInfo/GetSharePager/" + url);
        NetAPIManager.requestReturnStrGet(context, "ActivityInfo/GetSharePager/", url, new DataCallBack() {

            @Override
            public void processData(int type, String paramString, Object paramObject) {

                // A response counts as success only when type is 1 and the payload is non-null.
                if (type == 1 && paramObject != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject((String) paramObject);
                    // Total must be present and numeric here; otherwise parseInt throws inside the
                    // callback.
                    Num = Integer.parseInt(jsonObject.getString("Total"));
                    ArrayList<ActiviesQuwei> tempList = (ArrayList<ActiviesQuwei>) JSON.parseArray(jsonObject.getString("Rows"), ActiviesQuwei.class);
                    // Only the first page replaces the list, and only the unfiltered first page
                    // overwrites the file cache, so the cache read in initData always holds a single
                    // first page of all shares. Later pages are appended.
                    if (PAGEINDEX == 1) {
                        if (isEssence == 0 && "00000000-0000-0000-0000-000000000000".equals(guid)) {
                            FileUtil.writeFile(context, (String) paramObject, sp.getGuid() + "/GetSharePager");
                        }
                        if (tempList != null) {
                            if (quweiList.size() > 0) {
                                quweiList.clear();
                                quweiList.addAll(tempList);
                            } else {
                                quweiList.addAll(tempList);
                            }
                        }
                    } else {
                        quweiList.addAll(tempList);
                    }

                    if (adapter == null) {
                        adapter = new ReviseActiviesQuweiAdapter(context, quweiList);
                        lv_main.setAdapter(adapter);
                    } else {
                        adapter.setDataList(quweiList);
                    }
                    // Both indicators are finished on every response, so whichever one started the
                    // request stops spinning.
                    lv_main.doneRefresh();
                    lv_main.doneMore();
                } else {
                    // Moving back after a failure makes the next load-more ask for the same page
                    // again. If page 3 fails, PAGEINDEX returns to 2, and the next attempt
                    // requests 3 again.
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
    public boolean onRefreshOrMore(DynamicListView dynamicListView,
                                   boolean isRefresh) {
        // A refresh clears Num and returns to page 1 before fetching, then re-enables load-more.
        if (isRefresh) {
            Num = 0;
            PAGEINDEX = 1;
            getSharePager();
            lv_main.hideBottomView();
            lv_main.setIsCanDoMore(true);
        } else {
            // With Total 25 and 25 rows loaded, load-more stops and the bottom view is shown. With
            // 20 of 25 loaded, PAGEINDEX goes from 2 to 3 and the next page is fetched.
            if (Num == quweiList.size()) {
                lv_main.doneMore();
                lv_main.showBottomView();
                lv_main.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getSharePager();
            }
        }
        return false;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {
        // Item data comes from the adapter at position-1. The share guid and owner guid are passed
        // to the detail screen.
        if (position > 0) {
            Intent intent = new Intent(context, ReviseMySpeakDetailActivity.class);
            intent.putExtra("speakGuid", adapter.getItem(position - 1).getGuid());
            intent.putExtra("ownerGuid", adapter.getItem(position - 1).getUserGuid());
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate. Leaving either one in place would keep the
        // destroyed activity reachable from EventBus or the system.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(broadcastReceiver);
        Num = 0;
        PAGEINDEX = 1;
        PAGESIZE = 10;
        super.onDestroy();
    }
}
