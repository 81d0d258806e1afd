/*
 * Shows the students whose name matches the one being added and lets the user either move a listed
 * student into the current class or skip them. onCreate needs this order: bind views, register the
 * receiver, run initData, which needs the bound list view, then initView, which needs the adapter
 * that initData creates. A row click carries the row index in the view's tag, and the fields
 * position and studentSame keep the last picked row for ChangeClass and refreshStudent to read
 * inside the network callback. Any "refresh_student" broadcast, including the one this screen
 * sends after a successful class change, finishes the activity.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.adapter.revise.ReviseStudentNameSameAdapter;
import com.oblenix.app.classes.model.StudentSame;
import com.oblenix.app.model.revise.StuRoster;
import com.oblenix.app.util.DynamicListView;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviseStudentNameSameActivity extends BaseActivity implements DynamicListView.DynamicListViewListener {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)        // 标题
    TextView mTitle;
    @Bind(R.id.listView)
    DynamicListView mListView;
    /**
     * Rows shown in the list, received from the starting intent.
     */
    private List<StudentSame> sameStuList = new ArrayList<StudentSame>();
    /**
     * The current class roster; its names feed stuNames and the same-class check in the row click
     * handler.
     */
    private List<StuRoster> stuList = new ArrayList<StuRoster>();
    private List<String> stuNames = new ArrayList<String>();
    private String clsGuid;
    private String className;
    ReviseStudentNameSameAdapter myAdapter;
    private View.OnClickListener myListener;
    /**
     * Index into sameStuList of the last clicked row, set from the clicked view's tag.
     */
    private int position; //元素位置
    private StudentSame studentSame;
    private String userGuid;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_student_name_same_activity);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; that pairing must stay intact, or the
        // unregister call fails.
        registbroadcast();
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        sameStuList=(List<StudentSame>) getIntent().getSerializableExtra("sameStuList");
        stuList=(List<StuRoster>) getIntent().getSerializableExtra("stuList");
        clsGuid=getIntent().getStringExtra("clsGuid");
        className=getIntent().getStringExtra("clsName");
        // Names are copied in roster order, duplicates included; a missing or empty roster leaves
        // stuNames empty.
        if (stuList!=null&&stuList.size()>0){
            for (StuRoster roster:stuList){
                stuNames.add(roster.name);
            }
        }
        myAdapter = new ReviseStudentNameSameAdapter(context, sameStuList,stuNames,clsGuid);
        mListView.setAdapter(myAdapter);
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("存在同姓名的幼儿");
        mRight.setVisibility(View.GONE);
        mListView.setDoMoreWhenBottom(false);
        mListView.setOnRefreshListener(ReviseStudentNameSameActivity.this);
        mListView.setOnMoreListener(ReviseStudentNameSameActivity.this);

        myListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's views must carry the row index as an Integer tag, or this cast
                // fails.
                position = (int) v.getTag();
                studentSame=myAdapter.getItem(position);
                switch (v.getId()) {
                    //调班
                    case R.id.addClass:
                        if (NetWorkUtil.isNetworkAvailable(context)) {
                            //判断姓名和原班id是否相同
                            boolean isHas=false;
                            StudentSame stu=new StudentSame();
                            // A match needs a roster entry with the picked student's name while
                            // the picked student's clsGuid already equals this class. The class
                            // test does not depend on the loop entry. For example, picking "Li"
                            // with this class's guid and a roster containing "Li" opens the edit
                            // screen for that roster entry, while any other case calls
                            // ChangeClass.
                            for (StuRoster stuRoster:stuList){
                                //若有相同
                                if (stuRoster.name.equals(studentSame.userName)&&clsGuid.equals(studentSame.clsGuid)){
                                    isHas=true;
                                    stu.userName=stuRoster.name;
                                    stu.userGuid=stuRoster.guid;
                                    stu.headurl=stuRoster.headUrl;
                                    stu.sex=stuRoster.sex;
                                    stu.akstustate=1;
                                    stu.clsGuid=clsGuid;
                                    stu.clsName=className;
                                    stu.tel=stuRoster.tel;
                                    break;
                                }
                            }
                            if (isHas){
                                Intent stuInfoIntent=new Intent(context, ReviseStudentEditNewActivity.class);
                                stuInfoIntent.putExtra("student",stu);
                                stuInfoIntent.putExtra("firstClassName",stu.clsName);
                                stuInfoIntent.putExtra("flag",0); //跳转到编辑
                                context.startActivity(stuInfoIntent);
                            }else{
                                // No match, so the server is asked to move the picked student into
                                // this class.
                                ChangeClass();
                            }
                        } else {
                            showToast("网络无连接");
                        }
                        break;
                    case R.id.ignore:
                        // The row is removed by its index. When the last row goes, the user moves
                        // on to adding a new student with the picked name filled in, and finish
                        // takes this screen off the back stack.
                        sameStuList.remove(position);
                        myAdapter.notifyDataSetChanged();
                        //进行删除或者下一个
                        if (sameStuList.size() == 0) {
                            Intent intent = new Intent(context, ReviseStudentAddNextNewActivity.class);
                            intent.putExtra("name",studentSame.userName);//预留姓名
                            // Class name and guid are forwarded only when the starting intent
                            // carried them.
                            if (getIntent().getStringExtra("clsName")!=null){
                                intent.putExtra("clsName",getIntent().getStringExtra("clsName"));
                            }
                            if (getIntent().getStringExtra("clsGuid")!=null){
                                intent.putExtra("clsGuid",getIntent().getStringExtra("clsGuid"));
                            }
                            startActivity(intent);
                            finish();
                        }
                        break;
                }
            }
        };
        myAdapter.setOnClickListener(myListener);

    }

    /**
     * Only the left button acts; the right one is bound but hidden in initView and falls to
     * default.
     */
    @OnClick({R.id.left, R.id.right})
    public void OnClick(View view) {
        switch (view.getId()) {
        case R.id.left:
            onBackPressed();
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
        if (isRefresh) {
            mListView.doneRefresh();
        } else {
            mListView.doneMore();

        }
        return isRefresh;
    }

    /**
     * Sends a GET to "PersonInfo/ChangeClass/" with the picked student's guid and this class's
     * guid joined by a slash, e.g. "u1/c9". Success needs code 1, a non-null result and response
     * text containing "true"; every other outcome shows the same failure toast.
     */
    public void ChangeClass() {
        //调班接口
        String url ="PersonInfo/ChangeClass/";
        String param = studentSame.userGuid + "/" + clsGuid;
        NetAPIManager.requestReturnStrGet(context, url, param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                if (code == 1 && obj != null) {
                    String result = obj.toString();
                    if (!TextUtils.isEmpty(result) && result.contains("true")) {
                        showToastMidLong("调班成功,请编辑幼儿信息");
                        //调班成功后刷新班级列表
                        refreshStudent();

                        //跳转到编辑幼儿信息页面
                        studentSame.clsGuid=clsGuid;
                        studentSame.clsName=className;
                        Intent intent=new Intent(context,ReviseStudentEditNewActivity.class);
                        intent.putExtra("student",studentSame);
                        intent.putExtra("firstClassName",studentSame.clsName);
                        startActivity(intent);

                    } else {
                        showToast("调班失败，请稍后重试");
                    }

                } else {
                    showToast("调班失败，请稍后重试");
                }
            }
        });
    }

    /**刷新通讯录列表**/
    private void refreshStudent() {
        // Describes the moved student for listeners of "refresh_student". Every value comes from
        // the picked row except clsGuid, which is the target class; HashMap is Serializable, so
        // the cast holds.
        Map<String,Object> stuInfoMap=new HashMap<>();
        stuInfoMap.put("guid",studentSame.userGuid);
        stuInfoMap.put("userName",studentSame.userName);
        stuInfoMap.put("headUrl",studentSame.headurl);
        stuInfoMap.put("tel",studentSame.tel);
        stuInfoMap.put("sex",studentSame.sex);
        stuInfoMap.put("clsGuid",clsGuid);
        stuInfoMap.put("loginName",studentSame.loginName);

        Intent intent1=new Intent("refresh_student");
        intent1.putExtra("flag","addSuccess");
        intent1.putExtra("stuInfoMap", (Serializable) stuInfoMap);
        sendBroadcast(intent1);
    }

    public void registbroadcast() {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refresh_student");
        registerReceiver(broadcastReceiver, intentFilter);
    }



    /**
     * Finishes on any "refresh_student" broadcast, whether it was sent here by refreshStudent or
     * by another screen.
     */
    public BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_student")){
                finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
