/*
 * Lists the people the server returns for one notice and lets the user dial any of them who has a
 * number. onCreate binds the views, then initView sets the title by role and attaches an adapter
 * to the shared dataList. If a network is up and a "guid" extra is present, initView also starts
 * getUninstallData. The callback refills dataList from the JSON reply and refreshes the adapter.
 * Each row's phone view carries its record as a tag, which onClick reads back to confirm and place
 * the call.
 */
package com.oblenix.app.activity.revise.noticemanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.baseadapter.base.CommonAdapter;
import com.oblenix.app.adapter.baseadapter.base.ViewHolder;
import com.oblenix.app.model.SingleNotificationReadDetail;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users tied to the notice whose "guid" comes in the intent, and lets the user call any
 * of them who has a phone number. The main-teacher role sees a student list and the principal role a teacher list.
 */
public class UnInstallListActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.listView)
    ListView listView;
    /**
     * Built in initView before the request is sent, so the callback's notifyDataSetChanged always
     * has an adapter to refresh.
     */
    private CommonAdapter<SingleNotificationReadDetail> adapter;
    /**
     * One list instance, shared by the adapter and the network callback; the callback clears and
     * refills it in place.
     */
    private List<SingleNotificationReadDetail> dataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_list);
        ButterKnife.bind(this);
        // initData runs first but only defers to BaseActivity, so all list setup and the request
        // happen in initView.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Any role other than main teacher, the principal included, gets the teacher-list title.
        if(sp.getRole() == RoleType.MAIN_TEACHER){
            title.setText("未安装学生列表");
        }else{
            title.setText("未安装老师列表");
        }
        right.setVisibility(View.GONE);
        // dataList is assigned at declaration, so this check always passes and the adapter is
        // always created.
        if(dataList!=null){
            adapter = new CommonAdapter<SingleNotificationReadDetail>(context,R.layout.adapter_uninstall_list_item,dataList) {
                @Override
                protected void convert(ViewHolder holder, SingleNotificationReadDetail singleNotificationReadDetail, int position) {
                    // Every branch below sets the avatar, the name and both icon visibilities, so
                    // a recycled row never keeps state from an earlier position.
                    String headUrl = singleNotificationReadDetail.headurl;
                    String userName = singleNotificationReadDetail.userName;
                    String tel = singleNotificationReadDetail.tel;
                    // A null or empty head URL falls back to the default avatar instead of
                    // loading.
                    if(TextUtils.isEmpty(headUrl)){
                        MyImageLoader.loadHeadDefultImage(UnInstallListActivity.this.context,(ImageView) holder.getView(R.id.headPic));
                    }else{
                        BaseApplication.displayCircleImage((ImageView) holder.getView(R.id.headPic),headUrl);
                    }
                    if(TextUtils.isEmpty(userName)){
                        holder.setText(R.id.userName,"");
                    }else{
                        holder.setText(R.id.userName,userName);
                    }
                    // noPhone goes INVISIBLE rather than GONE when a number exists, so it keeps
                    // its space in the row while phoneFlag shows.
                    View view = holder.getView(R.id.phoneFlag);
                    if(TextUtils.isEmpty(tel)){
                        holder.getView(R.id.noPhone).setVisibility(View.VISIBLE);
                        view.setVisibility(View.GONE);
                    }else{
                        holder.getView(R.id.noPhone).setVisibility(View.INVISIBLE);
                        view.setVisibility(View.VISIBLE);
                    }
                    // The record is stored under notice_phone_tag so the one shared onClick can
                    // tell which row was tapped. The listener is set on GONE views too, but a GONE
                    // view receives no taps.
                    view.setTag(R.id.notice_phone_tag,singleNotificationReadDetail);
                    view.setOnClickListener(UnInstallListActivity.this);
                }
            };
        }
        listView.setAdapter(adapter);
        // Without a network or without a guid, only a toast is shown: no request is made and the
        // list stays empty.
        if(NetWorkUtil.isNetworkAvailable(context)){
            String guid = getIntent().getStringExtra("guid");
            if(TextUtils.isEmpty(guid)){
                showToast("数据获取失败");
            }else{
                getUninstallData(guid);
            }
        }else{
            showToast("网络无连接");
        }

    }

    @Override
    protected void initData() {
        super.initData();

    }

    @OnClick(R.id.left)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row record set in convert. data is final so the dialog callback can
        // still use it after this method returns.
        final SingleNotificationReadDetail data = (SingleNotificationReadDetail) v.getTag(R.id.notice_phone_tag);
        String message = "是否拨打：" + data.tel;
        // The first listener places the call and the second only closes the dialog.
        ToastUtil.showDialogForFindPassword(context, "拨打电话", message, "取消", "拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL dials at once instead of opening the dialer, so it needs the
                // CALL_PHONE permission. A tel of "13812345678" gives the URI "tel:13812345678".
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void getUninstallData(String guid){
        // The progress dialog is dismissed at the top of the callback, whatever the result code.
        progressShow("正在加载...");
        String param = null;
        String interfaceName = null;
        // The role picks the endpoint. For the main-teacher role the param gets "/2" appended, e.g. guid "abc"
        // becomes "abc/2".
        if(sp.getRole()==RoleType.PRINCIPAL){
            param = guid;
            interfaceName = "MsgInfo/GetSingleArticleReadPersonUnInstall/";
        }else if(sp.getRole()==RoleType.MAIN_TEACHER){
            param = guid + "/2";
            interfaceName = "MsgInfo/GetSingleArticleReadPersonCls/";
        }
        NetAPIManager.requestReturnStrGetNoCache(context, interfaceName, param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // Only code 1 with a non-null body changes the list. Any other reply leaves the
                // current rows and shows no message.
                if(1 == code){
                    if(obj!=null){
                        // The body's text is parsed as a JSON array of
                        // SingleNotificationReadDetail. A reply of "[]" empties the list.
                        List<SingleNotificationReadDetail> tempList = JSON.parseArray(obj.toString(),SingleNotificationReadDetail.class);
                        if(tempList!=null&&dataList!=null){
                            dataList.clear();
                            dataList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
}
