/*
 * Lets a staff user record why a student is leaving and submit that to the server. The user picks
 * one of five radio reasons, and the last one needs free text. On submit, quitPrepare checks the
 * choice and writes "rmk" into quitInfoMap, which already holds "userGuid" taken from the
 * launching intent. Next comes a network check and a confirm dialog, which must be accepted before
 * quitSchool posts the map. On success the page broadcasts "refresh_student" so student lists
 * reload, then finishes; on failure it stays open so the user can retry.
 */
package com.oblenix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;

import java.util.HashMap;
import java.util.Map;

/*退学原因页面*/
public class QuitSchoolActivity extends BaseActivity implements View.OnClickListener {
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;

    /*退学信息的集合*/
    private Map<String, Object> quitInfoMap = new HashMap<>();
    private RadioGroup reasonGroup;
    private EditText reason;
    private Button postReason;
    private RadioButton btn0, btn1, btn2, btn3, btn4;
    /**
     * Index of the checked reason, from 0 to 4, or -1 while nothing is checked; it indexes
     * reasons, and 4 means free text.
     */
    private int selectQuitPosition = -1;
    private ProgressUtil progressUtil;
    /**
     * Order must match btn0 to btn4, because selectQuitPosition doubles as the array index.
     */
    private String[] reasons = new String[]{"不适应环境", "幼儿自身原因", "老师教学原因", "家庭地址变更", "其他原因"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_school);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        /*将左按钮和右按钮分别绑定*/
        this.mLeft = (Button) findViewById(R.id.left);
        this.mRight = (Button) findViewById(R.id.right);
        this.mTitle = (TextView) findViewById(R.id.title);
        this.mTitle.setText("退学原因");
        // The right title button is hidden, since this page only goes back and submits.
        if (this.mRight.getVisibility() != View.GONE) {
            this.mRight.setVisibility(View.GONE);
        }

        this.reasonGroup = (RadioGroup) findViewById(R.id.reasonGroup);
        this.reason = (EditText) findViewById(R.id.reason);
        this.postReason = (Button) findViewById(R.id.postReason);

        btn0 = (RadioButton) findViewById(R.id.btn0);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);
        btn4 = (RadioButton) findViewById(R.id.btn4);
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each radio id maps to its index. An id that matches no button leaves the
                // previous value unchanged.
                if (btn0.getId() == checkedId) {
                    selectQuitPosition = 0;
                }
                if (btn1.getId() == checkedId) {
                    selectQuitPosition = 1;
                }
                if (btn2.getId() == checkedId) {
                    selectQuitPosition = 2;
                }
                if (btn3.getId() == checkedId) {
                    selectQuitPosition = 3;
                }
                if (btn4.getId() == checkedId) {
                    selectQuitPosition = 4;
                }
                Log.e(TAG, "onCheckedChanged: " + selectQuitPosition);
            }
        });

        // 给按钮设置监听
        this.postReason.setOnClickListener(this);
        this.mLeft.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // The student id comes from the launching intent. If the extra is missing, the map holds
        // null under "userGuid".
        this.quitInfoMap.put("userGuid", getIntent().getStringExtra("userGuid"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.postReason:
                // quitPrepare both validates and fills "rmk", so the map is ready before the
                // dialog opens.
                if (quitPrepare()) {
                    /*判断网络是否连接，已连接则弹出确认退学的对话框，否则提示网络无连接*/
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        ToastUtil.showDialogRevise(context, "确定要设为退学？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress indicator is created only after confirmation, and
                                // the callback dismisses it whatever the result.
                                progressUtil = new ProgressUtil(context);
                                progressUtil.progressShow("正在退学...");
                                quitSchool();
                                // The dialog closes right after the request starts. The progress
                                // indicator stays up until the callback dismisses it.
                                dialog.dismiss();
                            }
                        });
                    } else {
                        ToastUtil.showToast(context, "网络无连接");
                    }
                }
                break;
        }
    }

    /**
     * prepare for 退学：分别判断输入的退学原因（可能选择其他）是否输入
     *
     * @return 若未输入退学原因，返回false
     */
    private boolean quitPrepare() {
        boolean prepare = true;
        String reason1 = this.reason.getText().toString().trim();
        // Fails when nothing is checked (-1) or when "other" (4) has text that is blank after
        // trimming. For example, position 4 with "   " fails, while position 2 passes with any
        // text.
        if (selectQuitPosition < 0 || (selectQuitPosition == 4 && TextUtils.isEmpty(reason1))) {
            showToast("请输入退学原因");
            prepare = false;
        } else {
            // For "other" the typed text is sent. For positions 0 to 3 the fixed label at that
            // index is sent, and any typed text is ignored.
            if (selectQuitPosition == 4) {
                quitInfoMap.put("rmk", reason1);
            } else {
                quitInfoMap.put("rmk", reasons[selectQuitPosition]);
            }
            prepare = true;

        }
        return prepare;
    }

    /**
     * 向服务器提交申请退学的请求，
     * 若申请退学成功，则退出当前页面，
     * 若失败，则关闭进度框并提示失败
     */
    private void quitSchool() {
        // Posts quitInfoMap to the server and handles the response as a plain string in the
        // callback.
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/BackStudentV2", quitInfoMap, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                Log.e(TAG, "code :" + paramInt + "  obj: " + (String) paramObject);
                // Success needs code 1 and a non-null response containing "true". Any other code,
                // a null response, or text without "true" counts as failure.
                if (paramInt == 1 && paramObject != null && ((String) paramObject).contains("true")) {
                    progressUtil.progressDismiss();
                    // Resets the choice to none. The activity finishes right after, so this only
                    // matters if the callback runs again.
                    selectQuitPosition = -1;
                    showToast("退学成功");
                    Intent intent = new Intent("refresh_student");
                    intent.putExtra("flag", "quitSchool");
                    // Receivers of "refresh_student" can read flag "quitSchool" to tell this
                    // refresh apart from other senders.
                    sendBroadcast(intent);
                    finish();
                } else {
                    // On failure the page stays open with the selection and map kept, so a new
                    // submit reuses them; "rmk" is overwritten each time quitPrepare passes.
                    progressUtil.progressDismiss();
                    showToast("退学失败");
                }
            }
        });
    }
}
