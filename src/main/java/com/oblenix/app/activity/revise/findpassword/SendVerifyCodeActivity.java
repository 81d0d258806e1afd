/*
 * Shows a starred form of the phone number found earlier in password recovery, and asks whether it
 * can receive text messages. Based on the answer, it forwards the user either to the
 * code-receiving screen or to the no-phone recovery path. initData reads the "data" and "account"
 * extras before initView renders them, so the order in onCreate matters. Both forward paths pass
 * the same extras on and report the choice through ZhugeUtil.
 */
package com.oblenix.app.activity.revise.findpassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.HelpActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.findpassword.VerifyLoginNameData;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.StringReplaceStarUtils;
import com.oblenix.app.util.revise.ZhugeUtil;

public class SendVerifyCodeActivity extends BaseActivity {

    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.tip_tv)
    TextView tipTv;
    @Bind(R.id.send_btn)
    AppCompatButton sendBtn;
    @Bind(R.id.not_send_btn)
    AppCompatButton notSendBtn;

    /**
     * Lookup result passed in as the "data" extra; it is null when the extra is missing, and the
     * send and not-send branches read getTel from it.
     */
    private VerifyLoginNameData verifyLoginNameData;
    /**
     * It may be null or empty, and it is forwarded to the next screen only when it is non-empty.
     */
    private String accountStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code_send);
        // Binding must come before initView, because initView writes into the bound view fields.
        ButterKnife.bind(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(this);

        // initData runs first so that initView sees the extras it needs.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        verifyLoginNameData = (VerifyLoginNameData) getIntent().getSerializableExtra("data");
        accountStr = getIntent().getStringExtra("account");
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("找回密码");
        right.setText("帮助");

        if (verifyLoginNameData != null) {
            // The phone number goes through StringReplaceStarUtils.getStarString with the bounds 3
            // and 8, so the screen shows the starred form rather than the raw number.
            String tipStr = "您的手机 " + StringReplaceStarUtils.getStarString(verifyLoginNameData.getTel(), 3, 8) + " 是否能正常接收短信？";
            tipTv.setText(tipStr);
        } else {
            tipTv.setText("没有获取到手机号码！");
            // Hiding both choice buttons leaves only back and help, so the branches that call
            // getTel on the data cannot be reached.
            sendBtn.setVisibility(View.GONE);
            notSendBtn.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.left, R.id.right, R.id.send_btn, R.id.not_send_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                // The flag tells the help screen that it was opened from the find-password flow.
                Intent intent = new Intent(context, HelpActivity.class);
                intent.putExtra("isFromFindPasswordHelp", true);
                startActivity(intent);
                break;
            case R.id.send_btn:
                // The label, account and phone pairs are reported before the next screen opens.
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("能-找回密码", "账号", accountStr, "手机号", verifyLoginNameData.getTel());

                Intent intent1 = new Intent(context, ReceiveVerifyCodeActivity.class);
                intent1.putExtra("data", verifyLoginNameData);
                // The account is added only when non-empty, so the next screen sees a missing
                // extra instead of an empty string.
                if (!TextUtils.isEmpty(accountStr)) {
                    intent1.putExtra("account", accountStr);
                }
                startActivity(intent1);
                break;
            case R.id.not_send_btn:
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("不能-找回密码", "账号", accountStr, "手机号", verifyLoginNameData.getTel());

                Intent intent2 = new Intent(context, FindPasswordWihtoutPhoneActivity.class);
                if (verifyLoginNameData != null) {
                    intent2.putExtra("data", verifyLoginNameData);
                }
                if (!TextUtils.isEmpty(accountStr)) {
                    intent2.putExtra("account", accountStr);
                }
                startActivity(intent2);
                break;
        }
    }
}
