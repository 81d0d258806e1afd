/*
 * Screen in the password-recovery flow that asks the user to re-enter the phone number on record,
 * and goes on only when the number matches. initData reads the VerifyLoginNameData passed as the
 * "data" extra and keeps its tel. initView then fills the header with the avatar, name and login
 * name and attaches the input listeners, so initData must run first. The focus, touch and text
 * listeners restyle the input, its clear icon, the underline and the next button as the text
 * changes. deal compares the trimmed input with the stored tel before it opens
 * SendVerifyCodeActivity with the same data and account.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.HelpActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseLoginQuessionMessage;
import com.oblenix.app.model.findpassword.VerifyLoginNameData;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.MyImageLoader;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;
import com.oblenix.app.util.revise.StringReplaceStarUtils;
import com.oblenix.app.util.revise.TextViewTextClickEventUtils;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.oblenix.app.view.CircularImage;

/**
 * 功能描述：验证预留手机号码
 */

public class VerifyPhoneNumberActivity extends BaseActivity {
    @Bind(R.id.left)
    Button left;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.right)
    Button right;
    @Bind(R.id.user_head_picture)
    CircularImage userHeadPicture;
    @Bind(R.id.user_name_text)
    TextView userNameText;
    @Bind(R.id.user_account_text)
    TextView userAccountText;
    @Bind(R.id.info_layout)
    LinearLayout infoLayout;
    @Bind(R.id.account)
    EditText account;
    @Bind(R.id.edit_under_line)
    View editUnderLine;
    @Bind(R.id.next_step)
    AppCompatButton nextStep;
    @Bind(R.id.error_tip_tv)
    TextView errorTipTv;
    @Bind(R.id.forget_tip_tv)
    TextView forgetTipTv;

    /**
     * Delay in milliseconds before the focus listener restyles an empty input; it is passed to
     * postDelayed.
     */
    private static final int ANIMATION_DURATION = 200;
    private VerifyLoginNameData verifyLoginNameData;
    /**
     * Starts empty, so with no data extra the hint check and deal get an empty tel rather than
     * null, and any non-empty input then counts as a mismatch.
     */
    private String userTel = "";
    /**
     * Login name from the loginName extra, read only when data is present; on success it is
     * forwarded unchanged as the account extra.
     */
    private String accountStr = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);
        // Binding needs the inflated layout, so it comes after setContentView; initData and
        // initView then use the bound fields.
        ButterKnife.bind(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(this);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra leaves this null, so userTel stays empty and initView skips filling the
        // header.
        verifyLoginNameData = (VerifyLoginNameData) getIntent().getSerializableExtra("data");
        if (verifyLoginNameData!=null){
            userTel = verifyLoginNameData.getTel();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("找回密码");
        right.setText("帮助");
        // When the clickable part of forgetTipTv is tapped, an event is reported through ZhugeUtil
        // and ReviseLoginQuessionMessage is opened.
        new TextViewTextClickEventUtils().textClick(forgetTipTv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("去留言","来源","验证预留手机号");
                startActivity(ReviseLoginQuessionMessage.class);
            }
        },17,20, R.color.findPassWordBlue,"如果忘记了您的预留手机号码，请点击去留言联系客服");
        if (verifyLoginNameData!=null){
            String headUrl = verifyLoginNameData.getHeadurl();
            String name = verifyLoginNameData.getUserName();
            accountStr = getIntent().getStringExtra("loginName");
            // A null or empty head URL falls back to the default head image instead of loading
            // nothing.
            if (TextUtils.isEmpty(headUrl)){
                MyImageLoader.loadHeadDefultImage(context,userHeadPicture);
            }else {
                MyImageLoader.loadImage(context,userHeadPicture,headUrl);
            }
            if (!TextUtils.isEmpty(name)){
                name = StringReplaceStarUtils.getStarString2(name,0,1);
                userNameText.setText(name);
            }
            if (!TextUtils.isEmpty(accountStr)){
                userAccountText.setText(accountStr);
            }
        }
        initListener();
    }

    private void initListener() {
        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with an empty field waits ANIMATION_DURATION ms, then shows the
                // hint and colours the underline and button; if the field already has text, the
                // styling from onTextChanged stays as it is.
                if (hasFocus){
                    if (TextUtils.isEmpty(account.getText().toString())){
                        account.setText("");
                        account.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Without a stored tel the hint is left unchanged, but the colours
                                // below still change.
                                if (!TextUtils.isEmpty(userTel)){
                                    account.setHint("请输入您的预留手机号码("+StringReplaceStarUtils.getStarString(userTel,3,8)+")");
                                }
                                account.setHintTextColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                                editUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                                nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_background_orange));
                                nextStep.setTextColor(getResources().getColor(R.color.white));
                            }
                        },ANIMATION_DURATION);
                    }
                }else {
                    // Losing focus while empty clears the hint, leaving a bare field.
                    if (TextUtils.isEmpty(account.getText().toString())){
                        account.setHint("");
                        account.setHintTextColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                    }
                }
            }
        });
        account.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which onTextChanged
                // sets only while there is text.
                Drawable drawable = account.getCompoundDrawables()[2];
                if (drawable!=null&&event.getAction()==MotionEvent.ACTION_UP){
                    // Hit test for the clear icon: with a width of 600, right padding of 20 and an
                    // icon 56 wide, a release at any x above 524 clears the text. Returning false
                    // lets the EditText still handle the touch for focus and cursor.
                    if (event.getX()>account.getWidth()-account.getPaddingRight()-drawable.getIntrinsicWidth()){
                        account.setText("");
                    }
                }
                return false;
            }
        });
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty, so it gets the gray button
                // and no clear icon.
                String editStr = s.toString().trim();
                if (!TextUtils.isEmpty(editStr)){
                    Drawable drawable = getResources().getDrawable(R.drawable.clear_find_password);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are first
                    // set to a 28dp square.
                    drawable.setBounds(0, 0, DensityUtil.dip2px(context, 28), DensityUtil.dip2px(context, 28));
                    account.setCompoundDrawables(null, null, drawable, null);
                    nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_background_orange));
                    nextStep.setTextColor(getResources().getColor(R.color.white));
                }else {
                    account.setCompoundDrawables(null, null, null, null);
                    nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_background_gray));
                    nextStep.setTextColor(getResources().getColor(R.color.shop_mall_order_dis_text_color));
                    // Emptying the field also resets a red underline and hides any mismatch
                    // message left by deal.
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

    @OnClick({R.id.left, R.id.right,R.id.next_step})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; any other id falls through and is ignored.
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.right:
                Intent intent = new Intent(context,HelpActivity.class);
                intent.putExtra("isFromFindPasswordHelp",true);
                startActivity(intent);
                break;
            case R.id.next_step:
                deal();
                break;
        }
    }

    /**
     * Empty input does nothing. Otherwise the trimmed text must equal userTel exactly: "123 45"
     * fails against "12345", which turns the underline red and shows the error. A match reports
     * success and passes data and accountStr on to SendVerifyCodeActivity.
     */
    private void deal() {
        String inputTel = account.getText().toString().trim();
        if (!TextUtils.isEmpty(inputTel)){
            if (!inputTel.equals(userTel)){
                editUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordRed));
                errorTipTv.setVisibility(View.VISIBLE);
                errorTipTv.setText("您输入的手机号码与预留号码不符，请重新输入！");
                // The reported event carries the stored tel, not the typed one, in both outcomes.
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("验证预留手机号码-找回密码","手机号",userTel,"提示内容","输入的手机号码与预留号码不符");
            }else {
                ZhugeUtil.getInstance(getApplicationContext()).ZhugeBuriedPoint("验证预留手机号码-找回密码","手机号",userTel,"提示内容","验证成功");
                Intent intent = new Intent(context,SendVerifyCodeActivity.class);
                intent.putExtra("data",verifyLoginNameData);
                intent.putExtra("account",accountStr);
                startActivity(intent);
            }
        }
    }

}
