/*
 * Loads a class's teaching plans from the server page by page and merges them with locally stored
 * entries into one list for the view's adapter. Page 1, requested from dofresh, clears the list,
 * saves the raw reply to a file and puts local entries first. Each doMore page then appends server
 * rows until the server total is reached. The pageIndex field tracks the last requested page
 * across calls, and Num with dbCount let doMore count only server rows.
 */
package com.oblenix.app.classes.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.classes.contract.TeachPlanContract;
import com.oblenix.app.classes.model.TeachPlan;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.util.net.revise.AllServer;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class TeachPlanPresenter implements TeachPlanContract.Presenter {
    TeachPlanContract.View teacherPlanView;
    /**
     * Used for the file write and the local database read; the request itself uses the view cast
     * to Context.
     */
    Context context;
    AllServer.GetTeachPlanListService service;
    List<TeachPlan> mList;//服务器下载下来的所有list
    /**
     * Server total from the last reply. doMore compares it with the server rows held in mList.
     */
    int Num;
    int dbCount;//mList中本地条目数
    int pageIndex = 1;//初始化加载页码
    int pageSize = 10;//初始加载条数
    long lastLoadMoreTime = System.currentTimeMillis();
    public TeachPlanPresenter(TeachPlanContract.View teacherPlanView, Context context) {
        this.teacherPlanView = teacherPlanView;
        mList = new ArrayList<>();
        this.context = context;

    }

    @Override
    public void start() {


    }

    @Override
    public void loadAllTeachPlan(final String clsGuid, final int pageIndex,int pageSize) {
        // params :  clsGuid/pageIndex/pageSize
        if (TextUtils.isEmpty(clsGuid)) {
            if(teacherPlanView.getListView()!=null) {
                teacherPlanView.getListView().doneMore();
                teacherPlanView.getListView().doneRefresh();
            }
            return;
        }
        String param = clsGuid + "/" + pageIndex + "/" + pageSize;
        NetAPIManager.requestReturnStrGet((Context) teacherPlanView, "MyInfo/GetClsPlanList/", param, new DataCallBack() {
            @Override
            public void processData(int i, String s, Object o) {
                // Spinners stop on every reply, before the result is checked.
                if(teacherPlanView.getListView()!=null) {
                    teacherPlanView.getListView().doneMore();
                    teacherPlanView.getListView().doneRefresh();
                }
                if (i == 1 && o != null) {
                    // Here pageIndex is the requested page from the parameter, not the field.
                    if(pageIndex==1)
                     mList.clear();

                    JSONObject obj = JSON.parseObject((String) o);
                    List<TeachPlan> list = JSON.parseArray(obj.getString("Rows"), TeachPlan.class);
                    int total = obj.getInteger("Total");
                    if(pageIndex==1)
                        FileUtil.writeFile(context, (String) o, clsGuid+"/GetClsPlanList");//第一页保存本地
                    // Local entries are read on every reply and added on page 1 only, before the
                    // server rows.
                    ArrayList<TeachPlan> dblist = new TempPublishDBHelp().getData(context, 9, TeachPlan.class);
                    if(pageIndex==1) {
                        mList.addAll(dblist);
                        dbCount = dblist.size();
                    }
                    mList.addAll(list);
                    Num=total;
                    Log.i("TeachPlanPresenter","=====mList.size()="+mList.size());
                    if (mList.size() == 0) {
                        teacherPlanView.showAddTeachPlan();
                    }else {
                        teacherPlanView.hideAddTeachPlan();
                    }
                    teacherPlanView.getAdapter().setList(mList);
                } else if (pageIndex > 1 && TeachPlanPresenter.this.pageIndex == pageIndex) {
                    TeachPlanPresenter.this.pageIndex--;
                }
            }
        });
    }

    @Override
    public List<TeachPlan> getAllTeachPlan() {
        return mList;
    }

    @Override
    public void dofresh() {
            // Going back to page 1 re-enables load-more and hides the end marker right after the
            // request starts, before its reply arrives.
            pageIndex = 1;
            loadAllTeachPlan(BaseApplication.getSP().getClassGuid(), pageIndex,pageSize);
            teacherPlanView.getListView().hideBottomView();
            teacherPlanView.getListView().setIsCanDoMore(true);
    }

    @Override
    public void doMore(){
        // Paging stops once mList holds at least Total server rows. For example, with Total 20 and
        // pageSize 10, it stops after two pages.
        if(Num<=mList.size()-dbCount) {
            teacherPlanView.getListView().doneMore();
            teacherPlanView.getListView().showBottomView();
            teacherPlanView.getListView().setIsCanDoMore(false);

        }else {
            // The page number advances before the request, and a failed load moves it back.
            pageIndex++;
            loadAllTeachPlan(BaseApplication.getSP().getClassGuid(), pageIndex,pageSize);
        }
    }
}
