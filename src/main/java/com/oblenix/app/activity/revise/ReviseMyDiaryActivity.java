/*
 * Shows a paged list of diary entries, with entries still waiting to be published placed ahead of
 * the rows from the server. onCreate registers with EventBus, reads the owner extras, wires the
 * views, then calls loadData. loadData shows the cached first page at once and starts a refresh.
 * The list's refresh and load-more callbacks go through onRefreshOrMore into getZoneArtics, which
 * fetches one page at a time and caches page 1. EventBus handlers toggle the upload banner and put
 * newly saved entries at the top. myZoneArtics is the one list the adapter, the click handlers,
 * deletion and every loader read and change, always on the main thread.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.oblenix.app.adapter.revise.ReviseMyDiaryAdapter;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.eventbus.Delete;
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Detail;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for list refresh/load-more and for the title bar and button
 * clicks.
 */
public class ReviseMyDiaryActivity extends BaseActivity implements DynamicListView.DynamicListViewListener,
        View.OnClickListener {

    private DynamicListView mListView;
    private RelativeLayout mTitleBar;
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;//标题栏
    /**
     * Upload banner. onResume hides it, and only UpdateProgress events show it again.
     */
    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;//待上传文件数量
    private ImageView mDefaultImage;//默认背景图片
    private long lastLoadMoreTime = System.currentTimeMillis();
    /**
     * Backing list of the adapter. Local pending entries come first, then server rows in page
     * order. List view position p maps to index p - 1.
     */
    private ArrayList<ZoneArtic> myZoneArtics;
    private ReviseMyDiaryAdapter myAdapter;
    /**
     * Page number of the last request, starting at 1. A refresh resets it to 1 and each load-more
     * adds 1.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Total reported by the server for the list; compared with the rows of the pages already
     * requested to decide whether more pages exist.
     */
    private int Num = 0;
    private List<Map<String, Object>> myData;
    /**
     * Created when a delete is confirmed and dismissed in the delete callback.
     */
    ProgressUtil progressUtil;
    /**
     * Null when the screen shows the signed-in user's own diary. Requests and the cache still use
     * sp.getGuid() either way.
     */
    private String ownerGuid;
    private String ownerName;
    /**
     * Time of the last title bar tap, used to detect a double tap.
     */
    private long clickTitleBarTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.revise_activity_my_diary);

        // Registered before any data loads, so Detail and UpdateProgress events posted afterwards
        // reach this screen. The registration is removed in onDestroy.
        EventBus.getDefault().register(this);

        initData();
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity comes back to the front the banner starts hidden, even if uploads
        // are still running.
        mWaitUploadLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        myZoneArtics = new ArrayList<ZoneArtic>();
        ownerGuid = getIntent().getStringExtra("ownerGuid");
        ownerName = getIntent().getStringExtra("ownerName");
    }

    @Override
    protected void initView() {
        super.initView();

        mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
        mLeft = (Button) findViewById(R.id.left);
        mRight = (Button) findViewById(R.id.right);
        mTitle = (TextView) findViewById(R.id.title);
        mWaitUploadLayout = (LinearLayout) findViewById(R.id.waitUploadLayout);
        mWaitUploadNum = (TextView) findViewById(R.id.waitUploadNum);
        mListView = (DynamicListView) this
                .findViewById(R.id.listView);
        mDefaultImage = (ImageView) findViewById(R.id.defaultImage);
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);
        mWaitUploadLayout.setOnClickListener(this);

        mTitle.setText("我的日志");
        mRight.setText("写日志");
        mTitleBar.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);

        // Only the own-diary view offers the write button. Another owner's view puts the owner
        // name in the title instead.
        if (ownerGuid == null) {
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.GONE);
            mTitle.setText(ownerName + "的日志");
        }

        myAdapter = new ReviseMyDiaryAdapter(this,
                myZoneArtics, getSharePreferenceUtil());
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Position 0 maps to no entry, so taps on it are ignored and other positions are
                // shifted down by one.
                if (arg2 > 0) {
                    ZoneArtic myZone = myZoneArtics.get(arg2 - 1);
                    // Entries whose guid is "-1" do not open the detail screen.
                    if (!"-1".equals(myZone.guid)) {
                        Intent intent = new Intent(ReviseMyDiaryActivity.this,
                                ReviseMyDiaryDetailActivity.class);
                        intent.putExtra("diaryGuid", myZone.guid);
                        intent.putExtra("ownerGuid", ownerGuid);
                        // 图片地址为空或过长时不传
                        if (TextUtils.isEmpty(myZone.imgUrl)
                                || (!TextUtils.isEmpty(myZone.imgUrl) && myZone.imgUrl
                                .length() > 500)) {
                            intent.putExtra("articleImg", "");
                        } else {
                            intent.putExtra("articleImg", myZone.imgUrl);
                        }
                        intent.putExtra("articleContent", myZone.content);
                        startActivity(intent);
                    }

                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Returning false for position 0 lets the long press go through as a normal press
                // instead of being consumed.
                if (position < 1) {
                    return false;
                }
                // The network is checked before the confirmation dialog is shown, so no delete
                // request starts while offline.
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showDialogRevise(context, "确定删除该日志？",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressUtil = new ProgressUtil(context);
                                    progressUtil.progressShow("正在删除..");

                                    // The dialog supplies the list view position, so it is shifted
                                    // by one to index myZoneArtics.
                                    deleteDiary(position - 1);
                                    dialog.dismiss();
                                }
                            });
                } else {
                    showToast("网络无连接");
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

    }

    /**
     * Shows cached data first, then refreshes from the network. The cache file is the raw page-1
     * response that getZoneArtics saved under the user's guid. Without that file the list stays
     * empty until the refresh answers.
     */
    private void loadData() {
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + "GetZoneArticList");
        Log.i(TAG, "======file=" + file.getAbsolutePath());
        if (file.exists()) {
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + "GetZoneArticList");
            Log.i(TAG, "===myZoneArtics.size()=" + myZoneArtics.size());

            JSONObject jsonObject = JSON.parseObject(data);
            String Rows = null;
            ArrayList<ZoneArtic> zoneArtics = null;
            if (jsonObject != null) {
                // If the cache cannot be parsed, Num keeps its old value and only the pending
                // local entries are shown.
                Num = jsonObject.getIntValue("Total");
                Rows = jsonObject.getString("Rows");
            }
            if (Rows != null) {
                zoneArtics = (ArrayList<ZoneArtic>) JSON.parseArray(Rows, ZoneArtic.class);
            }

            myZoneArtics.clear();
            ArrayList<ZoneArtic> list = new ArrayList<ZoneArtic>();

            // Pending entries from the local publish table are converted and put ahead of the
            // cached server rows. getZoneArtics builds the list in the same way on a page-1
            // response.
            ArrayList<Detail> tempList = new TempPublishDBHelp().getData(
                    context, 1, Detail.class);
            for (int i = 0; i < tempList.size(); i++) {
                list.add(detailToZoneArtic(tempList.get(i)));
            }

            myZoneArtics.addAll(list);
            if (zoneArtics != null) {
                myZoneArtics.addAll(zoneArtics);
            }

            myAdapter.notifyDataSetChanged();
            // The placeholder image shows only when neither pending entries nor cached rows exist.
            if (myZoneArtics.size() == 0) {
                mDefaultImage.setVisibility(View.VISIBLE);
            } else {
                mDefaultImage.setVisibility(View.GONE);
            }
        }
        // The refresh starts only when the network is available. Offline, the cached list stays
        // and a toast explains why.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    /**
     * position is an index into myZoneArtics, already shifted from the list view position. The
     * entry at it is captured when the request is made.
     */
    private void deleteDiary(final int position) {
        // The entry object is captured now and removed by that reference later. If the list
        // changes while the request is running, the entry that was pressed is still the one
        // removed.
        final ZoneArtic target = myZoneArtics.get(position);
        NetAPIManager.requestReturnStrGet(this, DataConstant.MyDailyDelete,
                target.guid, new DataCallBack() {
                    @Override
                    public void processData(int code, String tag, Object obj) {
                        if (progressUtil != null) {
                            progressUtil.progressDismiss();
                        }
                        // Success needs code 1 and a response string that contains "true". Every
                        // other result shows the same failure toast and leaves the list unchanged.
                        if (code == 1 && obj != null) {
                            if (obj != null
                                    && ((String) obj).contains("true")) {
                                showToast("删除成功");
                                // Posted before removal; the guid is read from the captured
                                // entry.
                                EventBus.getDefault().post(
                                        new Delete(target.guid));
                                myZoneArtics.remove(target);
                                myAdapter.notifyDataSetChanged();
                                // After the removal, a ReFresh(1) event goes to all subscribers.
                                // This activity's own ReFresh handler does nothing with it.
                                EventBus.getDefault().post(new ReFresh(1));
                                if (myZoneArtics.size() == 0) {
                                    mDefaultImage.setVisibility(View.VISIBLE);
                                } else {
                                    mDefaultImage.setVisibility(View.GONE);
                                }
                            } else {
                                showToast("删除失败,待会儿再试试吧");
                            }
                        } else {
                            showToast("删除失败,待会儿再试试吧");
                        }
                    }
                });

    }

    /**
     * 接受后台上传状态消息
     *
     * @param updateProgress
     */
    public void onEventMainThread(UpdateProgress updateProgress) {
        // Finds the upload with the same uid in the shared Constant.uploadList. If several match,
        // the last one wins. The banner logic below runs only when a match exists and that upload
        // has type 1.
        UpdateProgress temp = null;
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }
        if (temp != null && temp.type == 1) {
            // States 0 and 1 show the banner with the size of the whole upload list, counting
            // every queued upload and not only this one. State 2 hides the banner. Any other state
            // hides it and names the failed image by curCount.
            if (updateProgress.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                Log.i(TAG, "=====onEvent=== 开始上传");
            } else if (updateProgress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
            } else if (updateProgress.state == 2) {
                //任务完成
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== 上传完成");
            } else {
                mWaitUploadLayout.setVisibility(View.GONE);
                showToast("第" + updateProgress.curCount + "张图片上传失败");
                Log.i(TAG, "=====onEvent=== 上传失败");
            }
        }
        // This check reads the event's own type, not the matched upload's. It runs even when no
        // upload in the list matches. When a matching type-1 upload exists, states -1 and -2 also
        // reach the failure branch above first.
        if (updateProgress.state == -1 && updateProgress.type == 1) {
            //刷新界面
            Log.i(TAG, "=====onEvent=== 刷新界面");
            if (NetWorkUtil.isNetworkAvailable(this)) {
                mWaitUploadLayout.setVisibility(View.GONE);

            } else {
                showToast("网络无连接");
            }
        } else if (updateProgress.state == -2 && updateProgress.type == 1) {
            //隐藏等待布局
            mWaitUploadLayout.setVisibility(View.GONE);
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
        }
    }


    /**
     * 刷新事件，此处不做处理
     */
    public void onEventMainThread(ReFresh reFresh) {
    }

    /**
     * A newly saved local entry is put at the top of the list, ahead of everything already shown,
     * without a network request.
     */
    public void onEventMainThread(final Detail myDetail) {
        Log.i(TAG, "=====添加缓存数据");
        ZoneArtic zoneArtic = detailToZoneArtic(myDetail);
        Log.i(TAG, "======imgs=" + zoneArtic.imgs);
        // The current rows are copied first because the list is cleared before the new entry is
        // added.
        ArrayList<ZoneArtic> tempList = new ArrayList<ZoneArtic>(myZoneArtics);

        myZoneArtics.clear();
        myZoneArtics.add(zoneArtic);
        myZoneArtics.addAll(tempList);
        myAdapter.notifyDataSetChanged();
        if (myZoneArtics.size() == 0) {
            mDefaultImage.setVisibility(View.VISIBLE);
        } else {
            mDefaultImage.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a list row from a local entry. The author is the signed-in user, the counters start
     * at zero, and the update time is the current time as formatted by DateFormatUtil. imgs fills
     * both imgs and imgUrl, so the detail screen gets the same image value.
     */
    private ZoneArtic detailToZoneArtic(Detail myDetail) {
        ZoneArtic zoneArtic = new ZoneArtic();
        zoneArtic.author = sp.getName();
        zoneArtic.content = myDetail.contentStr;
        zoneArtic.guid = myDetail.guid;
        zoneArtic.imgs = myDetail.imgs;
        zoneArtic.imgUrl = myDetail.imgs;
        zoneArtic.praisetimes = 0;
        zoneArtic.readtimes = 0;
        zoneArtic.reviewtimes = 0;
        zoneArtic.shareTimes = 0;
        zoneArtic.title = myDetail.title;
        zoneArtic.type = 0;
        zoneArtic.updateTimeStr = DateFormatUtil.dateFormat();
        return zoneArtic;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no EventBus handler runs against views of a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView,
                                   boolean isRefresh) {
        // A refresh turns load-more back on, hides the end-of-list footer, and goes back to page
        // 1.
        if (isRefresh) {
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
            PAGEINDEX = 1;
            getZoneArtics();
        } else {
            // 判断数据是否已经获取完毕。
            if (PAGEINDEX * PAGESIZE >= Num) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getZoneArtics();
            }
        }
        // Always returns false. Loading finishes later through doneRefresh/doneMore in
        // getZoneArtics.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleBar:
                long time = System.currentTimeMillis();
                // Two title bar taps less than 800 ms apart scroll to the top and refresh. The
                // time is stored on every tap, so a third quick tap triggers it again.
                if (time - clickTitleBarTime < 800) {
                    mListView.smoothScrollToPosition(0);
                    mListView.doRefresh();
                }
                clickTitleBarTime = time;
                break;
            case R.id.waitUploadLayout:
                startActivity(new Intent(context, UploadFileDetailActivity.class));
                break;
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                startActivity(new Intent(ReviseMyDiaryActivity.this,
                        ReviseAddDailyActivity.class));
                break;
            default:
                break;
        }
    }

    private void getZoneArtics() {
        // With no signed-in guid no request is sent. Loading is still marked finished so the list
        // does not stay in its loading state.
        if (TextUtils.isEmpty(sp.getGuid())) {
            if (mListView != null) {
                mListView.doneMore();
                mListView.doneRefresh();
            }
        } else {
            // The page is addressed by path segments, guid/page/size. For example, page 2 with
            // size 10 becomes "<guid>/2/10".
            String parms = sp.getGuid() + "/" + PAGEINDEX + "/"
                    + PAGESIZE;

            NetAPIManager.requestReturnStrGet(this,
                    "MyInfo/GetZoneArticList/", parms, new DataCallBack() {
                        @Override
                        public void processData(int code, String tag,
                                                Object obj) {
                            if (code == 1 && obj != null) {
                                JSONObject jsonObject = JSON.parseObject((String) obj);
                                ArrayList<ZoneArtic> zoneArtics = (ArrayList<ZoneArtic>) JSON.parseArray(
                                        jsonObject.getString("Rows"), ZoneArtic.class);
                                // Num is taken from each response, so the load-more limit follows
                                // the latest total the server reports.
                                Num = jsonObject.getIntValue("Total");
                                if (PAGEINDEX == 1) {
                                    // Only page 1 is cached, as the raw response string, and
                                    // loadData reads it on the next start. Page 1 also rebuilds
                                    // the list from scratch with pending local entries first.
                                    // Later pages are just appended.
                                    FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetZoneArticList");
                                    myZoneArtics.clear();
                                    ArrayList<ZoneArtic> list = new ArrayList<ZoneArtic>();

                                    ArrayList<Detail> tempList = new TempPublishDBHelp().getData(
                                            context, 1, Detail.class);
                                    for (int i = 0; i < tempList.size(); i++) {
                                        list.add(detailToZoneArtic(tempList.get(i)));
                                    }

                                    myZoneArtics.addAll(list);
                                    myZoneArtics.addAll(zoneArtics);
                                } else {
                                    myZoneArtics.addAll(zoneArtics);
                                }
                                if (myZoneArtics.size() == 0) {
                                    mDefaultImage.setVisibility(View.VISIBLE);
                                } else {
                                    mDefaultImage.setVisibility(View.GONE);
                                }
                                // Both loading states are ended whatever the request was, since
                                // the same callback serves refresh and load-more.
                                mListView.doneRefresh();
                                mListView.doneMore();

                                Log.i(TAG, "=====myZoneArtics.size()=" + myZoneArtics.size());
                                myAdapter.notifyDataSetChanged();
                                if (myZoneArtics.size() == 0) {
                                    mDefaultImage.setVisibility(View.VISIBLE);
                                } else {
                                    mDefaultImage.setVisibility(View.GONE);
                                }
                            } else {
                                // A failed or empty response keeps the current rows and only ends
                                // the loading states. PAGEINDEX has already been increased by
                                // then.
                                mListView.doneMore();
                                mListView.doneRefresh();
                            }
                        }
                    });
        }
    }
}
