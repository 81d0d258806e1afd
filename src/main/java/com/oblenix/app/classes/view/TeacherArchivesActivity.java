/*
 * Shows the school's staff in a grid fetched from the server, with an add button only for the
 * principal role. onCreate binds views, registers a receiver for refresh_teacher broadcasts, sets
 * up the title bar, and starts the first fetch if a network is available. GetSchTeacher requests
 * ClassInfo/GetSchTeacher/ with the school guid and replaces the adapter's list on success. The
 * same fetch runs again whenever a refresh_teacher broadcast arrives, until onDestroy unregisters
 * the receiver.
 */
package com.oblenix.app.classes.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.ContactTeacherAddActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.adapter.TeacherArchivesAdapter;
import com.oblenix.app.classes.model.Teacher;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师档案
 */
public class TeacherArchivesActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.rosterGridView)
    GridView rosterGridView;

    private List<Teacher> teaList;

    private TeacherArchivesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.children_roster);
        ButterKnife.bind(this);
        registbroadcast();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("教工档案");
        // The add button is shown only to the principal, and onClick checks the role again before
        // opening the add screen.
        if (BaseApplication.getSP().getRole() == RoleType.PRINCIPAL) {
            mRight.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.GONE);
        }
        mRight.setText("新增");
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        super.initData();
        teaList=new ArrayList<>();
        // The adapter starts with an empty list, so the grid has an adapter before any response
        // arrives.
        adapter=new TeacherArchivesAdapter(context,teaList);
        rosterGridView.setAdapter(adapter);
        if (NetWorkUtil.isNetworkAvailable(context)) {
            GetSchTeacher();
        } else {
            showToast("网络无连接");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                if(sp.getRole()==RoleType.PRINCIPAL){
                    startActivity(new Intent(context, ContactTeacherAddActivity.class));
                }
                break;
        }
    }

    //获取本校教师列表
    public void GetSchTeacher() {
        NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetSchTeacher/", BaseApplication.getSP().getSchGuid(), new DataCallBack() {
            @Override
            public void processData(int returnCode, String tag, Object obj) {
                // A failed request or a null body leaves the current list as it is; on success the
                // parsed list replaces teaList and goes to the adapter.
                if (returnCode == 1 && obj != null) {
                    teaList = JSON.parseArray(obj.toString(), Teacher.class);
                    adapter.setTeacherList(teaList);

                }
            }
        });
    }
    //注册刷新广播
    public void registbroadcast(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_teacher");
        // On TIRAMISU and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it; older versions use the call without that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }
    /**
     * Field initializers run before onCreate, so the receiver already exists when registbroadcast
     * registers it.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already allows only refresh_teacher, so this check repeats it.
            if (action.equals("refresh_teacher")) {
                GetSchTeacher();
            }
        }
    };

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // Matches the registration made in onCreate; the receiver stays registered until this
        // point.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
