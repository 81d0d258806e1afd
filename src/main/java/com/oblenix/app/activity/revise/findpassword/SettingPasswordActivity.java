/*
 * Final step of password recovery: the user types a new password twice, it is checked locally, and
 * then it is posted with the user guid to PersonInfo/SetPassV2. On a "true" reply, the login
 * screen opens prefilled with the login name and new password, and this screen finishes. Both
 * fields share one focus listener and one touch listener, while each field has its own
 * TextWatcherWithResId. The watchers keep tempPassword and tempRepeatPassword, the last input
 * without Chinese, which is put back when Chinese is typed. initListener must run before the
 * listeners are attached.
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

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.HelpActivity;
import com.oblenix.app.activity.LoginActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ChineseUtil;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.ZhugeUtil;

import java.util.HashMap;

/**
 * 找回密码（设置密码）
 */
public class SettingPasswordActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the hint and blue underline appear on a field that has gained
     * focus.
     */
    private static final int ANIMATION_DURATION = 200;
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.password_edit)
    EditText passwordEdit;
    @Bind(R.id.password_edit_under_line)
    View passwordEditUnderLine;
    @Bind(R.id.password_error_tip_tv)
    TextView passwordErrorTipTv;
    @Bind(R.id.repeat_password_edit)
    EditText repeatPasswordEdit;
    @Bind(R.id.repeat_password_edit_under_line)
    View repeatPasswordEditUnderLine;
    @Bind(R.id.repeat_password_error_tip_tv)
    TextView repeatPasswordErrorTipTv;
    @Bind(R.id.next_step)
    AppCompatButton nextStep;
    /**
     * Target account id from the intent; setPass returns without any message when it is empty.
     */
    private String userGuid;
    /**
     * 从接收验证码页跳转过来
     */
    private boolean fromReceiveVerifyCode = false;
    /**
     * Login name from the intent, used in the analytics event and passed to the login screen.
     */
    private String loginName;
    private View.OnTouchListener touchListener;
    private View.OnFocusChangeListener focusChangeListener;
    private TextWatcher passwordWatcher;
    private TextWatcher repeatPasswordWatcher;
    /**
     * Last text of passwordEdit that contained no Chinese; it starts empty, so rejecting the very
     * first input clears the field.
     */
    private String tempPassword = "";
    private String tempRepeatPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_setting_password);
        ButterKnife.bind(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(this);

        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        userGuid = getIntent().getStringExtra("userGuid");
        loginName = getIntent().getStringExtra("loginName");
        fromReceiveVerifyCode = getIntent().getBooleanExtra("fromReceiveVerifyCode", false);
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("找回密码");
        right.setText("帮助");

        // initListener must run first; otherwise the fields below would be given null listeners.
        initListener();
        passwordEdit.setOnFocusChangeListener(focusChangeListener);
        passwordEdit.setOnTouchListener(touchListener);
        passwordEdit.addTextChangedListener(passwordWatcher);

        repeatPasswordEdit.setOnFocusChangeListener(focusChangeListener);
        repeatPasswordEdit.setOnTouchListener(touchListener);
        repeatPasswordEdit.addTextChangedListener(repeatPasswordWatcher);
    }

    @OnClick({R.id.left, R.id.right, R.id.next_step})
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
                setPass();
                break;
        }
    }

    /**
     * The checks run in this order: guid present, both fields non-empty, not "888888", at least 6
     * characters, then both fields equal. Only when all of them pass is the request sent. For
     * example, "abc12" stops at the length check with a toast. "abcdef" against "abcdeg" passes
     * the length check but shows the mismatch tip under the repeat field.
     */
    private void setPass() {
        HashMap<String, Object> map = new HashMap<>();
        // Both inputs are trimmed, so "  123456 " is checked and sent as "123456".
        String passwordStr = passwordEdit.getText().toString().trim();
        String repeatPasswordStr = repeatPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userGuid)) {
            return;
        }
        if (TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(repeatPasswordStr)) {
            showToast("密码不能为空");
        } else if ("888888".equals(passwordStr)) {
            showToast("密码不能为888888");
        } else {
            // Length is checked only on the first field, because the equality check below forces
            // the repeat field to match it.
            if (passwordStr.length() < 6) {
                showToast("密码长度不能少于6位");
                return;
            }
            if (!passwordStr.equals(repeatPasswordStr)) {
                repeatPasswordErrorTipTv.setVisibility(View.VISIBLE);
                repeatPasswordErrorTipTv.setText("您两次输入的密码不一致，请重新输入");
                return;
            }
            map.put("guid", userGuid);
            // repeatPasswordStr equals passwordStr at this point, so either value could be sent.
            map.put("loginPass", repeatPasswordStr);
            NetAPIManager.requestReturnStrPost(context, "PersonInfo/SetPassV2", map, new DataCallBack() {
                @Override
                public void processData(int i, String s, Object o) {
                    // Only a status of 1 with a non-null result is handled. A result other than
                    // the string "true" shows a failure toast, and any other status shows nothing.
                    if (i == 1 && o != null) {
                        if ("true".equals(o)) {
                            showToast("密码设置成功");
                            ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("完成-找回密码", "账号", loginName);

                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("loginName", loginName);
                            // The new password is handed to the login screen along with the login
                            // name.
                            intent.putExtra("password", repeatPasswordStr);
                            startActivity(intent);
                            // Finishing removes this screen, so pressing back from login does not
                            // return to it.
                            finish();
                        } else {
                            showToast("设置密码失败");
                        }
                    }
                }
            });
        }
    }

    private void initListener() {
        // On focus gain with empty text, the hint and blue underline appear after
        // ANIMATION_DURATION. On focus loss, an empty field loses its hint, and the underline
        // always turns back to the default colour.
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                final int viewID = view.getId();
                EditText tempEditText = null;
                if (view instanceof EditText) {
                    tempEditText = (EditText) view;
                }
                final EditText finalEditText = tempEditText;
                final String text = finalEditText.getText().toString().trim();

                if (b) {
                    if (TextUtils.isEmpty(text)) {
                        // Text that is only whitespace trims to empty, so this also clears
                        // leftover spaces.
                        finalEditText.setText("");
                        // The hint and colour change are posted with a delay instead of applied at
                        // once.
                        finalEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switch (viewID) {
                                    case R.id.password_edit:
                                        finalEditText.setHint("请输入新密码");
                                        passwordEditUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                                        break;
                                    case R.id.repeat_password_edit:
                                        finalEditText.setHint("请重复输入新密码");
                                        repeatPasswordEditUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                                        break;
                                }

                                finalEditText.setHintTextColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                            }
                        }, ANIMATION_DURATION);
                    }
                } else {
                    if (TextUtils.isEmpty(text)) {
                        // Clearing the hint leaves an empty, unfocused field blank.
                        finalEditText.setText("");
                        finalEditText.setHint("");
                    }
                    switch (viewID) {
                        case R.id.password_edit:
                            passwordEditUnderLine.setBackgroundColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                            break;
                        case R.id.repeat_password_edit:
                            repeatPasswordEditUnderLine.setBackgroundColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                            break;
                    }
                }
            }
        };

        // Clears the field when a touch is released over the right-hand drawable. For example,
        // with width 600, right padding 20 and a drawable 84 wide, any ACTION_UP with x greater
        // than 496 clears the text.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                EditText tempEditText = null;
                if (view instanceof EditText) {
                    tempEditText = (EditText) view;
                }
                EditText finalEditText = tempEditText;
                // Index 2 is the right-hand compound drawable, which the text watcher sets only
                // while the field has text.
                Drawable drawable = finalEditText.getCompoundDrawables()[2];

                if (drawable != null && motionEvent.getAction() == MotionEvent.ACTION_UP && motionEvent.getX()
                        > finalEditText.getWidth() - finalEditText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    finalEditText.setText("");
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and focus.
                return false;
            }
        };

        // The watchers capture the bound views, so they can be built only after binding.
        passwordWatcher = new TextWatcherWithResId(passwordEdit, passwordEditUnderLine, passwordErrorTipTv);
        repeatPasswordWatcher = new TextWatcherWithResId(repeatPasswordEdit, repeatPasswordEditUnderLine, repeatPasswordErrorTipTv);
    }

    /**
     * 监听输入框内容变化：控制清除按钮显示，并校验是否包含中文
     */
    private class TextWatcherWithResId implements TextWatcher {
        private TextView textView;
        private View editUnderLine;
        private TextView errorTipTv;

        public TextWatcherWithResId(TextView textView, View editUnderLine, TextView errorTipTv) {
            this.textView = textView;
            this.editUnderLine = editUnderLine;
            this.errorTipTv = errorTipTv;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Non-empty text shows a 28 dp clear icon. Empty text removes the icon, turns the
            // underline blue and hides the error tip.
            String editStr = charSequence.toString().trim();
            if (!TextUtils.isEmpty(editStr)) {
                Drawable drawable = getResources().getDrawable(R.drawable.clear_find_password);
                drawable.setBounds(0, 0, DensityUtil.dip2px(context, 28), DensityUtil.dip2px(context, 28));
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
                editUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                // INVISIBLE keeps the tip's space in the layout, so the fields below do not shift.
                errorTipTv.setVisibility(View.INVISIBLE);
                errorTipTv.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //密码不允许包含中文，否则恢复上次输入状态
            if (!ChineseUtil.hasChinese(editable.toString())) {
                switch (textView.getId()) {
                    case R.id.password_edit:
                        tempPassword = editable.toString();
                        break;
                    case R.id.repeat_password_edit:
                        tempRepeatPassword = editable.toString();
                        break;
                }
            } else {
                showToast("密码不能包含中文");
                switch (textView.getId()) {
                    case R.id.password_edit:
                        passwordEdit.setText(tempPassword);
                        // Moves the cursor to the end of the restored text; without this, setText
                        // would leave it at the start.
                        passwordEdit.setSelection(tempPassword.length());
                        break;
                    case R.id.repeat_password_edit:
                        repeatPasswordEdit.setText(tempRepeatPassword);
                        repeatPasswordEdit.setSelection(tempRepeatPassword.length());
                        break;
                }
            }
        }
    }
}
