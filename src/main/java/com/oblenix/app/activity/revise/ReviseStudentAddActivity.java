/*
 * Screen for entering a child's name before adding a student. onCreate binds the views, registers
 * a receiver for "refresh_student", and then reads the stuList extra. next trims the name and, if
 * it is non-empty, posts the school guid and the name to PersonInfo/GetStuBySidSname. A non-empty
 * result list opens the same-name screen with both lists; otherwise the new-student form opens
 * with the name, and both paths forward the class extras. The receiver clears the field after
 * "addSuccess" and finishes the screen on any other signal; it is unregistered in onDestroy.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.StudentSame;
import com.oblenix.app.model.revise.StuRoster;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviseStudentAddActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.name)
    EditText nameET;

    /**
     * The empty list is replaced in initData by whatever the "stuList" extra holds, which is null
     * when the extra is absent.
     */
    private List<StuRoster> stuList = new ArrayList<StuRoster>();//页面传来的值

    private List<StudentSame> sameStuList = new ArrayList<StudentSame>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_student_add);
        ButterKnife.bind(this);

        // The receiver is registered here in onCreate and unregistered in onDestroy, so the two
        // calls stay paired over the activity's lifetime.
        registbroadcast();
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // This is an unchecked cast of the serialized extra; the result is later forwarded
        // unchanged to the same-name screen.
        stuList = (List<StuRoster>) getIntent().getSerializableExtra("stuList");
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("请输入姓名");
        mRight.setText("下一步");

        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                // The check only shows a warning and does not truncate the text. The toast repeats
                // on every edit while the length is 30 or more; for example, typing a 31st
                // character shows it again.
                if (name.length() >= 30) {
                    showToast("最多只能输入30个字符");

                }
            }
        });
    }

    @OnClick({R.id.left, R.id.right})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right://下一步
                next();
                break;
        }
    }

    //下一步
    private void next() {
        // Because of trim, a name made only of spaces counts as empty and gets the prompt instead
        // of a request.
        final String nameStr = nameET.getText().toString().trim();
        if (!TextUtils.isEmpty(nameStr)) {

            GetStuBySidSname(nameStr);

        } else {
            showToast("请输入幼儿姓名");
        }
    }

    //获取本校同名学生
    public void GetStuBySidSname(final String name) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("schGuid", sp.getSchGuid());
        paramMap.put("name", name);

        NetAPIManager.requestReturnStrPost(context, "PersonInfo/GetStuBySidSname", paramMap, new DataCallBack() {
            @Override
            public void processData(int code, String msg, Object data) {
                // Only code 1 with non-null data leads anywhere; any other outcome gives the user
                // no feedback from this callback.
                if (code == 1) {
                    if (data != null) {
                        //解析返回的json数据
                        sameStuList = JSON.parseArray(data.toString(), StudentSame.class);

                        if (sameStuList != null && sameStuList.size() > 0) {//存在同名学生
                            Intent intent = new Intent(context, ReviseStudentNameSameActivity.class);
                            intent.putExtra("sameStuList", (Serializable) sameStuList);
                            intent.putExtra("stuList", (Serializable) stuList);
                            // The class extras arrive under "className" and "classGuid" but are
                            // forwarded under "clsName" and "clsGuid".
                            intent.putExtra("clsName", getIntent().getStringExtra("className"));
                            intent.putExtra("clsGuid", getIntent().getStringExtra("classGuid"));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ReviseStudentAddNextNewActivity.class);
                            intent.putExtra("name", name);
                            intent.putExtra("clsName", getIntent().getStringExtra("className"));
                            intent.putExtra("clsGuid", getIntent().getStringExtra("classGuid"));
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    public void registbroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_student");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * The receiver is a field initialized at construction, so it already exists when
     * registbroadcast runs in onCreate.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_student")) {
                String flag = intent.getStringExtra("flag");
                if (!TextUtils.isEmpty(flag)) {
                    // "addSuccess" clears the field so another child can be entered. Any other
                    // flag, or a missing flag, closes this screen.
                    if (flag.equals("addSuccess")) {//添加成功，删除编辑框的值
                        nameET.setText("");
                    } else {
                        ReviseStudentAddActivity.this.finish();
                    }
                } else {
                    ReviseStudentAddActivity.this.finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching the registration made in
        // onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
