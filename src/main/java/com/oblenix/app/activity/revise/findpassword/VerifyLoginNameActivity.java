/*
 * Lets the user start password recovery by entering an account name, which is posted to the
 * server; the returned code decides whether to open the phone-verification screen, show an inline
 * error, or offer a dialog that leads to the message-leaving screen. At startup it also reads the
 * device ID and, if there is one, fetches the latest message tied to that device and shows it with
 * any reply in messageLayout. The guid of that message is what the delete button later sends.
 * Listeners on the account field switch the hint, the clear icon, the next-button styling and the
 * error line as the text changes.
 */
package com.oblenix.app.activity.revise.findpassword;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.HelpActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseLoginQuessionMessage;
import com.oblenix.app.classes.model.LoginQuestionMessage;
import com.oblenix.app.model.findpassword.VerifyLoginNameData;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.JsonUtil;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.ZhugeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class VerifyLoginNameActivity extends BaseActivity {
    /**
     * Delay in milliseconds before the hint and blue underline appear after the account field
     * gains focus.
     */
    private static final int ANIMATION_DURATION = 200;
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
    @Bind(R.id.next_step)
    AppCompatButton nextStep;
    @Bind(R.id.error_tip_tv)
    TextView errorTipTv;
    @Bind(R.id.question)
    TextView question;
    @Bind(R.id.answer)
    TextView answer;
    @Bind(R.id.delete)
    TextView delete;
    @Bind(R.id.messageLayout)
    LinearLayout messageLayout;
    /**
     * Last parsed verification response; stays null until a request succeeds and is read by
     * dealLoginNameData and initTitleAndMessage.
     */
    private VerifyLoginNameData verifyLoginNameData;
    /**
     * titleStr and messageStr are filled by initTitleAndMessage only for codes 2 to 6 and then
     * passed to the dialog.
     */
    private String titleStr = null;
    private String messageStr = null;
    /**
     * Device ID from TelephonyManager; when it is null or empty, the message fetch is skipped.
     */
    private String szImei;
    /**
     * Guid of the message shown in messageLayout; it stays null until getLoginMsg finds a message,
     * and deleteMassage refuses to send while it is empty.
     */
    private String messageGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_login_name);
        // Binding has to happen before initView, which writes to the bound title and right views.
        ButterKnife.bind(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(this);

        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        szImei = TelephonyMgr.getDeviceId();
        // TextUtils.isEmpty treats null as empty, so a device that reports no ID simply shows no
        // message.
        if (!TextUtils.isEmpty(szImei)) {
            //获取一条留言
            getLoginMsg();
        }
    }

    @Override
    protected void initView() {
        super.initView();


        title.setText("找回密码");
        right.setText("帮助");

        // Listeners are attached only after binding, because each one dereferences bound fields.
        initListener();
    }

    private void initListener() {
        //控制hint的显示与隐藏
        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus with an empty field, the hint and blue underline appear after
                // ANIMATION_DURATION; on losing focus with an empty field, the hint is cleared.
                if (hasFocus) {
                    if (TextUtils.isEmpty(account.getText().toString())) {
                        // setText fires the TextWatcher below with empty text, which removes the
                        // clear icon and resets the button and error styling.
                        account.setText("");
                        account.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                account.setHint("接送卡号/个性账号/手机号");
                                account.setHintTextColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                                editUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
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
                // Index 2 is the right-hand compound drawable, which is the clear icon set in
                // onTextChanged. A release counts as a tap on it when x lies within the icon's
                // intrinsic width of the right padding edge; for example, with width 600,
                // paddingRight 20 and an icon width of 56, the threshold is 524, so x = 540 clears
                // the text.
                Drawable drawable = account.getCompoundDrawables()[2];
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > account.getWidth() - account.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        account.setText("");
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is trimmed, so input made only of spaces counts as empty and gets the
                // disabled styling.
                String editStr = s.toString().trim();

                if (!TextUtils.isEmpty(editStr)) {
                    Drawable drawable = getResources().getDrawable(R.drawable.clear_find_password);
                    // setCompoundDrawables uses the drawable's own bounds, so they are set here to
                    // a 28dp square before it is attached.
                    drawable.setBounds(0, 0, DensityUtil.dip2px(context, 28), DensityUtil.dip2px(context, 28));
                    account.setCompoundDrawables(null, null, drawable, null);
                    nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_background_orange));
                    nextStep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    account.setCompoundDrawables(null, null, null, null);
                    nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_background_gray));
                    nextStep.setTextColor(getResources().getColor(R.color.shop_mall_order_dis_text_color));
                    // Emptying the field also undoes a code-1 error from dealLoginNameData by
                    // restoring the blue underline and hiding the tip.
                    editUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                    errorTipTv.setVisibility(View.GONE);
                    errorTipTv.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.left, R.id.right, R.id.next_step,R.id.delete})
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
                // The click re-checks the trimmed text because the gray button styling does not
                // disable it; empty input does nothing.
                String accountStr = account.getText().toString().trim();
                if (!TextUtils.isEmpty(accountStr)) {
                    if (NetWorkUtil.isNetworkAvailable(context)) {
                        verifyLoginName(accountStr);
                    } else {
                        showToast("网络无连接");
                    }
                }
                break;
            case R.id.delete:
                deleteMassage();
                break;
        }
    }
    /**
     * 获取留言
     */
    public void getLoginMsg(){
        // Sends a GET whose path parameter is the device ID followed by "/1/1"; only resultCode 1
        // with a non-null body is handled, and failures are silent.
        if (!TextUtils.isEmpty(szImei)){

            String param = szImei + "/" + "1" + "/" + "1";
            NetAPIManager.requestReturnStrGet(context, DataConstant.GetSysReciveEmail, param,
                    new DataCallBack() {
                        @Override
                        public void processData(int resultCode, String type, Object object) {
                            if (resultCode == 1 && object != null) {
                                String objs = (String) object;
                                // The body is a JSON object whose "Rows" string holds a JSON
                                // array; the null-and-size check below covers an absent or empty
                                // list.
                                String Rows = JSON.parseObject(objs).getString("Rows");

                                java.util.ArrayList<LoginQuestionMessage> loginQuestionMessages = (ArrayList<LoginQuestionMessage>) JSON.parseArray(Rows, LoginQuestionMessage.class);

                                if (loginQuestionMessages != null && loginQuestionMessages.size() > 0) {
                                    messageLayout.setVisibility(View.VISIBLE);
                                    // Only the first row is shown; the question line is formatted
                                    // as "name:content[date]".
                                    LoginQuestionMessage loginQuestionMessage = loginQuestionMessages.get(0);

                                    String questionStr = loginQuestionMessage.sendName + ":" + loginQuestionMessage.sendContent + "[" + DateFormatUtil.parseDate(loginQuestionMessage.SendTime) + "]";

                                    question.setText(questionStr);

                                    // The answer line is filled only when the message has a reply
                                    // name; otherwise answer keeps whatever text it already had.
                                    if (!TextUtils.isEmpty(loginQuestionMessage.backName)) {
                                        String answerStr = loginQuestionMessage.backName + ":" + loginQuestionMessage.backContent + "[" + DateFormatUtil.parseDate(loginQuestionMessage.BackTime) + "]";
                                        answer.setText(answerStr);
                                    }

                                    // Stored so that the delete button can name this message to
                                    // the server.
                                    messageGuid = loginQuestionMessage.guid;
                                }

                            }

                        }

                    });

        }


    }

    /**
     * 删除留言
     */
    private void deleteMassage() {
        // An empty guid means no message was loaded, so deletion fails without a request.
        if (TextUtils.isEmpty(messageGuid)) {
            showToast("删除失败");
        } else {
            String param = messageGuid + "/" + "1";
            progressShow("正在删除留言..");
            NetAPIManager.requestReturnStrGet(context, "EmailInfo/DeleteMessage/", param,
                    new DataCallBack() {
                        @Override
                        public void processData(int resultCode, String type, Object object) {
                            // The progress indicator is dismissed first, so it closes on success
                            // and on every failure path.
                            progressDismiss();
                            if (resultCode == 1 && object != null) {
                                String objs = (String) object;
                                // Success is judged by the raw response text containing "true"; on
                                // success the message panel is hidden.
                                if (objs.contains("true")) {
                                    messageLayout.setVisibility(View.GONE);
                                    showToast("删除成功");
                                } else {
                                    showToast("删除失败");
                                }
                            }else{
                                showToast("删除失败");
                            }

                        }

                    });
        }

    }

    /**
     * 验证账号信息是否正确
     */
    private void verifyLoginName(String accountStr) {
        if (!TextUtils.isEmpty(accountStr)) {
            progressShow("加载中...");
            HashMap<String, String> params = new HashMap<>();
            params.put("loginName", accountStr);
            NetAPIManager.requestReturnStrPost(context, "PersonInfo/VerifyLoginName", params,
                    new DataCallBack() {
                        @Override
                        public void processData(int resultCode, String type, Object object) {
                            // Dismissed first, so the indicator closes on every outcome; a
                            // resultCode other than 1 or a null body produces no message.
                            progressDismiss();
                            if (resultCode == 1 && object != null) {
                                // A null result from json2obj is treated as a parse failure and
                                // only shows a toast.
                                verifyLoginNameData = JsonUtil.json2obj(object.toString(), VerifyLoginNameData.class);
                                if (verifyLoginNameData == null) {
                                    showToast("数据获取失败");
                                } else {
                                    //验证账号
                                    ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("账号验证-找回密码",
                                            "账号", accountStr,
                                            "提示内容", verifyLoginNameData.getMsg());

                                    // dealLoginNameData reads the field assigned just above, so it
                                    // must run after that assignment.
                                    dealLoginNameData();
                                }
                            }
                        }
                    });
        }
    }

    private void dealLoginNameData() {
        // Code 0 opens the phone-verification screen, 1 shows an inline error, and 2 to 6 show the
        // message dialog; any other code does nothing.
        switch (verifyLoginNameData.getCode()) {
            case 0:
                //成功，跳转到验证手机号页面
                Intent intent = new Intent(context, VerifyPhoneNumberActivity.class);
                // Passing the object as an extra needs VerifyLoginNameData to be Serializable or
                // Parcelable. The login name is read again from the field and trimmed.
                intent.putExtra("data", verifyLoginNameData);
                intent.putExtra("loginName",account.getText().toString().trim());
                startActivity(intent);
                break;
            case 1:
                errorTipTv.setVisibility(View.VISIBLE);
                // The server message gets a "please re-enter" suffix, and the underline turns red;
                // both stay until the field is emptied.
                errorTipTv.setText(verifyLoginNameData.getMsg() + ",请重新输入！");
                editUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordRed));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // This must run before the dialog is built so that titleStr and messageStr match
                // the current code.
                initTitleAndMessage();

                // The first listener records the event, opens the message-leaving screen and
                // closes the dialog; the second only closes it.
                ToastUtil.showDialogForFindPassword(context, titleStr, messageStr, "取消", "去留言",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //查找账号-去留言
                                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找账号-去留言",
                                        "来源",
                                        "验证登录账号");
                                startActivity(ReviseLoginQuessionMessage.class);
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
        }
    }

    private void initTitleAndMessage() {
        // Codes outside 2 to 6 match no case, so titleStr and messageStr keep their earlier
        // values.
        if (verifyLoginNameData != null) {
            switch (verifyLoginNameData.getCode()) {
                case 2:
                    titleStr = "该校账号禁止登录";
                    messageStr = "您提供的账号已被禁止登录，如有疑问，请点击下方的去留言按钮联系客服";
                    break;
                case 3:
                    titleStr = "账号已停用";
                    messageStr = "您提供的账号已停用，建议您咨询幼儿园，如有疑问，请点击下方的去留言按钮联系客服";
                    break;
                case 4:
                    titleStr = "卡号已停用";
                    messageStr = "您提供的卡号已停用，建议更换卡号，如无其他接送卡，请点击下方的去留言按钮联系客服";
                    break;
                case 5:
                    titleStr = "没有预留手机号码";
                    messageStr = "您提供的账号目前没有预留手机号码，暂不能通过手机找回密码，请点击下方的去留言按钮联系客服找回密码";
                    break;
                case 6:
                    titleStr = "无法找回";
                    messageStr = "您提供的账号为毕业/退学/离职状态，不能以此账号登录，如有疑问，请点击下方的去留言按钮联系客服";
                    break;
            }
        }
    }
}
