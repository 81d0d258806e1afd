/*
 * Shows a withdrawn or graduated student's details and links to that student's card records and to
 * placing the student back into a class. The student passed in the Intent is drawn at once, then
 * replaced by a fresh copy fetched from the server. Both copies go through refresh, which
 * overwrites a label only when the new value is non-empty. A "refresh_student" broadcast closes
 * the screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.StuRoster;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.view.CircularImage;

/**
 * 退园学生信息编辑
 */
public class ReviseQuitSchoolStudentEditActivity extends BaseActivity {
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.headpic)
    CircularImage headpic;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.tel)
    TextView tel;
    @Bind(R.id.sex)
    TextView sex;
    @Bind(R.id.birthday)
    TextView birthday;
    @Bind(R.id.className)
    TextView className;
    @Bind(R.id.cardInfoLayout)
    LinearLayout cardInfoLayout;
    @Bind(R.id.quitTime)
    TextView quitTime;
    @Bind(R.id.quitReason)
    TextView quitReason;
    @Bind(R.id.changeToReading)
    Button changeToReading;
    @Bind(R.id.tvQuitTime)
    TextView tvQuitTime;
    @Bind(R.id.quitReasonLayout)
    LinearLayout quitReasonLayout;
    /**
     * Starts as the Intent's "studentInfo" extra and is then replaced by the server response. When
     * the extra is missing it stays null, so no label is filled and no request is sent.
     */
    private StuRoster studentInfo;
    private String guid;
    private String classGuid;
    /**
     * When true, the student is shown as graduated: the reason row is hidden and the date label is
     * changed. Defaults to false when the extra is absent.
     */
    private boolean isUpgrade = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_school_student_edit);
        ButterKnife.bind(this);
        // Paired with unregisterReceiver in onDestroy, so each creation registers once and removes
        // once.
        registbroadcast();
        // initData must run before initView, because initView reads the isUpgrade flag that
        // initData sets.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("编辑信息");
        right.setVisibility(View.GONE);
        if (isUpgrade) {
            quitReasonLayout.setVisibility(View.GONE);
            tvQuitTime.setText("毕业时间");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        studentInfo = (StuRoster) getIntent().getSerializableExtra("studentInfo");
        isUpgrade = getIntent().getBooleanExtra("isUpgrade",false);
        if (studentInfo != null) {
            guid = studentInfo.guid;
            // The Intent copy is drawn first so the screen is not empty while the network request
            // is pending.
            refresh(studentInfo);
            getStudentBaseInfo(guid);
        }
    }

    @OnClick({R.id.left, R.id.cardInfoLayout, R.id.changeToReading})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.cardInfoLayout:
                // Without a guid there is no user whose cards can be listed, so the click does
                // nothing.
                if (!TextUtils.isEmpty(guid)) {
                    Intent cardInfoIntent = new Intent(context, ReviseCardInfoListActivity.class);
                    cardInfoIntent.putExtra("userGuid", guid);
                    startActivity(cardInfoIntent);
                }
                break;
            case R.id.changeToReading:
                Intent mIntent = new Intent(context, ReviseSelectClassActivity.class);
                // Passes the student's guid and isQuit=true to the class picker.
                mIntent.putExtra("userGuid", guid);
                mIntent.putExtra("isQuit", true);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * 获取人员基本信息
     */
    public void getStudentBaseInfo(String guid) {
        // An empty guid skips the request, and the screen keeps whatever the Intent copy showed.
        if (!TextUtils.isEmpty(guid)) {
            NetAPIManager.requestReturnStrGet(context, "PersonInfo/GetStudentBaseInfo/", guid, new DataCallBack() {
                @Override
                public void processData(int returnCode, String resultJson, Object result) {
                    // Only returnCode 1 with a non-null result is used; any other outcome leaves
                    // the display unchanged. The result's string form is parsed into a StuRoster
                    // with fastjson.
                    if (returnCode == 1) {
                        if (result != null) {
                            studentInfo = JSON.parseObject(result.toString(), StuRoster.class);
                            if (studentInfo != null) {
                                // classGuid comes only from the server copy, never from the Intent
                                // copy.
                                classGuid = studentInfo.clsGuid;
                                refresh(studentInfo);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 注册刷新学生信息广播
     */
    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_student");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void refresh(StuRoster studentInfo) {
        if (studentInfo != null) {
            if (!TextUtils.isEmpty(studentInfo.headUrl)) {
                String url ;
                // headUrl may be a full address on the file host or a path relative to it. The
                // host prefix is added only when missing, so a value "/a/b.jpg" becomes the host
                // followed by "/a/b.jpg". An empty headUrl loads the default head image.
                if (studentInfo.headUrl.contains("http://file.school.example")) {
                    url = studentInfo.headUrl;
                } else {
                    url = "http://file.school.example" + studentInfo.headUrl;
                }
                MyImageLoader.loadHeaderImage(context, headpic, url);
            } else {
                MyImageLoader.loadHeadDefultImage(context, headpic);
            }
            if (!TextUtils.isEmpty(studentInfo.name)) {
                name.setText(studentInfo.name);
            }
            if (!TextUtils.isEmpty(studentInfo.tel)) {
                tel.setText(studentInfo.tel);
            }
            // sex 0 shows female and 1 shows male; any other value leaves the label as it was.
            if (studentInfo.sex == 0) {
                sex.setText("女");
            } else if (studentInfo.sex == 1) {
                sex.setText("男");
            }
            if (!TextUtils.isEmpty(studentInfo.birthdayTime)) {
                birthday.setText(studentInfo.birthdayTime);
            }
            if (!TextUtils.isEmpty(studentInfo.clsName)) {
                className.setText(studentInfo.clsName);
            }
            // The quit-time label is filled from createTimeStr.
            if (!TextUtils.isEmpty(studentInfo.createTimeStr)) {
                quitTime.setText(studentInfo.createTimeStr);
            }
            if (!TextUtils.isEmpty(studentInfo.rmk)) {
                quitReason.setText(studentInfo.rmk);
            }
        }
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "refresh_student" is registered for this receiver, so any other action falls
            // through without effect.
            if (intent.getAction().equals("refresh_student")) {
                // 关闭当前编辑页面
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
