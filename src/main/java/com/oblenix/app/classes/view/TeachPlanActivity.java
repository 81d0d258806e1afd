/*
 * Shows a class's teaching plans in a pull-to-refresh list, lets the main-teacher role write and
 * delete plans, and tracks background uploads of new plans. onCreate binds views, registers with
 * EventBus, builds a TeachPlanPresenter, and then runs initView and initData. initData first fills
 * the list from a cached GetClsPlanList file and from plans still waiting in TempPublishDB, then
 * starts a refresh that comes back through onRefreshOrMore to the presenter. The click handlers
 * read rows from the presenter's getAllTeachPlan list. EventBus brings in upload progress and
 * newly published plans; each new plan appears at the top with guid "-1" until its upload reaches
 * a final state.
 */
package com.oblenix.app.classes.view;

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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.UploadFileDetailActivity;
import com.oblenix.app.classes.adapter.TeachPlanAdapter;
import com.oblenix.app.classes.contract.TeachPlanContract;
import com.oblenix.app.classes.model.TeachPlan;
import com.oblenix.app.classes.presenter.TeachPlanPresenter;
import com.oblenix.app.db.TempPublishDB;
import com.oblenix.app.db.TempPublishDBHelp;
import com.oblenix.app.model.TempPublish;
import com.oblenix.app.model.eventbus.UpdateProgress;
import com.oblenix.app.model.revise.Detail;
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
import com.oblenix.app.util.revise.RoleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 教学计划
 */
public class TeachPlanActivity extends BaseActivity implements TeachPlanContract.View ,DynamicListView.DynamicListViewListener {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.waitUploadNum)
    TextView mWaitUploadNum;
    @Bind(R.id.waitUploadLayout)
    LinearLayout mWaitUploadLayout;
    @Bind(R.id.noData)
    ImageView noData;
    @Bind(R.id.addPlanLayout)
    LinearLayout addPlanLayout;
    @Bind(R.id.listView)
    DynamicListView listView;
    @Bind(R.id.addPlan)
    Button addPlan;

    /**
     * Must exist before initView and initData run, since initData calls start on it and the list
     * listeners read its plans.
     */
    private TeachPlanContract.Presenter mPresenter;
    private int PAGEINDEX = 1;
    private int PAGESIZE = 10;
    /**
     * Set from the Total value in the cached file during initData.
     */
    private int Num = 0;

    /**
     * The list given to the adapter; initData and the Detail event handler rebuild it in place.
     */
    List<TeachPlan> list;
    TeachPlanAdapter myAdapter;
    /**
     * A new one is made at each delete confirmation and dismissed in the delete callback.
     */
    ProgressUtil progressUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_plan);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy, so both onEventMainThread methods get events only
        // while this screen exists.
        EventBus.getDefault().register(this);
        mPresenter = new TeachPlanPresenter(this,context);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        list = new ArrayList<>();

        mPresenter.start();
        myAdapter = new TeachPlanAdapter(context,list);
        listView.setAdapter(myAdapter);

        // The cache is kept per class, under filesDir/<classGuid>/GetClsPlanList.
        File filedir = new File(getFilesDir().getAbsoluteFile() + "/" + sp.getClassGuid() + "/GetClsPlanList");
        if(filedir.exists())
        {
            String readFileText = FileUtil.readFile(getFilesDir().getAbsolutePath() + "/" + sp.getClassGuid() + "/GetClsPlanList");
            // Only a non-empty cache that contains Total is parsed; otherwise the list starts
            // empty.
            if(!TextUtils.isEmpty(readFileText) && readFileText.contains("Total"))
            {
                JSONObject jsonObject = JSON.parseObject(readFileText);
                Num = jsonObject.getIntValue("Total");
                String Rows = jsonObject.getString("Rows");
                ArrayList<TeachPlan> plans = (ArrayList<TeachPlan>) JSON.parseArray(Rows, TeachPlan.class);
                list.clear();
                TempPublishDBHelp tempDBHelp=new TempPublishDBHelp();
                // Reads pending plans saved under model id 9, the same id the Detail handler
                // writes with, so plans not yet uploaded show up again after a restart.
                final ArrayList<TeachPlan> dblist = tempDBHelp.getData(context, 9, TeachPlan.class);
                // Pending rows go first and cached server rows after them.
                list.addAll(dblist);
                list.addAll(plans);

                if (myAdapter == null) {
                    myAdapter = new TeachPlanAdapter(context, list);
                    listView.setAdapter(myAdapter);
                } else {
                    myAdapter.setList(list);
                }
            }
            else
            {
                myAdapter = new TeachPlanAdapter(context, list);
                listView.setAdapter(myAdapter);
            }
        }
        else
        {
            myAdapter = new TeachPlanAdapter(context, list);
            listView.setAdapter(myAdapter);
        }

        // Without a network the cached rows stay on screen and no refresh starts. With one,
        // doRefresh runs on the list, whose refresh listener is this activity's onRefreshOrMore.
        if(NetWorkUtil.isNetworkAvailable(context))
        {
            listView.doRefresh();
        }
        else
        {
            showToast("网络无连接");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mTitle.setText("教学计划");
        mRight.setText("写计划");

        // The list does not load more on its own at the bottom; both refresh and more callbacks go
        // to onRefreshOrMore.
        listView.setDoMoreWhenBottom(false);
        listView.setOnRefreshListener(this);
        listView.setOnMoreListener(this);

        // The main-teacher role gets the add controls and long-click delete. Other roles can only open plans.
        if(sp.getRole() == RoleType.MAIN_TEACHER)
        {
            mRight.setVisibility(View.VISIBLE);
            addPlanLayout.setVisibility(View.VISIBLE);

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Position 0 carries no plan, so position p maps to plan index p - 1; a long
                    // press at position 3 targets plan 2. Rows with guid "-1" are local plans that
                    // have not been uploaded, and they cannot be deleted.
                    if(position > 0 && !mPresenter.getAllTeachPlan().get(position - 1).guid.equals("-1"))
                    {
                        if(NetWorkUtil.isNetworkAvailable(context))
                        {
                            DialogInterface.OnClickListener click =  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    progressUtil = new ProgressUtil(context);
                                    progressUtil.progressShow("正在删除..");
                                    // The index position - 1 is captured here and used again when
                                    // the server replies.
                                    deleteDiary(position - 1,mPresenter.getAllTeachPlan().get(position - 1).guid);
                                    dialog.dismiss();
                                }
                            };
                            ToastUtil.showDialogRevise(context,"确定删除该教学计划？",click);
                        }else{
                            showToast("网络无连接");
                        }
                    }
                    // Returning true uses up the long press, so it is not also handled as an item
                    // click.
                    return true;
                }
            });
        }
        else
        {
            mRight.setVisibility(View.GONE);
            addPlanLayout.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same position - 1 offset as the long press; the size check stops an
                // empty list from being indexed, and rows with guid "-1" are not opened.
                if(position > 0 && mPresenter.getAllTeachPlan() != null && mPresenter.getAllTeachPlan().size() > 0 && !mPresenter.getAllTeachPlan().get(position - 1).guid.equals("-1"))
                {
                    Intent intent = new Intent(context,TeachPlanDetailActivity.class);
                    // The detail screen gets the plan guid under the extra key diaryGuid.
                    intent.putExtra("diaryGuid",mPresenter.getAllTeachPlan().get(position - 1).guid);
                    startActivity(intent);
                }
            }
        });
    }

    //上传
    public void onEventMainThread(UpdateProgress up) {
        // Finds the matching upload by uid in Constant.uploadList; if several match, the last one
        // wins. For type 18, states 0 and 1 show the waiting badge with the list size, state 2
        // hides it, and any other state hides it and names the failed image by curCount.
        UpdateProgress uploadTable=null;
        for(int i=0;i<Constant.uploadList.size();i++)
        {
            if(up.uid.equals(Constant.uploadList.get(i).uid))
            {
                Log.i(TAG,"=====i = "+i);
                uploadTable=Constant.uploadList.get(i);
            }
        }
        if(uploadTable!=null && uploadTable.type==18)
        {
            if(up.state==0)
            {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
                Log.i(TAG,"=====onEvent=== 开始上传");
            }

            else if(up.state==1)
            {
                mWaitUploadLayout.setVisibility(View.VISIBLE);
                mWaitUploadNum.setText(" "+Constant.uploadList.size()+" ");
            }
            else if(up.state==2)
            {
                mWaitUploadLayout.setVisibility(View.GONE);
                Log.i(TAG,"=====onEvent=== 上传完成");
            }
            else
            {
                mWaitUploadLayout.setVisibility(View.GONE);
                showToast("第"+up.curCount+"张图片上传失败");
                Log.i(TAG,"=====onEvent=== 上传失败");
            }
        }

        // States -1 and -2 for type 18 are final: the badge is hidden and the pending copy with
        // this uid is removed from TempPublishDB, so initData will not load it again. When the
        // upload was also found in uploadList, the failure branch above runs first for these
        // states.
        if(up.state==-1&&up.type==18)
        {
            mWaitUploadLayout.setVisibility(View.GONE);
            TempPublishDB tempPublishDB = new TempPublishDB(context);
            tempPublishDB.deleteBy(up.uid.toString());
            Log.i(TAG,"=====onEvent=== 刷新界面");
        }
        else if(up.state==-2&&up.type==18)
        {
            Log.i(TAG,"=====onEvent=== 上传文本内容失败");
            mWaitUploadLayout.setVisibility(View.GONE);
            TempPublishDB tempPublishDB = new TempPublishDB(context);
            tempPublishDB.deleteBy(up.uid.toString());
        }
    }

    @OnClick({R.id.left, R.id.right,R.id.waitUploadLayout,R.id.addPlan})
    public void OnClick(View view)
    {
        // Only the navigation cases set intent; left goes back and leaves it null, so nothing is
        // started. right and addPlan both open AddTeachPlanActivity.
        Intent intent = null;
        switch (view.getId())
        {
            case R.id.left:
                onBackPressed();
                break;

            case R.id.right:
                intent = new Intent(context,AddTeachPlanActivity.class);
                break;

            case R.id.waitUploadLayout:
                intent = new Intent(context,UploadFileDetailActivity.class);
                break;

            case R.id.addPlan:
                intent = new Intent(context,AddTeachPlanActivity.class);
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     *  删除
     */
    private void deleteDiary(final int position,String diaryGuid)
    {
        // Sends the guid to MyDailyDelete; whatever the result, the callback first closes the
        // progress dialog opened by the confirm click.
        NetAPIManager.requestReturnStrGet(this, DataConstant.MyDailyDelete, diaryGuid, new DataCallBack() {
            @Override
            public void processData(int returnCode, String tag, Object obj) {

                if (progressUtil != null)
                    progressUtil.progressDismiss();

                if (returnCode == 1 && obj != null)
                {
                    String result = (String) obj;
                    // Success is judged only by whether the response text contains true.
                    if (result.contains("true"))
                    {
                        // Removes the plan at the index taken at long-press time from the
                        // presenter's list, then redraws the adapter.
                        mPresenter.getAllTeachPlan().remove(position);
                        myAdapter.notifyDataSetChanged();
                        showToast("删除成功");

                    }
                    else
                    {
                        showToast("删除失败,待会儿再试试吧");
                    }
                }
                else
                {
                    // A returnCode other than 1, or a null body, is reported as a failure too.
                    showToast("删除失败,待会儿再试试吧");
                }
            }
        });
    }

    /**
     * Left empty; onCreate creates and assigns the presenter directly.
     */
    @Override
    public void setPresenter(TeachPlanContract.Presenter presenter) {

    }

    @Override
    public void showAddTeachPlan() {
        // The main teacher gets the add prompt; other roles, who cannot add, see the noData image
        // instead. The null checks matter because unbind in onDestroy sets these fields to null.
        if(sp.getRole() == RoleType.MAIN_TEACHER && addPlanLayout != null)
        {
            addPlanLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            if(noData != null)
            {
                noData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideAddTeachPlan() {
        if(addPlanLayout != null)
        {
            addPlanLayout.setVisibility(View.GONE);
        }

        if(noData != null)
        {
            noData.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        // true calls the presenter's dofresh and false calls doMore.
        if(isRefresh)
        {
            mPresenter.dofresh();
        }
        else
        {
            mPresenter.doMore();
        }
        return false;
    }

    @Override
    public DynamicListView getListView() {
        return listView;
    }

    @Override
    protected void onDestroy() {
        // Unbinding sets the view fields to null, and unregistering stops EventBus events from
        // reaching an activity that is being destroyed.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public TeachPlanAdapter getAdapter() {
        return myAdapter;
    }

    //新发布的计划先加到列表顶部
    public void onEventMainThread(Detail dt) {

        // A newly published plan is about to become a row, so the add prompt and the empty image
        // are hidden first.
        hideAddTeachPlan();

        TeachPlan plan=new TeachPlan();
        // guid "-1" marks the row as local so both item listeners ignore it; the counters start at
        // zero and the time is the current formatted date.
        plan.guid="-1";
        plan.title=dt.title;
        plan.content=dt.content;
        plan.updateTimeStr= DateFormatUtil.dateFormat();
        plan.imgUrl=dt.imgs;
        plan.readtimes=0;
        plan.praisetimes=0;
        plan.reviewtimes=0;
        plan.uid=dt.uid;

        // Rebuilds the presenter's list in place with the new plan at index 0 and the old rows
        // after it. The copy ll is needed because clearing list clears the same object the old
        // rows came from.
        list=mPresenter.getAllTeachPlan();
        ArrayList<TeachPlan> ll = new ArrayList<TeachPlan>(list);
        list.clear();
        list.add(plan);
        list.addAll(ll);
        myAdapter.setList(list);
        //存入数据库中待上传
        TempPublish tempPublish = new TempPublish();
        // Saved with model id 9, the plan as JSON, and the shared uid; initData reads it back on
        // the next open, and the UpdateProgress handler deletes it by uid once the upload ends in
        // state -1 or -2.
        tempPublish.uid = plan.uid;
        tempPublish.data = JSON.toJSONString(plan);
        tempPublish.modelId = 9;
        tempPublish.remark = "";
        tempPublish.time = System.currentTimeMillis();
        TempPublishDB tempPublishDB = new TempPublishDB(context);
        tempPublishDB.insert(tempPublish);
    }
}
