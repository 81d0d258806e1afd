/*
 * Shows a paged list of baby-show articles. It first fills the list from a per-user cached JSON
 * file, then reloads it from the server. The DynamicListView calls onRefreshOrMore for
 * pull-to-refresh and load-more; that method sets PAGEINDEX and calls getBabyShowProject. Its
 * callback replaces the list on page 1, also rewriting the cache, and appends rows on later pages.
 * EventBus upload events show or hide a pending-upload banner and can start a refresh. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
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
import com.oblenix.app.model.eventbus.ReFresh;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.ZoneArtic;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReviseBabyShowActivity extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener {
    /*标题*/
    private RelativeLayout mTitleBar;
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;
    /*标题*/

    private LinearLayout mWaitUploadLayout;
    private TextView mWaitUploadNum;
    private DynamicListView mListView;

    private List<Map<String, Object>> myData;
    private ReviseMyDiaryAdapter myAdapter;
    private ImageView mDefaultImage;
    /**
     * Backing list shared with the adapter, which gets this same reference in initView. It is only
     * changed in place with clear and addAll, so the adapter keeps seeing the current rows.
     */
    private ArrayList<ZoneArtic> myZoneArtics;
    private long lastLoadMoreTime = System.currentTimeMillis();

    /**
     * One-based page number sent to the server. A refresh resets it to 1 and load-more raises it
     * before the request. A failed or empty response steps it back.
     */
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Total row count reported by the server or the cache. Load-more compares it with the list
     * size to decide whether more pages remain.
     */
    private int Num = 0;
    /*上次点击标题栏的时间*/
    private long clickTitleBarTime = System.currentTimeMillis();

    ProgressUtil progressUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_my_diary);

        // Registers the onEventMainThread handlers below for upload and refresh events.
        EventBus.getDefault().register(this);
        // Must run before initView, because initView builds the adapter over myZoneArtics; in the
        // other order the adapter would receive null.
        initData();
        initView();

        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner stays hidden after returning to this screen until the next upload event shows
        // it again.
        mWaitUploadLayout.setVisibility(View.GONE);
    }


    private void loadData() {
        // The per-user guid keeps each account's cache separate. getBabyShowProject writes the
        // same relative path after each successful first page.
        File file = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/GetBabyShowProject");
        if (file.exists()) {
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/GetBabyShowProject");
            if (data != null) {
                JSONObject jsonObject = JSON.parseObject(data);
                // Reading Total from the cache lets the load-more check work before any server
                // response arrives.
                Num = jsonObject.getIntValue("Total");
                String Rows = jsonObject.getString("Rows");

                ArrayList<ZoneArtic> zoneArtics = (ArrayList<ZoneArtic>) JSON.parseArray(Rows, ZoneArtic.class);

                // If the cached JSON has no Rows, the parse can yield null, and the current list
                // is left untouched.
                if (zoneArtics != null) {
                    myZoneArtics.clear();
                    myZoneArtics.addAll(zoneArtics);
                }

                myAdapter.notifyDataSetChanged();
            }
        }

        if (NetWorkUtil.isNetworkAvailable(this)) {
            // Cached rows stay visible while doRefresh starts a server reload through the listener
            // set in initView.
            mListView.doRefresh();
        } else {
            showToast("网络无连接");
        }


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
        mListView = (DynamicListView) findViewById(R.id.listView);
        mDefaultImage = (ImageView) findViewById(R.id.defaultImage);

        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnMoreListener(this);

        mWaitUploadLayout.setOnClickListener(this);

        mRight.setVisibility(View.GONE);
        mTitleBar.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);

        mTitle.setText("宝宝秀");
        myAdapter = new ReviseMyDiaryAdapter(this, myZoneArtics, getSharePreferenceUtil(), true);
        mListView.setAdapter(myAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // position 0 is the list header
                if (position > 0) {
                    // The header takes position 0, so list rows are shifted by one; for example,
                    // tapping position 3 opens myZoneArtics.get(2).
                    ZoneArtic zoneArtic = myZoneArtics.get(position - 1);

                    Intent intent = new Intent(context, ReviseBabyShowDetailActivity.class);
                    intent.putExtra("guid", zoneArtic.guid);
                    intent.putExtra("isBabyShow", true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        myZoneArtics = new ArrayList<ZoneArtic>();
    }

    public void onEventMainThread(final UpdateProgress updateProgress) {
        UpdateProgress temp = null;
        // Finds the queued upload with the same uid. The loop does not break, so if the uid
        // appears twice the last match wins.
        for (int i = 0; i < Constant.uploadList.size(); i++) {
            if (updateProgress.uid.equals(Constant.uploadList.get(i).uid)) {
                Log.i(TAG, "=====i = " + i);
                temp = Constant.uploadList.get(i);
            }
        }

        // Only type 1 uploads found in the queue affect the banner. States 0 and 1 show it, 2
        // hides it, and any other state hides it and reports the failed image number.
        if (temp != null && temp.type == 1) {
            if (updateProgress.state == 0) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                // The count is the size of the whole shared queue, whatever the type of each
                // entry, padded with spaces.
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");
                Log.i(TAG, "=====onEvent=== 开始上传");

            } else if (updateProgress.state == 1) {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" " + Constant.uploadList.size() + " ");

            } else if (updateProgress.state == 2) {
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG, "=====onEvent=== 上传完成");
            } else {
                mWaitUploadLayout.setVisibility(View.GONE);
                showToast("第" + updateProgress.curCount + "张图片上传失败");
                Log.i(TAG, "=====onEvent=== 上传失败");
            }
        }

        // This is checked apart from the queue lookup, so these states act even when the uid is no
        // longer queued. State -1 reloads the list; state -2 only hides the banner.
        if (updateProgress.state == -1 && updateProgress.type == 1) {
            Log.i(TAG, "=====onEvent=== 刷新界面");
            if (NetWorkUtil.isNetworkAvailable(this)) {
                mWaitUploadLayout.setVisibility(View.GONE);
                mListView.doRefresh();
            } else {
                showToast("网络无连接");
            }

        } else if (updateProgress.state == -2 && updateProgress.type == 1) {
            mWaitUploadLayout.setVisibility(View.GONE);
            Log.i(TAG, "=====onEvent=== 上传文本内容失败");
        }
    }


    public void onEventMainThread(ReFresh reFresh) {
        // Other ReFresh states are ignored.
        if (reFresh.state == 1) {
            if (NetWorkUtil.isNetworkAvailable(this)) {
                mListView.doRefresh();

            } else {
                showToast("网络无连接");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;

            case R.id.waitUploadLayout:
                startActivity(new Intent(context, UploadFileDetailActivity.class));
                break;

            case R.id.right:
                startActivity(new Intent(this, ReviseAddDailyActivity.class));
                break;

            case R.id.titleBar:
                // double tap on the title bar scrolls to top and refreshes
                long time = System.currentTimeMillis();
                // Counts as a double tap when two taps fall within 800 ms; taps at 1000 and 1500
                // ms differ by 500 and trigger the action. The stored time is updated on every
                // tap, so a third tap at 2100 ms also qualifies against 1500 ms.
                if (time - clickTitleBarTime < 800) {
                    mListView.smoothScrollToPosition(0);
                    mListView.doRefresh();
                }
                clickTitleBarTime = time;
                break;
        }
    }


    private void getBabyShowProject() {
        // Page and size go into the URL path, so the first request ends in "1/10".
        String parms = PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(this, "ActivityInfo/GetBabyShowProject/", parms, new DataCallBack() {

            @Override
            public void processData(int code, String tag, Object obj) {
                // Ends both the refresh and the load-more indicators first, whatever the result,
                // so the list is never left stuck in a loading state.
                if (mListView != null) {
                    mListView.doneMore();
                    mListView.doneRefresh();
                }
                // Undoes the increment made by load-more so the next attempt asks for the same
                // page again. Page 1 is never stepped below 1.
                if ((code != 1 || obj == null) && PAGEINDEX > 1) {
                    PAGEINDEX--;
                }
                if (code == 1) {
                    if (obj != null) {
                        JSONObject jsonObject = JSON.parseObject((String) obj);
                        ArrayList<ZoneArtic> zoneArtics = (ArrayList<ZoneArtic>) JSON.parseArray(jsonObject.getString("Rows"), ZoneArtic.class);
                        Num = jsonObject.getIntValue("Total");

                        if (PAGEINDEX == 1) {
                            // Only the raw first page is cached; later pages are appended in
                            // memory only.
                            FileUtil.writeFile(context, (String) obj, sp.getGuid() + "/GetBabyShowProject");
                            if (zoneArtics != null) {
                                // Both branches end with the new rows; clearing first removes the
                                // old rows a refresh replaces.
                                if (myZoneArtics.size() > 0) {
                                    myZoneArtics.clear();
                                    myZoneArtics.addAll(zoneArtics);
                                } else {
                                    myZoneArtics.addAll(zoneArtics);
                                }
                            }
                        } else if (zoneArtics != null) {
                            myZoneArtics.addAll(zoneArtics);
                        }

                        // The empty-state image is only updated after a successful response, so a
                        // failed request leaves its visibility as it was.
                        if (myZoneArtics.size() == 0) {
                            mDefaultImage.setVisibility(View.VISIBLE);
                        } else {
                            mDefaultImage.setVisibility(View.GONE);
                        }

                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so no upload events reach views being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts at page 1 and turns load-more back on, in case an earlier
            // load-more turned it off after reaching the end.
            PAGEINDEX = 1;
            getBabyShowProject();
            mListView.hideBottomView();
            mListView.setIsCanDoMore(true);
        } else {
            // With Total 23 and 20 rows loaded, PAGEINDEX goes from 2 to 3 and the request runs.
            // Once the sizes are equal, load-more is turned off and the bottom view is shown
            // instead.
            if (Num == myZoneArtics.size()) {
                mListView.doneMore();
                mListView.showBottomView();
                mListView.setIsCanDoMore(false);
            } else {
                PAGEINDEX++;
                getBabyShowProject();
            }
        }
        return false;
    }

}
