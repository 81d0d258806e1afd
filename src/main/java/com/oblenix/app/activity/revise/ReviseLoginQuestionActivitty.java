/*
 * Runs the "trouble logging in" screen. The user types a login name, requests a verification code,
 * then submits the code to be checked; a match opens ReviseSettingPasswordActivity with the code,
 * login name and guid. Separately, the device id is used to fetch the latest message, shown in
 * messageLayout, which the user can delete. State passes between callbacks through fields: guid
 * comes from the code-request response and must be set before submit is accepted. messageGuid
 * comes from the message lookup and must be set before delete is accepted. countDownButtonHelper
 * is recreated on each code request and stopped by later responses.
 */
package com.oblenix.app.activity.revise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.classes.model.LoginQuestionMessage;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ChineseUtil;
import com.oblenix.app.util.revise.CountDownButtonHelper;
import com.oblenix.app.util.revise.ZhugeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录遇到问题界面
 */
public class ReviseLoginQuestionActivitty extends BaseActivity implements View.OnClickListener{
    /**
     * Header bar: mLeft acts as the back button, mRight is hidden in initView and mTitle gets the
     * screen title.
     */
    private Button mLeft;
    private Button mRight;
    private TextView mTitle;

    private EditText loginName;
    private EditText mCodes;
    private Button mSubmit;
    private Button mGetCodes;
    private TextView clickable;
    private TextView question;
    private TextView answer;
    private TextView delete;
    private LinearLayout messageLayout;
    /**
     * Taken from each code-request response and then sent with the typed code in verifyCode and
     * forwarded to the next screen; while it is empty, submit only shows a toast.
     */
    private String guid;
    /**
     * Device id read in initData; the message lookup runs only when it is non-empty.
     */
    private String szImei;
    /**
     * guid of the message currently shown; deleteMassage refuses to send a request while it is
     * empty.
     */
    private String messageGuid;
    /**
     * Last login-name text accepted without Chinese characters; it starts empty, so a first edit
     * that is rejected clears the field.
     */
    private String loginNameTemp="";
    /**
     * A new instance is created on every getCodes tap; onDestroy and the failing code-request
     * results call stop on it.
     */
    private CountDownButtonHelper countDownButtonHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_login_question_activity);
        // initView must run first, because initData can start getLoginMsg, whose callback writes
        // into the views found there.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The field is null until the user has tapped getCodes at least once, hence the check.
        if (countDownButtonHelper != null) {
            countDownButtonHelper.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        /**
         * 获取手机的唯一识别国
         */
        TelephonyManager TelephonyMgr = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        // If the id is null or empty, no message request is made and messageLayout keeps whatever
        // visibility the layout gives it.
        szImei = TelephonyMgr.getDeviceId();
        if(!TextUtils.isEmpty(szImei)){
            getLoginMsg();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mLeft=(Button) findViewById(R.id.left);
        mRight=(Button) findViewById(R.id.right);
        mTitle=(TextView) findViewById(R.id.title);
        loginName=(EditText) findViewById(R.id.loginName);
        mCodes=(EditText) findViewById(R.id.codes);
        mSubmit=(Button) findViewById(R.id.submit);
        mGetCodes=(Button) findViewById(R.id.getCodes);
        clickable=(TextView) findViewById(R.id.clickable);
        question=(TextView) findViewById(R.id.question);
        answer=(TextView) findViewById(R.id.answer);
        delete=(TextView) findViewById(R.id.delete);
        messageLayout=(LinearLayout) findViewById(R.id.messageLayout);

        mTitle.setText("登录遇到问题");
        mRight.setVisibility(View.GONE);

        mLeft.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        delete.setOnClickListener(this);
        mGetCodes.setOnClickListener(this);

        // Reads the text already set on this view by the layout, so it must run after
        // findViewById.
        setClickableText(clickable);
        loginName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A rejected edit is replaced by loginNameTemp; that setText fires this watcher
                // again with Chinese-free text, which just stores the same value, so there is no
                // loop. Example: field "abc", user types a Chinese character, field returns to
                // "abc" with the cursor at 3.
                if(!ChineseUtil.hasChinese(s.toString())){
                    loginNameTemp=s.toString();
                }else{
                    loginName.setText(loginNameTemp);
                    loginName.setSelection(loginNameTemp.length());
                    showToast("密码不能包含中文");
                }
            }
        });

    }
    /**
     * 设置高亮动作
     */
    private void setClickableText(TextView clickableText) {
        // The layout text must contain the phrase, because the span range comes from indexOf; only
        // its first occurrence is made clickable.
        String text = clickableText.getText().toString();
        SpannableString mSpannableString = new SpannableString(text);
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.linkColor = Color.BLUE;
            }

            @Override
            public void onClick(View widget) {
                startActivity(ReviseRegisterActivity.class);
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题-查找账号","来源","找回密码页");
            }
        }, text.indexOf("查找账号"), text.indexOf("查找账号") + "查找账号".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        clickableText.setText(mSpannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight stops a coloured background from showing when the link is pressed.
        clickableText.setHighlightColor(Color.TRANSPARENT);
        clickableText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left:
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题-返回","来源","找回密码页");
                onBackPressed();
                break;
            case R.id.delete:
                deleteMassage();
                break;
            case R.id.submit:
                // Checks run in order: non-empty login name, then a guid from an earlier code
                // request, then a trimmed code of exactly 6 characters. Example: "12345" reaches
                // the last check and shows the wrong-code toast.
                String code= mCodes.getText().toString().trim();
                String nameStr= loginName.getText().toString().trim();
                if(!TextUtils.isEmpty(nameStr)){
                    if(!TextUtils.isEmpty(guid)){
                        if(code.length()==6){
                            verifyCode(code,nameStr);
                            // The event is recorded only after the verification request has been
                            // sent.
                            ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题-确认提交","来源","找回密码页");
                        }else{
                            showToast("请输入正确验证码");
                        }
                    }else{
                        showToast("请先获取验证码");
                    }
                }else{
                    showToast("请先输入登录账号");
                }
                break;
            case R.id.messageLayout:
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找账号-去留言","来源","找回密码页");
                startActivity(ReviseLoginQuessionMessage.class);
                break;
            case R.id.getCodes:
                String name= loginName.getText().toString().trim();
                if(!TextUtils.isEmpty(name)){
                    getCode(name);
                    ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题-获取验证码","登录账号",name);
                    // Created after getCode returns; if the response callback runs later, it reads
                    // this field, so its stop calls act on the newest instance.
                    countDownButtonHelper = new CountDownButtonHelper(mGetCodes, "获取验证码", 180, 1);
                    countDownButtonHelper.start();
                    countDownButtonHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                        // The finish callback does nothing.
                        @Override
                        public void finish() {
                        }
                    });
                }else{
                    showToast("请先输入登录账号");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     * @param loginName
     */
    private void getCode(String loginName){
        progressShow("正在发送验证码..");
        // The request path is the login name followed by a fixed suffix.
        String value=loginName+"/3ayjyjyj";
        NetAPIManager.requestReturnStrGet(context, "EmailInfo/VerifyCode/", value, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object bean) {
                progressDismiss();
                // Only code 1 is handled; any other code just dismisses the progress dialog with
                // no message.
                if (code == 1) {
                    if(bean!=null && !TextUtils.isEmpty((String)bean)){
                        JSONObject jsonObject= JSON.parseObject((String)bean);
                        // guid is overwritten by every parsed response, including failing ones, so
                        // a later submit passes the guid check whenever the response had a guid.
                        guid= jsonObject.getString("guid");
                        int result= jsonObject.getIntValue("Result");
                        final String tel= jsonObject.getString("tel");
                        // Five Result values get handling: 2, 0, 1, 3 and 5. Any other value shows
                        // nothing and leaves the countdown running.
                        if(result==2){
                            showToast("发送验证码失败");
                            ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题-关闭","提示类型","发送验证码失败");
                            // Ends the countdown started in onClick, as the 0, 3 and 5 branches
                            // also do.
                            countDownButtonHelper.stop();
                        }else if(result==0){
                            ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题-关闭","提示类型","未预留手机号码");
                            String content="对不起，系统没有预留手机号码，无法获取验证码，请点击去留言，客服人员将为您人工处理";
                            ToastUtil.showDialogRevise(context, content, "去留言", "关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("查找账号-去留言","来源","验证手机号");
                                    startActivity(ReviseLoginQuessionMessage.class);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            countDownButtonHelper.stop();
                        }else if(result==1){
                            ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题-关闭","提示类型","验证码已发送");
                            // Shows only the last four characters of tel, so tel must have at
                            // least four. Example: "12345678" gives "5678".
                            String content="已向尾号为"+ tel.substring(tel.length()-4,tel.length())+"的手机发送验证码，请及时查看并填写！";
                            // On success the countdown keeps running.
                            ToastUtil.showDialogReviseNoNegative(context, content, "关闭");
                        }else if(result==3){
                            ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题-关闭","提示类型","账号不存在");
                            showToast("您输入的账号不存在，请重新输入!");
                            countDownButtonHelper.stop();
                        }else if(result==5){
                            ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("登录遇到问题-关闭","提示类型","今日获取验证码次数已用完");
                            showToast("您今日获取验证码次数已用完!");
                            countDownButtonHelper.stop();
                        }
                    }
                }
            }
        });
    }

    /**
     * 验证验证码
     * @param code
     */
    private void verifyCode(final String code, final String nameStr){
        // The server checks the pair of guid from the code request and the typed code.
        HashMap<String, String> map = new HashMap<>();
        map.put("guid", guid);
        map.put("verifyCode",code);
        progressShow("正在确认验证码..");
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/IsVerifyCode", map, new DataCallBack() {
            @Override
            public void processData(int code1, String tag, Object bean) {
                progressDismiss();
                if (code1 == 1) {
                    if (bean != null) {
                        // Only the exact body "true" counts as a match; any other non-null body
                        // shows the wrong-code toast.
                        if("true".equals((String)bean)){
                            Intent intent = new Intent(context, ReviseSettingPasswordActivity.class);
                            intent.putExtra("code", code);
                            intent.putExtra("loginName",nameStr);
                            intent.putExtra("guid", guid);
                            // The next screen receives the verified code, login name, guid and a
                            // type of 1.
                            intent.putExtra("type",1);
                            startActivity(intent);
                            // The countdown is stopped once the code is accepted.
                            countDownButtonHelper.stop();
                        }else{
                            showToast("验证码不正确");
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取留言信息
     */
    public void getLoginMsg(){
        if(!TextUtils.isEmpty(szImei)){
            // The request parameter is the device id followed by the fixed segment "/1/1".
            String param=szImei+"/1/1";
            NetAPIManager.requestReturnStrGet(context,DataConstant.GetSysReciveEmail,param, new DataCallBack() {
                @Override
                public void processData(int code, String fun, Object bean) {
                    if(code==1){
                        if(bean!=null){
                            JSONObject jsonObject= JSONObject.parseObject((String)bean);
                            String rows= jsonObject.getString("Rows");
                            // The "Rows" array is parsed, and only its first element is displayed.
                            ArrayList<LoginQuestionMessage> list= (ArrayList<LoginQuestionMessage>) JSON.parseArray(rows, LoginQuestionMessage.class);
                            if(list!=null && list.size()>0){
                                messageLayout.setVisibility(View.VISIBLE);
                                LoginQuestionMessage loginQuestionMessage= list.get(0);
                                // Each line has the form name:content[time], with the time
                                // formatted by DateFormatUtil.parseDate.
                                String questionStr=loginQuestionMessage.sendName+":"+loginQuestionMessage.sendContent+"["+ DateFormatUtil.parseDate(loginQuestionMessage.SendTime)+"]";
                                question.setText(questionStr);
                                // The answer line is written only when a reply name exists;
                                // otherwise the answer view keeps the text it already had.
                                if(!TextUtils.isEmpty(loginQuestionMessage.backName)){
                                    String answerStr=loginQuestionMessage.backName+":"+loginQuestionMessage.backContent+"["+ DateFormatUtil.parseDate(loginQuestionMessage.BackTime)+"]";
                                    answer.setText(answerStr);
                                }
                                // Stored so that deleteMassage can name this message.
                                messageGuid=loginQuestionMessage.guid;
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * 删除留言信息
     */
    private void deleteMassage(){
        // messageGuid is still empty when no message has been loaded, so no request is sent.
        if(TextUtils.isEmpty(messageGuid)){
            showToast("删除失败");
        }else{
            // The message guid followed by "/1" forms the request path.
            String par=messageGuid+"/1";
            progressShow("正在删除留言..");
            NetAPIManager.requestReturnStrGet(context, "EmailInfo/DeleteMessage/", par, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object bean) {
                    progressDismiss();
                    if (code == 1 && bean != null) {
                        // Here any body containing "true" counts as success, a looser test than
                        // the exact match in verifyCode.
                        if(((String)bean).contains("true")){
                            // The layout is hidden, but messageGuid keeps its value, so another
                            // delete would send the same guid.
                            messageLayout.setVisibility(View.GONE);
                            showToast("删除成功");
                        }else {
                            showToast("删除失败");
                        }
                    }else{
                        showToast("删除失败");
                    }
                }
            });
        }

    }
}
