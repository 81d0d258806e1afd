/*
 * Submits a leave request for one student on one date, with the reason typed into content. The
 * student guid and the date come from the intent extras "guid" and "date". Submitting validates
 * the text and posts it; a success reply broadcasts a refresh event and closes the screen.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ReviseLeaveActivity extends BaseActivity  {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.content)
    TextView content;
    String stuGuid;
    String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_leave);
        // Must follow setContentView and come before initView, which writes to the bound mTitle
        // and mRight fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        stuGuid=getIntent().getStringExtra("guid");
        date=getIntent().getStringExtra("date");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("请假");
        mRight.setText("提交");
    }
    @OnClick(R.id.left)
    public void left() {
        onBackPressed();
    }

    @OnClick(R.id.right)
    public void right() {
        // The length limit is checked on the untrimmed text, so 21 characters that include spaces
        // are rejected. The empty check uses the trimmed text, so a reason made only of spaces is
        // refused.
        String str= content.getText().toString().toString();
        if (str.length()>20){
            showToast("字数限制在20字以内");
        }else {
            if (!TextUtils.isEmpty(str.trim())) {
                leave();
            } else {
                showToast("请输入请假原因");
            }
        }
    }
    private void leave() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("userName", sp.getName());
        parms.put("schGuid", sp.getSchGuid());
        parms.put("stuGuids", stuGuid);
        parms.put("dt", date);
        parms.put("reason", content.getText().toString().trim());
        parms.put("chkType", "3");
        progressShow("正在提交数据..");
        // The reply body is read as an integer code: -1 means the student is already on leave, 0
        // means failure, and 1 means success. Any other value shows no message.
        NetAPIManager.requestReturnStrPost(context,"MyInfo/LeaveAndSignMjk",parms,new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (obj != null&&code==1) {
                    int result=Integer.parseInt((String) obj);
                    if (result==-1){
                        showToast("该幼儿已请假");
                    }else if (result==0){
                        showToast("请假失败");
                    }else if (result==1){
                        showToast("请假成功");
                        // On success a plain string event is posted on the default EventBus before
                        // the screen closes.
                        EventBus.getDefault().post("refresh_stu_card_record");
                        onBackPressed();
                    }
                }
            }
        });
    }

}
