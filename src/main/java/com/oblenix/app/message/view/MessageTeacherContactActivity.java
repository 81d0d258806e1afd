/*
 * Shows the teacher contact book as a list of groups with a pinned header, each group holding
 * users, and opens a separate search screen. On view creation, initData shows the groups cached on
 * disk for the current user, if any, and then GetTeacherContact requests fresh data. A successful
 * response replaces groupList, rewrites the cache and rebuilds childList, the flat list of every
 * group's users. The same childList object is given to the search screen through
 * Constant.childList, so it is cleared and refilled in place, never replaced. isToSearch is set
 * when the search field is tapped; onPause then hides the search bar, and onResume clears the flag
 * and shows the bar again.
 */
package com.oblenix.app.message.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.fragment.revise.BaseFragment;
import com.oblenix.app.message.adapter.MyexpandableListAdapter;
import com.oblenix.app.model.ChildNew;
import com.oblenix.app.model.GroupNew;
import com.oblenix.app.model.revise.ServiceCenter;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.view.revise.PinnedHeaderExpandableListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 联系人主页面
 */
@SuppressLint("ResourceAsColor")
public class MessageTeacherContactActivity extends BaseFragment implements View.OnClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnGroupClickListener {

    /**
     * Log tag used by onGroupClick.
     */
    String TAG = "MessageTeacherContact";

    @Bind(R.id.persionEx) PinnedHeaderExpandableListView persionEx;

    /**
     * Group list shared with the adapter: the same object is passed to its constructor and to
     * setGroupList, so it is always cleared and refilled rather than reassigned.
     */
    private List<GroupNew> groupList = new ArrayList<GroupNew>();
    /**
     * All users of all groups in one list. The search screen reads this exact object through
     * Constant.childList, so a refresh here changes what an open search screen filters.
     */
    private List<ChildNew> childList = new ArrayList<ChildNew>();

    @Bind(R.id.searchLayout) LinearLayout searchLayout;
    @Bind(R.id.findBtn) ImageButton findBtn;
    @Bind(R.id.clean) ImageButton clean;
    @Bind(R.id.findET) TextView findET;

    private View view;
    /**
     * Created only in initData. GetTeacherContact, getServiceContect and updatePinnedHeader all
     * dereference it, so initData must have run first.
     */
    private MyexpandableListAdapter adapter;

    private ServiceCenter serviceCenter;
    private boolean isToSearch=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.message_teacher_contact_activity, container,false);
        // Must run before initView and initData, because both use the bound view fields.
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag set on the way to the search screen and shows the bar that onPause hid.
        isToSearch=false;
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化View
     */
    private void initView() {

        // Only findET has a case in onClick, so taps on findBtn and clean reach it and match
        // nothing.
        findET.setOnClickListener(this);
        findBtn.setOnClickListener(this);
        clean.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.findET://跳转搜索Activity
                isToSearch=true;
                // The bar moves up and back while the search screen fades in over it.
                searchAnimator(searchLayout);
                try {
                    // The search screen reads this same list object in its initData and sets this
                    // field back to null in its onDestroy when it closes.
                    Constant.childList = childList;
                    Intent intent = new Intent(getActivity(), MessageTeacherContactSearchActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }catch (Exception e){
                    e.printStackTrace();
                }
            break;
        }

    }

    public void initData() {


        // The cache lives at filesDir/<guid>/GetTeacherContact; GetTeacherContact passes the same
        // <guid>/GetTeacherContact name to FileUtil.writeFile.
        File isExist = new File(getActivity().getFilesDir().getAbsoluteFile() +"/"
                + BaseApplication.getSP().getGuid()+"/GetTeacherContact");

        if (isExist.exists()) {
            String data = FileUtil.readFile(getActivity().getFilesDir().getAbsolutePath() +"/"
                    + BaseApplication.getSP().getGuid()+"/GetTeacherContact");

            List<GroupNew> tempList = JSON.parseArray(data, GroupNew.class);
            groupList.clear();
            groupList.addAll(tempList);
            adapter = new MyexpandableListAdapter(getActivity(), groupList);

            persionEx.setAdapter(adapter);

            // Makes every cached group start collapsed.
            for (int i = 0; i < groupList.size(); i++) {
                persionEx.collapseGroup(i);
            }
            // Returning true consumes group clicks, so cached groups cannot be expanded until a
            // successful response installs a listener that returns false.
            persionEx.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    //消费了点击事件
                    return true;
                }
            });

            // Refilled in place so Constant.childList keeps pointing at the current users.
            if (childList != null && childList.size() > 0) {
                childList.clear();
            }
            for (GroupNew groupNew : groupList) {
                childList.addAll(groupNew.getUsers());
            }
        } else {
            // With no cache, the adapter starts over the empty groupList and is filled when the
            // response arrives.
            adapter = new MyexpandableListAdapter(getActivity(), groupList);
            persionEx.setAdapter(adapter);
        }
        // Registered in both branches, so the pinned header works for cached and fetched data
        // alike.
        persionEx.setOnHeaderUpdateListener(this);
        // Always requests fresh data, even when the cache was shown.
        GetTeacherContact();
    }

    /**
     * HeaderView 动画
     * @param view 执行动画的布局
     */
    private void searchAnimator(View view){

        // Moves the view up by the pixel amount DensityUtil.dip2px gives for -50 dp and back to 0,
        // so it ends where it started.
        ObjectAnimator translationY1 = ObjectAnimator.ofFloat(view, "translationY", 0, DensityUtil.dip2px(getActivity(), -50),0);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(translationY1);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });

        set.start();

    }

    /**
     * 重新获取教师通讯录
     */
    public void doRefresh(){
        // Only re-requests from the network; the cache file is not read again.
        GetTeacherContact();
    }

    @Override public void onPause() {
        super.onPause();
        // Hides the bar only when the pause comes from opening search; onResume makes it visible
        // again.
        if(isToSearch) {
            searchLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取教师通讯录
     */
    public void GetTeacherContact() {

        // Without both a school guid and a user guid, no request is sent and no toast is shown.
        if (!TextUtils.isEmpty(BaseApplication.getSP().getSchGuid()) && !TextUtils.isEmpty(BaseApplication.getSP().getGuid())) {

            // For schGuid "s1", guid "u1" and role "r", param is "s1/u1/r", sent with the
            // "Msg/GetTeacherContact/" path.
            String param = BaseApplication.getSP().getSchGuid() + "/"
                    + BaseApplication.getSP().getGuid()+"/"+BaseApplication.getSP().getRole();

            NetAPIManager.requestReturnStrGet(getActivity(), "Msg/"+"GetTeacherContact/", param, new DataCallBack() {
                @Override
                public void processData(int paramInt, String paramString, Object paramT) {
                    // persionEx is set to null by ButterKnife.unbind in onDestroy, so a response
                    // that arrives after that is not applied.
                    if (paramInt == 1 && paramT != null) {
                        if (persionEx == null) {
                            return;
                        }

                        // Cleared before parsing, and the adapter is handed the same list, so the
                        // new groups replace the old ones in the view.
                        groupList.clear();
                        List<GroupNew> tempList = JSON.parseArray(paramT.toString(), GroupNew.class);
                        groupList.addAll(tempList);
                        adapter.setGroupList(groupList);

                        // Stores the raw response string, which initData parses with the same
                        // JSON.parseArray call on the next start.
                        FileUtil.writeFile(getActivity(), (String) paramT, BaseApplication.getSP().getGuid()+"/GetTeacherContact");

                        for (int i = 0; i < groupList.size(); i++) {
                        }

                        // Replaces the click-consuming listener that initData set for cached data,
                        // so fetched groups can expand.
                        persionEx.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                //false 可以展开groupList
                                //true 不可展开groupList
                                return false;
                            }
                        });

                        if (childList != null && childList.size() > 0) {
                            childList.clear();
                        }

                        for (GroupNew groupNew : groupList) {
                            childList.addAll(groupNew.getUsers());
                        }

                    } else {
                        // Shown when paramInt is not 1 or the payload is null; both lists keep
                        // their earlier contents.
                        showToast("获取联系人信息失败");
                    }

                }
            });
        }
    }

    /**
     * 获取客服信息
     */
    public void getServiceContect(){

        // Needs a school guid. On success, the parsed service phone is passed to the adapter, so
        // adapter must already exist.
        if(!TextUtils.isEmpty(BaseApplication.getSP().getSchGuid())){
            NetAPIManager.requestReturnStrGet(getActivity(), "HomeInfo/GetKeFu/", BaseApplication.getSP().getSchGuid(), new DataCallBack() {
                @Override
                public void processData(int paramInt, String paramString, Object paramT) {
                    if (paramInt == 1&&paramT!=null) {

                        serviceCenter=JSON.parseObject((String)paramT,ServiceCenter.class);
                        adapter.setServicePhone(serviceCenter.getServicePhone());

                    } else {
                        showToast("获取客服信息失败");
                    }
                }
            });
        }

    }


    @Override
    public void onDestroy() {

        // Views are nulled before super.onDestroy, which is what lets the contact callback see
        // persionEx == null and return.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public View getPinnedHeader() {
        // Inflated fresh on each call with a null parent. Inflating without a parent leaves the
        // root with no layout params, so they are set explicitly.
        View headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.sendmsg_addperson_groupitem, null);

        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // The header always describes the group at firstVisibleGroupPos.
        GroupNew firstVisibleGroup = adapter.getGroup(firstVisibleGroupPos);
        TextView groupName = (TextView) headerView.findViewById(R.id.groupName);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        groupName.setLayoutParams(layoutParams);

        TextView groupNum = (TextView) headerView.findViewById(R.id.groupNum);

        CheckBox groupCK = (CheckBox) headerView.findViewById(R.id.groupCK);
        groupCK.setVisibility(View.GONE);

        TextView unInstall = (TextView) headerView.findViewById(R.id.unInstall);

        ImageView imageView = (ImageView) headerView.findViewById(R.id.groupIcon);

        LinearLayout contentLayout=(LinearLayout)headerView.findViewById(R.id.contentLayout);

        // Position 0 gets a hidden, zero-height header with a background whose alpha is 00. Later
        // groups show "depart(total)": depart "Math" with total 5 gives "Math(5)".
        if (firstVisibleGroupPos > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.arrow_expanded);
            groupName.setVisibility(View.VISIBLE);
            groupNum.setVisibility(View.GONE);
            groupName.setText(firstVisibleGroup.getDepart()+"("+firstVisibleGroup.getTotal()+")");
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.setBackgroundColor(Color.parseColor("#FFF7F7F7"));
            persionEx.setOnGroupClickListener(this, true);
            persionEx.setHeaderHeightToZero(false);
            unInstall.setVisibility(View.VISIBLE);
        } else {
            groupName.setVisibility(View.INVISIBLE);
            groupNum.setVisibility(View.GONE);
            unInstall.setVisibility(View.GONE);
            imageView.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            contentLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
            persionEx.setOnGroupClickListener(this, false);
            persionEx.setHeaderHeightToZero(true);
        }


    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Both branches return false, so the list runs its default expand and collapse; only the
        // log text differs.
        if (groupPosition == 0) {
            Log.i(TAG, "====onGroupClick= 0");

            return false;

        } else {

            Log.i(TAG, "====onGroupClick=" + groupPosition);

            return false;
        }

    }

}
