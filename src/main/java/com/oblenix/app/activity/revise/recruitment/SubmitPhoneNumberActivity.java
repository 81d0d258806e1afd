/*
 * Collects a phone number, checks its format locally and sends it to the server before moving on
 * to the web screen. initView sets the title and attaches three listeners to the account field.
 * Focus changes show or clear the hint, taps on the right-hand icon clear the text, and text
 * changes toggle that icon and the next-step button's look. A next-step click validates the
 * trimmed text and sends it. On a reply containing "true" it stores the number in sp, opens
 * SDK_WebApp and finishes. Back on this screen needs two presses within two seconds, then calls
 * ExitApplication's exit.
 */
package com.oblenix.app.activity.revise.recruitment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.QuareTo.integrate.SDK_WebApp;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.application.ExitApplication;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.StatusBarTranslucentUtil;

public class SubmitPhoneNumberActivity extends BaseActivity {


    /**
     * Delay in milliseconds before a focused, empty field shows its hint and blue underline.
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
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always only shows the toast.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_phone_number);
        ButterKnife.bind(this);
        StatusBarTranslucentUtil.hideTranslucentStatus(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("预留手机号码");
        right.setVisibility(View.GONE);
        initListener();
    }

    private void initListener() {
        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus, an empty field gets its hint and underline colour through postDelayed,
                // 200 ms later on the field's own message queue.
                if (hasFocus) {
                    if (TextUtils.isEmpty(account.getText().toString())) {
                        account.setText("");
                        account.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                account.setHint("手机号");
                                account.setHintTextColor(getResources().getColor(R.color.shop_mall_order_time_text_color));
                                editUnderLine.setBackgroundColor(getResources().getColor(R.color.findPassWordBlue));
                            }
                        }, ANIMATION_DURATION);
                    }

                } else {
                    // On losing focus, an empty field drops its hint; a field with text is left
                    // unchanged.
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
                // The text watcher sets this right-hand drawable only while the field holds
                // non-blank text, so an empty field ignores touches here.
                Drawable drawable = account.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (null == drawable) {
                    return false;
                }
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A tap counts as hitting the icon when it lands in the rightmost strip, as wide
                // as the drawable plus the right padding. For example, width 600, padding 20 and
                // an icon width of 56 put the cut at x > 524.
                if (event.getX() > account.getWidth()
                        - account.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    // Clearing the text fires the text watcher, which then removes the icon and
                    // greys the button.
                    account.setText("");

                }
                // Returning false leaves the event to the EditText, so it still takes focus and
                // places the cursor.
                return false;
            }
        });

        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so "   " hides the icon and greys the
                // button just as "" does.
                String editStr = s.toString().trim();
                if (!TextUtils.isEmpty(editStr)) {
                    //设置输入框的drawableRight
                    Drawable drawable = getResources().getDrawable(R.drawable.clear_find_password);
                    //设置图标的大小
                    drawable.setBounds(
                            //第一个 0 是距左边距离，
                            0,
                            //第二个 0 是距上边距离，
                            0,
                            //第三个是宽
                            DensityUtil.dip2px(context, 28),
                            //第四个是高
                            DensityUtil.dip2px(context, 28));
                    //ＣompoundDrawables[]一个数组总共四个值，0左，1上，２右，３下，这里只要右边才有有，所以设置２
                    account.setCompoundDrawables(null, null, drawable, null);
                    // The orange look only reflects that there is input. The button stays
                    // clickable either way, and submitPhoneNumber does the checking.
                    nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_background_orange));
                    nextStep.setTextColor(getResources().getColor(R.color.white));
                } else {
                    account.setCompoundDrawables(null, null, null, null);
                    nextStep.setBackgroundDrawable(getResources().getDrawable(R.drawable.oval_background_gray));
                    nextStep.setTextColor(getResources().getColor(R.color.shop_mall_order_dis_text_color));
                    // Emptying the field also resets the underline colour and hides and clears the
                    // error tip.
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

    @OnClick({R.id.left, R.id.next_step})
    public void onViewClicked(View view) {
        // Any id other than the two bound buttons falls through with no action.
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.next_step:
                submitPhoneNumber();
                break;
        }
    }

    private void submitPhoneNumber() {
        final String accountStr = account.getText().toString().trim();
        // The trimmed text must be exactly 11 digits starting with 1. "13812345678" passes, while
        // "1381234567" (10 digits) or "23812345678" fail and get the format toast.
        if (accountStr.matches("^[1]\\d{10}$")) {
            if (NetWorkUtil.isNetworkAvailable(context)) {
                // accountStr is final, so the callback saves the same number that was sent.
                NetAPIManager.requestReturnStrGet(context, "PersonInfo/UpdateTeacherTel/", accountStr, new DataCallBack() {
                    @Override
                    public void processData(int code, String tag, Object obj) {

                        // Success means code 1 and a body whose text contains "true". A code other
                        // than 1, or a null body, ends silently with no toast.
                        if (1 == code) {
                            if (null != obj) {
                                Log.e(TAG, "xyz======obj=" + obj);
                                if (obj.toString().contains("true")) {
                                    sp.setTel(accountStr);
                                    //跳转到主页面
                                    startActivity(new Intent(SubmitPhoneNumberActivity.this,SDK_WebApp.class));
                                    // finish takes this screen off the back stack, so back from
                                    // SDK_WebApp does not return here.
                                    finish();
                                } else {
                                    showToast("预留手机号码失败，请重试");
                                }
                            }
                        }
                    }
                });
            } else {
                showToast("网络无连接");
            }
        } else {
            showToast("请输入正确的手机号码");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first press, or a press more than 2000 ms after the last toast, shows the
                // toast and restarts the window. Presses at 10000 and 11500 ms exit, while presses
                // at 10000 and 12500 ms only show the toast twice.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    Constant.receiveMsgFlag = 0;
                    Constant.isExit = 1;
                    sp.setIsStart(true);
                    ExitApplication.getInstance().exit();
                }
                // Back is always consumed, so the default back handling never closes this screen;
                // leaving happens only through the exit branch.
                flag = true;
                break;

            default:
                // Every other key keeps the default handling.
                flag = super.onKeyDown(keyCode, event);
                break;


        }
        return flag;
    }

}
