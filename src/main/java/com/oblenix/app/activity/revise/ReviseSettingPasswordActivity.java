/*
 * Lets the user set a new password, and when the "type" extra is 0, also choose an account name.
 * In that mode the name is checked with the server (SelectLoginNameV2) when the account field
 * loses focus or on submit, and the back key is blocked. Submit runs local checks on the name and
 * both passwords, then posts SetPwd (type 0) or SetPassV2 (other types). A "true" reply opens
 * LoginActivity with the name and password and closes this screen. Text watchers on both password
 * fields undo any edit that brings in a character from the CJK range.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.LoginActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.VerifyStringUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ChineseUtil;
import com.oblenix.app.util.revise.ZhugeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviseSettingPasswordActivity extends BaseActivity {
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.confirm)
    EditText confirm;
    @Bind(R.id.submit)
    Button submit;
    @Bind(R.id.tip)
    TextView tip;
    /**
     * Read from the intent with default 1; sent to SetPwd as a decimal string.
     */
    int role;
    String guid;
    String loginName;
    String code;
    @Bind(R.id.xLabel)
    TextView xLabel;
    @Bind(R.id.accountLayout)
    LinearLayout accountLayout;
    @Bind(R.id.account)
    EditText accountET;
    @Bind(R.id.pwdShow1)
    ImageView pwdShow1;
    @Bind(R.id.pwdShow2)
    ImageView pwdShow2;
    /**
     * 0 selects account-plus-password mode, which is also the default when the extra is missing;
     * any other value selects password-only mode.
     */
    int type;
    String account;
    /**
     * The account name the server last answered for. It is cleared when the account field gains
     * focus, so an edited name is always checked again before submit goes on.
     */
    String checkedLoginName;
    /**
     * Set only by submit when a server check is needed. The check's callback reads and clears it,
     * so a check started by focus loss never submits on its own.
     */
    boolean submitAfterCheck;
    /**
     * Returns true when str has at least one character in U+4E00–U+9FA5. Null or empty input
     * returns false because TextUtils.isEmpty covers both.
     */
    public static boolean hasChinese(String str) {
        if (!TextUtils.isEmpty(str)) {
            String regEx = "[\u4e00-\u9fa5]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            if (m.find()) {
                return true;
            }

        }

        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, which looks the views up in it.
        // initView and initData come after binding because they use the bound fields.
        setContentView(R.layout.revise_setting_password_activity);
        setSwipeBackEnable(false);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Missing extras fall back to role 1 and type 0, and the string extras to null.
        role = getIntent().getIntExtra("role", 1);
        guid = getIntent().getStringExtra("guid");
        loginName = getIntent().getStringExtra("loginName");
        code = getIntent().getStringExtra("code");
        type = getIntent().getIntExtra("type", 0);
        account = getIntent().getStringExtra("account");
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ChineseUtil.hasChinese(s.toString())){
                    passwordTemp = s.toString();
                } else {
                    password.setText(passwordTemp);
                    password.setSelection(passwordTemp.length());
                    showToast("密码不能包含中文");
                }
            }
        });
        confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ChineseUtil.hasChinese(s.toString())){
                    confirmTemp = s.toString();
                } else {
                    confirm.setText(confirmTemp);
                    confirm.setSelection(confirmTemp.length());
                    showToast("密码不能包含中文");
                }
            }
        });
        if (type == 0){
            tip.setText("您还没有设置账号与密码，请立即设置（密码至少6位）");
            setSwipeBackEnable(false);
            accountLayout.setVisibility(View.VISIBLE);
            accountET.setText(loginName);
            // Only this mode validates the name on focus loss. An empty field is skipped without a
            // toast, and only a name passing isPersonalAccount is sent to the server.
            accountET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Hiding xLabel here matters because submit treats a visible xLabel as "name
                    // taken".
                    if (hasFocus) {
                        xLabel.setVisibility(View.GONE);
                        checkedLoginName = null;
                    } else {
                        if (hasChinese(accountET.getText().toString())) {
                            showToast("账号不能包含中文");
                        } else {
                            if (!TextUtils.isEmpty(accountET.getText().toString())) {
                                if (VerifyStringUtil.isPersonalAccount(accountET.getText().toString())){
                                    //验证account
                                    SelectLoginName(accountET.getText().toString());
                                } else {
                                    showToast("个性账号为数字或字母组成的2-16位字符，但不能为10位字符");
                                }

                            }
                        }
                    }
                }
            });
        } else {
            tip.setText("密码已初始成功,请重新设置密码(至少6位)");
            accountLayout.setVisibility(View.GONE);
            setSwipeBackEnable(true);
        }



    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("设置帐号密码");
        mRight.setVisibility(View.GONE);
        mLeft.setVisibility(View.GONE);
    }

    /**
     * false means the field is masked; each tap on the matching eye icon flips it.
     */
    boolean isShowPwd1 = false;
    boolean isShowPwd2 = false;
    /**
     * Submit checks run in a fixed order and stop at the first failure with a toast. Example in
     * type 0: the name "ab12" has not been checked, so submit starts SelectLoginName and returns.
     * A "false" reply calls onClick(submit) again; the name now equals checkedLoginName, so the
     * password checks run. A "true" reply shows xLabel, and the next tap stops at the xLabel test.
     */
    @OnClick({R.id.submit, R.id.pwdShow1, R.id.pwdShow2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                String pass = password.getText().toString().trim();
                String confirmStr = confirm.getText().toString().trim();
                String loginName = accountET.getText().toString().trim();
                if (type == 0){
                    if (TextUtils.isEmpty(loginName)){
                        showToast("请输入账号");
                        break;
                    }
                }
                // This runs in both modes. In password-only mode the account field is hidden and
                // this class never fills it.
                if (hasChinese(loginName)) {
                    showToast("账号不能包含中文");
                    break;
                }
                if (type == 0) {
                    if (!VerifyStringUtil.isPersonalAccount(loginName)) {
                        showToast("个性账号为数字或字母组成的2-16位字符，但不能为10位字符");
                        break;
                    }
                    // Any name differing from the last checked one, including the first submit,
                    // defers to the server check instead of continuing.
                    if (!loginName.equals(checkedLoginName)) {
                        submitAfterCheck = true;
                        SelectLoginName(loginName);
                        break;
                    }
                    // isShown is true only when xLabel and all its ancestors are visible.
                    if (xLabel.isShown()) {
                        showToast("请输入正确账号");
                        break;
                    }
                }

                if (TextUtils.isEmpty(pass)) {
                    showToast("请输入密码");
                    break;
                }
                // Length is measured after trim, so "  12345 " counts as 5 and is rejected.
                if (pass.length() < 6) {
                    showToast("密码不能少于6位");
                    break;
                }
                // The exact value 888888 is refused even though it meets the length rule.
                if ("888888".equals(pass)){
                    showToast("密码不能为888888");
                    break;
                }
                if (TextUtils.isEmpty(confirmStr)) {
                    showToast("请输入确认密码");
                    break;
                }
                if (!pass.equals(confirmStr)) {
                    showToast("两次密码输入不一致");
                    break;
                }
                if (type == 0){
                    settingPass(pass,loginName);
                } else {
                    setPass(pass);
                }

                break;
            case R.id.pwdShow1:
                // Plain-text display pairs with the blue icon and masked display with the gray
                // icon; the flag flips after the change.
                if (!isShowPwd1) {
                    pwdShow1.setImageResource(R.drawable.eyes_blue);
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdShow1.setImageResource(R.drawable.eyes_gray);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isShowPwd1 = !isShowPwd1;
                break;
            case R.id.pwdShow2:
                if (!isShowPwd2) {
                    pwdShow2.setImageResource(R.drawable.eyes_blue);
                    confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdShow2.setImageResource(R.drawable.eyes_gray);
                    confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isShowPwd2 = !isShowPwd2;
                break;
        }
    }

    /**
     * Sends role, guid, the typed name and the password to SetPwd without caching. Success needs
     * result code 1 and the data string "true". Code 1 with other non-null data shows a failure
     * toast; any other result shows nothing.
     */
    private void settingPass(final String pass, final String loginName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("role", role + "");
        map.put("guid", guid);
        map.put("loginName",loginName);
        map.put("pass", pass);
        NetAPIManager.requestReturnStrPostNoCache(context, "PersonInfo/SetPwd", map, new DataCallBack() {
            @Override
            public void processData(int paramInt, String arg1, Object data) {
                if (paramInt == 1) {
                    if (null != data){
                        if ("true".equals((String)data)) {
                            showToast("密码设置成功");

                            Intent intent = new Intent(context,LoginActivity.class);
                            intent.putExtra("loginName",loginName);
                            intent.putExtra("password",pass);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast("设置密码失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * Password-only path. It records an analytics event before the request and a success or retry
     * event in the callback. The loginName handed to LoginActivity is the intent extra, not the
     * hidden account field.
     */
    private void setPass(final String pass) {
        Map<String ,Object> map = new HashMap<>();
        map.put("guid",guid);
        map.put("loginPass",pass);
        ZhugeUtil.getInstance(getApplicationContext())
                .ZhugeBuriedPoint("登录遇到的问题-设置密码","输入内容");
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/SetPassV2", map, new DataCallBack() {
            @Override
            public void processData(int paramInt, String arg1, Object data) {
                if (paramInt == 1) {
                    if (null != data){
                        if ("true".equals((String)data)) {
                            ZhugeUtil.getInstance(getApplicationContext())
                                    .ZhugeBuriedPoint("登录遇到的问题-确定-设置成功","来源","重置密码");
                            showToast("密码设置成功");

                            Intent intent = new Intent(context,LoginActivity.class);
                            intent.putExtra("loginName",loginName);
                            intent.putExtra("password", pass);
                            startActivity(intent);
                            finish();
                        } else {
                            ZhugeUtil.getInstance(getApplicationContext())
                                    .ZhugeBuriedPoint("登录遇到的问题-重新输入","来源","重置密码");
                            showToast("设置密码失败");
                        }
                    }
                }
            }
        });
    }
    /**
     * Asks the server whether loginName is already taken; "true" means taken. checkedLoginName is
     * stored only on code 1 with non-null data, so a failed request leaves the name unchecked and
     * the next submit asks again.
     */
    public void SelectLoginName(final String loginName) {
        Map<String,Object> map=new HashMap<>();
        map.put("guid", guid);
        map.put("loginName", loginName);
        NetAPIManager.requestReturnStrPost(context, "PersonInfo/SelectLoginNameV2",map,new DataCallBack() {
            @Override
            public void processData(int paramInt, String arg1, Object arg2) {
                // The flag is taken and cleared before anything else, so each check can continue
                // at most one pending submit, even when the request fails.
                boolean submitNow = submitAfterCheck;
                submitAfterCheck = false;
                if (paramInt == 1) {
                    if (null != arg2){
                        checkedLoginName = loginName;
                        if ("true".equals((String)arg2)) {
                            showToast("此帐号已被注册 ");
                            xLabel.setVisibility(View.VISIBLE);
                        } else {
                            xLabel.setVisibility(View.GONE);
                            // A submit that waited for this check goes on now.
                            if (submitNow) {
                                onClick(submit);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // In account-setting mode the screen cannot be left with the back key; other modes keep
        // the normal behaviour.
        if (type == 0){
            showToast("请先设置密码");
        } else {
            super.onBackPressed();
        }

    }
    /**
     * The last password text without CJK characters. It starts empty, so a rejected first edit
     * clears the field.
     */
    String passwordTemp = "";
    String confirmTemp = "";
}
