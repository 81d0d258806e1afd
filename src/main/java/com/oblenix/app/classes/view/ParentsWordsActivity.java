/*
 * Shows a paged list of class dynamic entries (albums, diaries, messages, class albums) for one
 * class and opens the matching detail screen when an entry is tapped. onCreate binds views, sets
 * up the role-dependent header and item clicks, builds the adapter over the shared myClassDynamics
 * list, chooses the class guid, then loadData shows any cached first page and starts a refresh.
 * The list view calls onRefreshOrMore, which resets or advances PAGEINDEX and calls
 * getClassDynamic; its callback replaces or appends rows and caches page one per user and
 * visibility. Principals and main teachers can switch isVisible between 1 and 0, which clears the
 * list and reloads.
 */
package com.oblenix.app.classes.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseMyAlbumDetailActivity;
import com.oblenix.app.activity.revise.ReviseMyDiaryDetailActivity;
import com.oblenix.app.activity.revise.ReviseMySpeakDetailActivity;
import com.oblenix.app.adapter.revise.ReviseClassAdapter;
import com.oblenix.app.model.revise.ClassDynamic;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.RoleType;

import java.io.File;
import java.util.ArrayList;

/**
 * 寄语列表的Activity
 */
public class ParentsWordsActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.titleLayout)
    LinearLayout titleLayout;
    private long lastLoadMoreTime = System.currentTimeMillis();

    private String cGuid;// 班级Guid

    /**
     * One-based page number sent in the request; reset to 1 on refresh, incremented on load-more,
     * and stepped back when a later page fails.
     */
    private int PAGEINDEX = 1;

    /**
     * Rows per page, sent as the last segment of the request path.
     */
    private int PAGESIZE = 10;

    /**
     * Total row count from the response's Total field, compared with the list size to decide
     * whether more pages exist: with Total 23 and 20 rows loaded, page 3 is fetched; with 23 rows
     * loaded, load-more stops.
     */
    private int Num = 0;

    @Bind(R.id.listView)
    DynamicListView listView;
    /**
     * The adapter holds the same list instance as myClassDynamics, so every change to that list
     * must be followed by notifyDataSetChanged.
     */
    ReviseClassAdapter myAdapter;
    private ArrayList<ClassDynamic> myClassDynamics;//获取的寄语数据数组

    @Bind(R.id.hide)
    Button hide;
    @Bind(R.id.show)
    Button show;//家长可见
    @Bind(R.id.noData)
    TextView noData;//数据为空时
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.titleBar)
    RelativeLayout titleBar;

    /**
     * Also a segment of both the request path and the cache path, so each visibility value has its
     * own cached first page.
     */
    int isVisible = 1;//0:隐藏 1：显示

    private int Total;// 分页信息的总条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_words);
        ButterKnife.bind(this);
        // initData must come before loadData, since loadData fills the adapter's list and the
        // request needs cGuid.
        initView();
        initData();
        loadData();
    }

    @Override
    protected void initView() {
        super.initView();
        listView.setDoMoreWhenBottom(false);
        // 设置下拉,上啦加载监听
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);
        // Only principals and main teachers get the show/hide switch. Every other role sees the plain title, and
        // the adapter gets mode 2 instead of isVisible.
        if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER) {
            title.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {
                // Position 0 is ignored and position n maps to entry n-1; tapping position 3 opens
                // myClassDynamics.get(2).
                if (arg2 > 0) {
                    ClassDynamic classDynamic=myClassDynamics.get(arg2-1);
                    // Entry types outside 0 to 3 fall through without opening anything.
                    switch (classDynamic.type){
                        case 0://相册
                            Intent intent = new Intent(context, ReviseMyAlbumDetailActivity.class);
                            intent.putExtra("albumGuid", classDynamic.guid);//相册Guid
                            // Owner extras are added only when the entry belongs to someone other
                            // than the current user; the user's own entries open without them.
                            if(!sp.getGuid().equals(classDynamic.userGuid)){
                                intent.putExtra("ownerGuid", classDynamic.userGuid);//寄语用户Guid
                                intent.putExtra("ownerName", classDynamic.userName);//寄语用户名字
                            }
                            startActivity(intent);
                            break;
                        case 1://日记
                            Intent intent2 = new Intent(context,
                                    ReviseMyDiaryDetailActivity.class);
                            intent2.putExtra("diaryGuid", classDynamic.guid);
                            if(!sp.getGuid().equals(classDynamic.userGuid)){
                                intent2.putExtra("ownerGuid", classDynamic.userGuid);//寄语用户Guid
                                intent2.putExtra("ownerName", classDynamic.userName);//寄语用户名字
                            }
                            startActivity(intent2);
                            break;
                        case 2://寄语
                            Intent intent3 = new Intent(ParentsWordsActivity.this.context,
                                    ReviseMySpeakDetailActivity.class);
                            intent3.putExtra("speakGuid", classDynamic.guid);
                            // Unlike the album and diary cases, only the owner guid is passed
                            // here, not the owner name.
                            if(!sp.getGuid().equals(classDynamic.userGuid)){
                                intent3.putExtra("ownerGuid", classDynamic.userGuid);//寄语用户Guid
                            }
                            startActivity(intent3);
                            break;
                        case 3://察看集体相册
                            Intent intent4 = new Intent(context, ReviseMyAlbumDetailActivity.class);
                            intent4.putExtra("albumGuid", classDynamic.guid);//相册Guid
                            if(!sp.getGuid().equals(classDynamic.userGuid)){
                                intent4.putExtra("ownerGuid", classDynamic.userGuid);//寄语用户Guid
                                intent4.putExtra("ownerName", classDynamic.userName);//寄语用户名字
                                // The class-album marker is only set for albums owned by another
                                // user.
                                intent4.putExtra("albumType", "class");//集体相册
                            }
                            startActivity(intent4);
                            break;
                    }

                }
            }

        });
    }

    @Override
    protected void initData() {
        super.initData();
        myClassDynamics = new ArrayList<ClassDynamic>();
        myAdapter = new ReviseClassAdapter(context, myClassDynamics);
        // Only principals and main teachers get the selected visibility; every other role gets
        // adapter mode 2, and the same choice is repeated wherever rows are reloaded.
        if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER) {
            myAdapter.setIsVisible(isVisible);
        } else {

            myAdapter.setIsVisible(2);
        }
        listView.setAdapter(myAdapter);
        // A classGuid passed with the intent takes precedence over the class saved in sp.
        String classGuid = getIntent().getStringExtra("classGuid");
        if (classGuid != null) {
            cGuid = classGuid;
        } else {
            cGuid = sp.getClassGuid();
        }


    }

    private void loadData() {
        // Cache location is files dir, then user guid, then isVisible, then a fixed name; the
        // relative part matches the path getClassDynamic passes to FileUtil.writeFile for page
        // one.
        File myClassInfo = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getGuid() + "/" + isVisible + "/" + "GetTeacherClsDynamicPager");
        if (myClassInfo.exists()) {
            // 说明本地有缓存
            String data = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getGuid() + "/" + isVisible + "/" + "GetTeacherClsDynamicPager");
            Log.i(TAG, "===myClassDynamics.size()=" + myClassDynamics.size());
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                // Num is restored from the cached Total so the load-more check works before any
                // network reply arrives.
                Num = jsonObject.getIntValue("Total");
                String Rows = jsonObject.getString("Rows");
                ArrayList<ClassDynamic> classDynamics = (ArrayList<ClassDynamic>) JSON.parseArray(Rows, ClassDynamic.class);
                // Rows are appended, not replaced; the list is empty here because onCreate has
                // just built it and the show and hide handlers clear it before calling loadData.
                myClassDynamics.addAll(classDynamics);
                if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER) {
                    myAdapter.setIsVisible(isVisible);
                } else {

                    myAdapter.setIsVisible(2);
                }
                myAdapter.notifyDataSetChanged();
            }
        }
        // Cached rows stay on screen either way; offline, nothing beyond a toast happens and the
        // cached page is all that is shown.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            listView.doRefresh();
        } else {
            showToast("网络无连接");
        }
    }

    @OnClick({R.id.left, R.id.hide, R.id.show, R.id.titleBar})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            // Show and hide update the segment background and text colours, set isVisible, and
            // clear the list so rows of the other visibility vanish before the new cache and
            // refresh fill it.
            case R.id.show:
                titleLayout.setBackgroundResource(R.drawable.title_r);
                show.setTextColor(Color.parseColor("#FF9966"));
                hide.setTextColor(Color.parseColor("#FFFFFF"));
                isVisible = 1;
                myClassDynamics.clear();
                myAdapter.notifyDataSetChanged();
                loadData();
                break;
            case R.id.hide:
                titleLayout.setBackgroundResource(R.drawable.title_l);
                hide.setTextColor(Color.parseColor("#FF9966"));
                show.setTextColor(Color.parseColor("#FFFFFF"));
                isVisible = 0;
                myClassDynamics.clear();
                myAdapter.notifyDataSetChanged();
                loadData();
                break;

            default:
                break;

        }
    }

    private void getClassDynamic() {
        // Request path is school guid, class guid, visibility, page and page size, e.g.
        // schGuid/cGuid/1/2/10 for the second page of visible entries.
        String param = sp.getSchGuid() + "/" + cGuid + "/" + isVisible + "/" + PAGEINDEX + "/" + PAGESIZE;
        NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetTeacherClsDynamicPager/", param, new DataCallBack() {

            @Override
            public void processData(int paramInt, String paramString, Object paramT) {
                // Both loading states are ended before the result is checked, so the indicator
                // stops on failure too; the null check covers a reply arriving after onDestroy has
                // unbound the views.
                if (listView != null) {
                    listView.doneMore();
                    listView.doneRefresh();
                }

                // Only status 1 with a non-null body counts as success.
                if (paramInt == 1 && paramT != null) {

                    JSONObject jsonObject = JSON.parseObject((String) paramT);
                    if (jsonObject != null) {
                        Num = jsonObject.getIntValue("Total");
                        String Rows = jsonObject.getString("Rows");
                        ArrayList<ClassDynamic> classDynamics = (ArrayList<ClassDynamic>) JSON.parseArray(Rows, ClassDynamic.class);
                        // Page one caches the raw response and replaces the list, keeping cached
                        // or previously loaded rows from doubling; later pages append to what is
                        // already shown.
                        if (PAGEINDEX == 1) {

                            FileUtil.writeFile(ParentsWordsActivity.this.context, (String) paramT, sp.getGuid() + "/" + isVisible + "/" + "GetTeacherClsDynamicPager");
                            if (classDynamics != null) {

                                if (myClassDynamics.size() > 0) {
                                    myClassDynamics.clear();
                                    myClassDynamics.addAll(classDynamics);
                                } else {
                                    myClassDynamics.addAll(classDynamics);

                                }
                            }

                        } else {
                            myClassDynamics.addAll(classDynamics);
                        }

                        Log.i(TAG, "=====myClassDynamics=" + myClassDynamics.size());
                        if (sp.getRole() == RoleType.PRINCIPAL || sp.getRole() == RoleType.MAIN_TEACHER) {
                            myAdapter.setIsVisible(isVisible);
                        } else {

                            myAdapter.setIsVisible(2);
                        }
                        myAdapter.notifyDataSetChanged();
                        // noData is shown only when the list ends up empty after a successful
                        // reply.
                        if (noData != null) {
                            if (myClassDynamics.size() > 0) {
                                noData.setVisibility(View.GONE);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }

                    }


                } else if (PAGEINDEX > 1) {
                    PAGEINDEX--;
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Views are unbound before the rest of teardown; the null checks in the request callback
        // depend on these fields being cleared.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView paramDynamicListView,
                                   boolean paramBoolean) {
        // True means pull-to-refresh: start again from page one, hide the end-of-list view and
        // allow load-more again.
        if (paramBoolean) {
            PAGEINDEX = 1;
            this.getClassDynamic();
            listView.hideBottomView();
            listView.setIsCanDoMore(true);
        } else {
            // When the loaded row count equals Total, everything is already present, so the
            // end-of-list view is shown and further load-more is switched off instead of
            // requesting an empty page.
            if (Num == myClassDynamics
                    .size()) {
                listView.doneMore();
                listView.showBottomView();
                listView.setIsCanDoMore(false);
            } else if (NetWorkUtil
                    .isNetworkAvailable(context)) {
                // The page is advanced before the request; getClassDynamic steps it back if that
                // page fails.
                this.PAGEINDEX++;
                getClassDynamic();
            } else {
                showToast("网络无连接");
                listView.doneMore();
            }
        }
        return false;
    }


}
