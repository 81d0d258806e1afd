/*
 * Lets the user choose how much account balance to deduct from an order. initData reads maxMoney,
 * maxMoneyService and selectMoney from the intent and fills the labels with two-decimal amounts.
 * It also installs CashierInputFilter on the amount field, adds a watcher that copies the typed
 * value into maxMoneyView, and then prefills the field. On submit the value is parsed and must lie
 * between 0 and maxMoney. A valid value is posted on the default EventBus as the string "account_"
 * plus the value, and the screen closes. CashierInputFilter limits typing to digits and one
 * decimal point with at most two decimals.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviseSAccountDiscountActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.desc)
    TextView desc;
    @Bind(R.id.num)
    EditText num;
    @Bind(R.id.submit)
    Button submit;
    @Bind(R.id.maxPoint)
    TextView maxPointView;
    @Bind(R.id.maxMoney)
    TextView maxMoneyView;

    @Bind(R.id.tip)
    TextView tip;
    /**
     * All three amounts stay 0 when the matching intent extra is absent.
     */
    double maxMoney = 0;
    double maxMoneyService = 0;
    double selectMoney=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_account_discount);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        maxMoney = getIntent().getDoubleExtra("maxMoney", 0);
        maxMoneyService = getIntent().getDoubleExtra("maxMoneyService", 0);
        selectMoney = getIntent().getDoubleExtra("selectMoney", 0);
        mTitle.setText("账户抵扣");
        maxPointView.setText("抵扣金额");
        // The "#0.00" format always shows two decimals, e.g. 5 becomes "5.00" and 0.456 becomes
        // "0.46".
        maxMoneyView.setText(new DecimalFormat("#0.00").format(maxMoney));

        tip.setText("您本次最多可使用账户余额抵扣" + new DecimalFormat("#0.00").format(maxMoney) + "元");
        desc.setText("账户抵扣说明\n" +
                "1.账户余额可按1:1的比例抵扣订单金额\n" +
                "2.每笔订单使用账户抵扣金额不得超过" + new DecimalFormat("#0.00").format(maxMoneyService) + "元\n" +
                "3.未付款订单，取消订单可退还已抵扣的账户金额\n" +
                "4.已付款订单，退款不予退还已抵扣的账户金额");
        // Filters also apply to setText, so the prefill below passes through CashierInputFilter
        // too.
        InputFilter[] is = {new CashierInputFilter()};
        num.setFilters(is);
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the parsed double, not the two-decimal form, e.g. "12.50" shows "12.5".
                // The prefill below fires this too, so maxMoneyView then shows the prefilled
                // value.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    double money = Double.parseDouble(s.toString().trim());
                    maxMoneyView.setText("" + money);
                }
            }
        });
        // A selectMoney of 0, which is the default for a missing extra, takes the first branch and
        // shows "0.00".
        if (selectMoney>-1){
            num.setText(new DecimalFormat("#0.00").format(selectMoney));
        }else{
            num.setText(new DecimalFormat("#0.00").format(maxMoney));
        }

    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("账户抵扣");
        mRight.setText("");
        mRight.setVisibility(View.GONE);
    }

    @OnClick({R.id.left, R.id.submit})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.submit:
                // Example: "12.50" with maxMoney 20 posts "account_12.5"; "25" fails the range
                // check and only shows a toast.
                if (!TextUtils.isEmpty(num.getText().toString().trim())) {
                    double numInt = Double.parseDouble(num.getText().toString().trim());
                    if (!(numInt >= 0 && numInt <= maxMoney)) {
                        showToast("账户金额不合法");
                    } else {
                        EventBus.getDefault().post("account_" + numInt);
                        onBackPressed();
                    }
                } else {
                    this.finish();
                    showToast("请输入正确的抵扣数");
                }
                break;
        }

    }

    /**
     * Accepts only digit runs; the empty string also matches and returns true.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    class CashierInputFilter implements InputFilter {
        /**
         * Matches any run of digits and points, including the empty string.
         */
        Pattern mPattern;//只能输入数字和小数点的正则表达式

        private static final int POINTER_LENGTH = 2;//小数点后面最多两位
        private static final String POINTER = ".";//小数点
        private static final String ZERO = "0";//0
        private static final int MAX_VALUE = Integer.MAX_VALUE;//最大输入值
        public CashierInputFilter() {
            mPattern = Pattern.compile("([0-9]|\\.)*");
        }


        /**
         * @param source 输入的文字
         * @param start  输入-0，删除-0
         * @param end    输入-文字的长度，删除-0
         * @param dest   原先显示的内容
         * @param dstart 被替换区域的开始位置
         * @param dend   被替换区域的结束位置
         * @return 替换后的文字
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Returning "" rejects the typed text, and returning dest.subSequence(dstart, dend)
            // keeps the old text in that range.
            String sourceText = source.toString();
            String destText = dest.toString();
            Matcher matcher = null;

            // An empty source is a deletion. Deleting the first character of "5.3" returns "0",
            // giving "0.3" rather than ".3"; any other deletion goes ahead.
            if (TextUtils.isEmpty(sourceText)) {
                if (dstart == 0 && destText.indexOf(POINTER) == 1) {
                    return ZERO;
                } else {
                    return "";
                }
            } else {
                //验证输入的内容
                 matcher = mPattern.matcher(source);
            }

            // Without a point in the field yet, characters outside digits and points are rejected,
            // and a "." typed at the start becomes "0.".
            if (!destText.contains(POINTER)) {
                if (!matcher.matches()) {
                    return "";
                } else {
                    //第一个不能输入小数点
                    if (POINTER.equals(source) && dstart == 0) {
                        return ZERO + POINTER;
                    }
                }
            } else {
                if (!matcher.matches()) {
                    return "";
                } else {
                    if (POINTER.equals(source)) {
                        //已经有小数点，不能再输入
                        return "";
                    } else {
                        //截取长度判断
                        int mLength = destText.indexOf(".");
                        // With "12.34" the point is at 2 and 5 - 2 = 3 > 2, so typing after the
                        // point is rejected while typing before it is allowed. "12.3" gives 2, so
                        // one more decimal is allowed.
                        if(destText.trim().length()-mLength>2 && dstart>mLength){
                            return "";
                        }
                    }
                }
            }

            //最大值拦截
            try {
                // Checked on the text as it would read after the edit: the typed text replaces
                // dstart..dend.
                if (Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dend)) > MAX_VALUE) {
                    return dest.subSequence(dstart, dend);
                }
            } catch (NumberFormatException e) {
                // Text that does not parse as a number, such as a lone ".", also keeps the old
                // text.
                return dest.subSequence(dstart, dend);
            }

            // The typed text replaces the range dstart..dend.
            return sourceText;
        }
    }
}
