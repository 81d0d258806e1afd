/*
 * Second step of password recovery: the screen requests an SMS code for the account passed in the
 * intent and then checks the code the user types. initData builds the send-code params once, sends
 * the first request and starts the countdown on getCodes. The getCodes button sends again with the
 * same params. next_step posts a six-character code to the check endpoint and opens
 * SettingPasswordActivity when the reply is "true". countDownButtonHelper is shared by the resend
 * path, both network callbacks and onDestroy, and each of them may stop it or restyle the button.
 */
package com.oblenix.app.activity.revise.findpassword;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.HelpActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.findpassword.VerifyLoginNameData;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.CountDownButtonHelper;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.RSAUtils;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.ZhugeUtil;

import java.util.HashMap;

/**
 * 接收验证码页面
 */

public class ReceiveVerifyCodeActivity extends BaseActivity {
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.account)
    EditText account;
    @Bind(R.id.edit_under_line)
    View editUnderLine;
    @Bind(R.id.error_tip_tv)
    TextView errorTipTv;
    @Bind(R.id.getCodes)
    Button getCodes;
    @Bind(R.id.next_step)
    AppCompatButton nextStep;

    /**
     * Login name from the "account" extra; the resend and verify paths return without a request
     * when it is empty.
     */
    private String accountStr;
    /**
     * Carries userGuid, tel and userName; tel and userGuid are read again after a successful
     * check.
     */
    private VerifyLoginNameData verifyLoginNameData;

    /**
     * Delay in milliseconds before the focused empty field gets its hint and blue underline.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Stays null until the first startCountDown call and is then reused for every resend, which is
     * why onDestroy checks for null.
     */
    private CountDownButtonHelper countDownButtonHelper;

    /**
     * Filled once in initData and sent unchanged by every getCode call; verifyCode builds its own
     * separate map.
     */
    private final HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: ButterKnife.bind needs the inflated layout, and initView and initData
        // both touch the bound views.
        setContentView(R.layout.activity_verify_code_receive);
        ButterKnife.bind(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (countDownButtonHelper != null) {
            countDownButtonHelper.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        verifyLoginNameData = (VerifyLoginNameData) getIntent().getSerializableExtra("data");
        accountStr = getIntent().getStringExtra("account");
        // Both extras are needed; without them no params are built, no code is sent and no
        // countdown starts, and only a toast appears.
        if (!TextUtils.isEmpty(accountStr) && verifyLoginNameData != null) {
            params.put("userGuid", verifyLoginNameData.getUserGuid());
            params.put("loginName", accountStr);
            // The phone number is encrypted with RSAUtils and the embedded key string before it is
            // sent; userGuid, loginName and userName go as plain text.
            String rsaTel = RSAUtils.encryptByPublicKey(verifyLoginNameData.getTel(),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClU+0AWC8tR/0z1ZEFzZMWlvDW\r3eVO2Badc/T2VXzeKSeopGIAtfg/gNAHL2dDNcvw2PSN7NKkFGPLyeINT7x/tHxs\rqZa6o5wcOWNvsoBHieFDdxC651nnR84LAEC/kL6qZjxFuFbNGoo4oGzMiZX85y+1\rW2BwurG2GhfnrpAwIQIDAQAB\r");
            params.put("tel", rsaTel);
            params.put("userName", verifyLoginNameData.getUserName());

            // The countdown starts at the same time as the request, without waiting for the reply;
            // a non-zero status in the reply stops it again.
            getCode();
            startCountDown();
        } else {
            showToast("没有获取到账号数据！");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("找回密码");
        right.setText("帮助");
        initListener();
    }

    private void initListener() {
        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus with an empty field, the hint and blue underline are applied after
                // ANIMATION_DURATION. On losing focus with an empty field, the hint is removed.
                if (b) {
                    if (TextUtils.isEmpty(account.getText().toString())) {
                        account.setText("");
                        account.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                account.setHint("请输入验证码");
                                account.setHintTextColor(getResources().getColor(R.color
                                        .shop_mall_order_time_text_color));
                                editUnderLine.setBackgroundColor(getResources()
                                        .getColor(R.color.findPassWordBlue));
                            }
                        }, ANIMATION_DURATION);
                    }
                } else {
                    if (TextUtils.isEmpty(account.getText().toString())) {
                        account.setHint("");
                        account.setHintTextColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                    }
                }
            }
        });

        account.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which is the clear
                // icon set by the text watcher. A touch release counts as hitting it when x >
                // width − paddingRight − icon width; for example 600 − 20 − 84 gives x > 496, and
                // the text is cleared.
                final Drawable drawable = account.getCompoundDrawables()[2];//获取右侧的图片
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > (account.getWidth() - account.getPaddingRight() - drawable
                            .getIntrinsicWidth())) {
                        account.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch normally, so focus and
                // cursor placement keep working.
                return false;
            }
        });

        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text decides the state. Non-empty text shows the clear icon and the
                // orange next button. Empty text removes the icon, greys the button, resets the
                // underline and hides any error. The button stays clickable either way, and
                // onViewClicked ignores an empty code.
                String editStr = s.toString().trim();
                if (!TextUtils.isEmpty(editStr)) {
                    Drawable drawable = getResources().getDrawable(R.drawable.clear_find_password);
                    // setCompoundDrawables uses the drawable's bounds as given, so without this
                    // 28dp square the icon would not appear.
                    drawable.setBounds(0, 0, DensityUtil.dip2px(context, 28), DensityUtil
                            .dip2px(context, 28));
                    account.setCompoundDrawables(null, null, drawable, null);
                    nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable
                            .oval_background_orange));
                    nextStep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    account.setCompoundDrawables(null, null, null, null);
                    nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable
                            .oval_background_gray));
                    nextStep.setTextColor(getResources().getColor(R.color
                            .shop_mall_order_dis_text_color));
                    editUnderLine.setBackgroundColor(getResources()
                            .getColor(R.color.findPassWordBlue));

                    errorTipTv.setVisibility(View.GONE);
                    errorTipTv.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.left, R.id.right, R.id.next_step, R.id.getCodes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                Intent intent = new Intent(context, HelpActivity.class);
                intent.putExtra("isFromFindPasswordHelp", true);
                startActivity(intent);
                break;
            case R.id.next_step:
                // Only a trimmed code of exactly six characters is sent to the server. Any other
                // non-empty length, for example "12345", shows the wrong-code error locally
                // without a request. An empty code does nothing.
                String codeStr = account.getText().toString().trim();
                if (!TextUtils.isEmpty(codeStr)) {
                    if (codeStr.length() == 6) {//长度正确-校验验证码
                        if (!TextUtils.isEmpty(accountStr)) {
                            if (NetWorkUtil.isNetworkAvailable(context)) {
                                verifyCode(codeStr, accountStr);
                            } else {
                                showToast("网络无连接");
                            }
                        }
                    } else {
                        editUnderLine.setBackgroundColor(getResources().getColor(R.color
                                .findPassWordRed));
                        errorTipTv.setVisibility(View.VISIBLE);
                        errorTipTv.setText("您输入的验证码错误，请重新输入");
                    }
                }
                break;
            case R.id.getCodes:
                // A resend reuses the params built in initData and restarts the countdown.
                if (!TextUtils.isEmpty(accountStr)) {
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        getCode();
                        ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint
                                ("登录遇到问题-获取验证码", "登录账号", accountStr);
                        startCountDown();
                    } else {
                        showToast("网络无连接");
                    }
                } else {
                    showToast("验证码发送失败！");
                }
                break;
        }
    }

    private void startCountDown() {
        // Built once with getCodes, the label text, 60 and 1, then reused for each resend.
        if (countDownButtonHelper == null) {
            countDownButtonHelper = new CountDownButtonHelper(getCodes, "重新获取", 60, 1);
        }
        changeCountUi(true);
        countDownButtonHelper.start();
        // The finish listener is set again on each start; when the countdown ends it restores the
        // normal button style.
        countDownButtonHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {
                changeCountUi(false);
            }
        });
    }

    private void changeCountUi(boolean start) {
        // true applies the grey text and grey outline while counting; false restores the dark text
        // and black outline.
        if (start) {
            getCodes.setTextColor(getResources().getColor(R.color
                    .shop_mall_order_time_text_color));
            getCodes.setBackgroundResource(R.drawable
                    .oval_background_white_stroke_gray_corner_15);
        } else {
            getCodes.setTextColor(getResources().getColor(R.color
                    .shop_mall_order_title_text_color));
            getCodes.setBackgroundResource(R.drawable
                    .oval_background_white_stroke_black_corner_15);
        }
    }

    /**
     * Posts the shared params to PersonInfo/SendVerifyCodePwd. When the callback code is 1, the
     * non-empty string body is parsed as JSON and its "code" field is read. 0 means sent, 1 shows
     * the daily-limit error under the field, 2 reports a wrong phone number and 3 reports a failed
     * send. Any other callback code, or a null or empty body, only dismisses the progress and
     * leaves the countdown running.
     */
    private void getCode() {
        progressShow("正在发送验证码..");
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/SendVerifyCodePwd", params, new
                DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1) {
                    if (obj != null) {
                        if (!TextUtils.isEmpty((String) obj)) {
                            int status = JSON.parseObject((String) obj).getIntValue("code");
                            if (status == 0) {
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint
                                        ("登录遇到问题-关闭", "提示类型", "验证码已发送");
                                showToast("发送验证码成功");
                            } else if (status == 1) {
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint
                                        ("登录遇到问题-关闭", "提示类型", "今日获取验证码次数已用完");
                                editUnderLine.setBackgroundColor(getResources().getColor(R.color
                                        .findPassWordRed));
                                errorTipTv.setVisibility(View.VISIBLE);
                                errorTipTv.setText("您今日获取验证码次数过多，请明天再试");
                            } else if (status == 2) {
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint
                                        ("登录遇到问题-关闭", "提示类型", "手机号码错误");
                                showToast("手机号码错误");
                            } else if (status == 3) {
                                showToast("发送验证码失败");
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint
                                        ("登录遇到问题-关闭", "提示类型", "发送验证码失败");
                            }

                            // Any non-zero status, including values not listed above, stops the
                            // countdown and restores the button so the user can request a code
                            // again at once.
                            if (status != 0) {
                                changeCountUi(false);
                                countDownButtonHelper.stop();
                            }
                        }
                    }
                }
            }
        });
    }

    private void verifyCode(final String codeStr, final String nameStr) {
        if (verifyLoginNameData != null) {
            // This local map hides the params field, so only guid and verifyCode are sent, not the
            // send-code params.
            HashMap<String, String> params = new HashMap<>();
            params.put("guid", verifyLoginNameData.getUserGuid());
            params.put("verifyCode", codeStr);
            progressShow("正在确认验证码..");
            NetAPIManager.requestReturnStrPost(context, "PersonInfo/IsVerifyCode", params, new
                    DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    progressDismiss();
                    if (code == 1) {
                        if (obj != null) {
                            // Only the exact, case-sensitive body "true" counts as a match; any
                            // other non-null body takes the mismatch branch and shows the inline
                            // error.
                            if ("true".equals((String) obj)) {//验证码通过
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint
                                        ("下一步-验证码-找回密码", "提示内容", "成功", "手机号",
                                                verifyLoginNameData.getTel());
                                // The next screen receives the login name (only when non-empty), a
                                // flag marking that it came from here, and userGuid. This activity
                                // is not finished, so Back returns to it.
                                Intent intent = new Intent(context, SettingPasswordActivity
                                        .class);
                                if (!TextUtils.isEmpty(nameStr)) {
                                    intent.putExtra("loginName", nameStr);
                                }
                                intent.putExtra("fromReceiveVerifyCode", true);
                                intent.putExtra("userGuid", verifyLoginNameData.getUserGuid());
                                startActivity(intent);
                                // After a successful check the countdown is stopped and the button
                                // style restored, so a return to this screen shows getCodes ready
                                // to use.
                                changeCountUi(false);
                                countDownButtonHelper.stop();
                            } else {
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint
                                        ("下一步-验证码-找回密码", "提示内容", "输入的验证码不正确", "手机号",
                                                verifyLoginNameData.getTel());
                                //验证码不匹配
                                editUnderLine.setBackgroundColor(getResources().getColor(R
                                        .color.findPassWordRed));
                                errorTipTv.setVisibility(View.VISIBLE);
                                errorTipTv.setText("您输入的验证码不正确，请重新输入");
                            }
                        }
                    }
                }
            });
        }
    }
}
