/*
 * Shows one community category's articles as a paged RecyclerView inside a pull-to-refresh layout.
 * The factory arguments (category guid, category list, type) are read back when the view is
 * created. Once the activity exists, the adapter and refresh listeners are set up and page 1 is
 * requested. Pull-down resets to page 1, and pull-up asks for the next page until the loaded count
 * reaches the server total. Each response updates the shared list and the adapter, and also the
 * host's title if the host implements TabChangeListener. Tapping an article opens its detail
 * screen, with the categories reordered so the current one comes first.
 */
package com.oblenix.app.activity.revise.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.baseadapter.recyclerview.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.recyclerview.base.ViewHolder;
import com.oblenix.app.fragment.revise.BaseFragment;
import com.oblenix.app.model.CommunityCategoryData;
import com.oblenix.app.model.CommunityIndexTopData;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TabFragment extends BaseFragment {

    @Bind(R.id.listView)
    RecyclerView listView;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Built in initData around dataList itself, so the screen updates by adding to or clearing
     * that list and then notifying.
     */
    private CommonAdapter<CommunityIndexTopData> listAdapter;
    private List<CommunityIndexTopData> dataList;
    private String categoryGuid;
    private  ArrayList<CommunityCategoryData> categoryDatas;

    private TabChangeListener listener;
    /**
     * The last page requested: reset to 1 on refresh, raised on pull-up, and stepped back when
     * that page fails.
     */
    private int pageIndex = 1;

    private int type;
    /**
     * Server-reported article count from the latest successful response; pull-up stops once
     * dataList holds this many.
     */
    private int total;
    private Context context;

    /**
     * Arguments go through a Bundle so they survive the fragment being recreated; onCreateView
     * reads them back under the same keys.
     */
    public static TabFragment newInstance(String categoryGuid,ArrayList<CommunityCategoryData> categoryDatas,int type){
        TabFragment fragment = new TabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryGuid", categoryGuid);
        bundle.putSerializable("categoryDatas", categoryDatas);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that don't implement the interface leave listener null, and title updates are then
        // skipped.
        if (activity instanceof TabChangeListener){
            listener = (TabChangeListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        // Binds the @Bind fields before initData uses them, since onActivityCreated runs after
        // this method.
        ButterKnife.bind(this, view);
        Bundle arg = getArguments();
        if(arg != null){
            type =arg.getInt("type");
            categoryGuid=arg.getString("categoryGuid");
            categoryDatas = (ArrayList<CommunityCategoryData>) arg.getSerializable("categoryDatas");

        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stored before initData because the first request and the item clicks both use this
        // context.
        context = getActivity();
        initData();
        initView();
    }


    private void initView() {

    }


    private void initData() {
        dataList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(linearLayoutManager);
        listView.setHasFixedSize(true);
        listAdapter = new CommonAdapter<CommunityIndexTopData>(getActivity(),R.layout.adapter_community_index_item,dataList) {
            @Override
            protected void convert(ViewHolder viewHolder, CommunityIndexTopData item, int position) {
                BaseApplication.displayCircleImage((ImageView) viewHolder.getView(R.id.image),item.headurl);
                viewHolder.setText(R.id.name,item.userName);
                viewHolder.setText(R.id.time, DateFormatUtil.parseDate(item.pubTimeStr));
                viewHolder.setText(R.id.content,item.title);
                viewHolder.setText(R.id.times,item.readTimes+"次浏览");
                viewHolder.setText(R.id.replies,item.admireTimes+"个赞赏");
                viewHolder.setText(R.id.praise, item.reviewTimes + "");
                // Each flag sets visibility in both branches because row views are reused, so a
                // flag shown for one item would otherwise stay on for the next.
                if(item.isTop==1){
                    viewHolder.setVisible(R.id.flagTop,true);
                }else{
                    viewHolder.setVisible(R.id.flagTop,false);
                }
                if(item.isEssence==1){
                    viewHolder.setVisible(R.id.flag, true);
                }else{
                    viewHolder.setVisible(R.id.flag, false);
                }

                if(item.type==1){
                    viewHolder.setVisible(R.id.vFlag,true);
                }else{
                    viewHolder.setVisible(R.id.vFlag,false);
                }


                viewHolder.setOnClickListener(R.id.layout, getOnItemClickListener(item.guid));

            }
        };

        listView.setAdapter(listAdapter);
        // More rows load only on an explicit pull-up, and the list can't be touched while that
        // load runs.
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setDisableContentWhenLoading(true);

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Equal counts mean every article is loaded, e.g. total 45 with 45 rows after
                // three pages; the spinner is closed after 500 ms and no request is made.
                if(total == dataList.size()){
                    // 设置为全部加载完成
                    refreshLayout.finishLoadmore(500);
                    ToastUtil.showToast("已经全部加载完成");
                }else{
                    if(categoryGuid!=null){
                        // Raised before the request so the callback can tell, if the request
                        // fails, whether this page is still the latest one asked for.
                        pageIndex++;
                        getParentArticByCategory(categoryGuid, type, pageIndex);
                    }

                }
            }
        });



        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if(categoryGuid!=null){
                    pageIndex = 1;
                    getParentArticByCategory(categoryGuid, type, 1);
                }

            }
        });

        // First page, requested as soon as the list and listeners are ready.
        getParentArticByCategory(categoryGuid, type, 1);

    }

    // 按分类分页获取社区文章列表，第一页时替换已有数据
    public void getParentArticByCategory(String guid, int type, final int index) {

        // Arguments travel as path segments, e.g. guid g1, type 2 and page 3 give /g1/2/3.
        String param = "/" + guid + "/" + type + "/" + index;

        NetAPIManager.requestReturnStrGetNoCache(context, "Parent/GetParentArticByCategory", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {

                // Both indicators are closed whichever one started the call; the null check covers
                // responses that arrive after onDestroyView has unbound the views.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }


                if (code == 1 && obj != null) {
                    JSONObject jsonObject = JSON.parseObject(obj.toString());
                    String rows = jsonObject.getString("Rows");
                    // Total is stored even when Rows is empty, so the pull-up end check always
                    // uses the newest count.
                    total = jsonObject.getIntValue("Total");
                    List<CommunityIndexTopData> tempList = JSON.parseArray(rows, CommunityIndexTopData.class);

                    if (tempList != null && tempList.size() != 0) {
                        if (tempList.size() > 0 && dataList != null) {
                            // Page 1 replaces the list only when it brings rows, so an empty
                            // refresh keeps the old articles on screen.
                            if (index == 1 && dataList.size() > 0) {
                                dataList.clear();
                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                            dataList.addAll(tempList);
                        }
                    }

                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }

                    if (listener != null) {
                        // Reports the running count alongside the total, e.g. total 45, page 2, 40
                        // loaded.
                        listener.changeTitle(total, type, index,dataList.size());
                    }



                } else {

                    showToast("数据获取失败");
                    // A failed later page is requested again on the next pull-up.
                    if (index > 1 && pageIndex == index) {
                        // Rolled back only if no later refresh or pull-up changed pageIndex in the
                        // meantime. For example, if page 3 fails, pageIndex goes to 2 and the next
                        // pull-up asks for 3 again. If a refresh has already set pageIndex to 1,
                        // it is left alone.
                        pageIndex = index - 1;
                    }
                }
            }
        });
    }



    /**
     * Captures each item's guid in its own listener, so a reused row opens the article it
     * currently shows.
     */
    private View.OnClickListener getOnItemClickListener(String articleGuid) {
        final String tagGuid=articleGuid;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommunityNoteDetailActivity.class);
                if (dataList != null) {
                    intent.putExtra("articleGuid", tagGuid);
                }

                // When categories are known, the detail screen gets them with the current one
                // first, plus a flag saying it was opened from here.
                if(categoryDatas!=null&&categoryDatas.size()>0){
                    intent.putExtra("categoryData",getTop(categoryGuid,categoryDatas));
                    intent.putExtra("fromCommunityDetail", true);
                }


                startActivity(intent);
            }
        };
        return listener;
    }

    /**
     * Works on a copy so the fragment's own categoryDatas keeps its order; e.g. [A, B, C] with B's
     * guid gives [B, A, C], and no match returns the copy unchanged. Only the first matching entry
     * is moved.
     */
    private ArrayList<CommunityCategoryData> getTop(String categoryGuid,List<CommunityCategoryData> list){
        ArrayList<CommunityCategoryData> tempList = new ArrayList<>();
        tempList.addAll(list);
        CommunityCategoryData top = null;
        for (CommunityCategoryData data : tempList) {
            if(categoryGuid.equals(data.guid)){
                top = data;
                break;
            }
        }
        if (top != null) {
            tempList.remove(top);
            tempList.add(0, top);
        }

        return tempList;
    }

    public interface TabChangeListener {
        /**
         * Called after each successful load with the server total, the tab's type, the page just
         * loaded and how many articles are now held.
         */
        void changeTitle(int total,int type,int index,int loadedCount);
    }

    public void setRefreshEnable(boolean isEnable) {
        // Calls made before the view is bound or after it is unbound are ignored.
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(isEnable);
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is why the network callback and setRefreshEnable check
        // refreshLayout before using it.
        ButterKnife.unbind(this);
    }
}
