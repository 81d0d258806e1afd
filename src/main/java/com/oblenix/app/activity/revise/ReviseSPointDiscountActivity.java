/*
 * Lets the user choose how many points to spend as a discount, previews the money they cover, and
 * hands the choice back. initData reads the limits and the conversion rate from the intent, fills
 * the labels and attaches a watcher that refreshes the preview as the user types. It then prefills
 * the input, which fires the watcher once. click checks the input against maxPoints and, if it
 * passes, posts it as a string on the default EventBus before closing.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReviseSPointDiscountActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;

    @Bind(R.id.num)
    EditText num;
    @Bind(R.id.submit)
    Button submit;

    //最大/限制积分
    double maxPoints = 0;

    //积分-金额换算比例
    double pointsToMoney = 0;

    //最大使用抵扣金额
    double maxMoneyService;

    //选择的积分
    int selectPoints = 0;

    @Bind(R.id.maxPoint)
    TextView maxPointView;
    @Bind(R.id.maxMoney)
    TextView maxMoneyView;
    @Bind(R.id.tip)
    TextView tip;
    @Bind(R.id.desc)
    TextView desc;
    DecimalFormat decimalFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_points_discount);
        // Binding must come before initView and initData, because both write to the bound fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        // FLOOR truncates money to two decimals instead of rounding, as the rule in desc states:
        // 2.569 is shown as 2.56.
        decimalFormat = new DecimalFormat("#0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        maxPoints = getIntent().getDoubleExtra("maxPoints", 0);
        // The rate arrives as an int extra and is stored in a double. pointsToMoney * 100 is the
        // number of points per yuan, so a rate of 1 means 100 points buy 1 yuan.
        pointsToMoney = getIntent().getIntExtra("pointsToMoney", 0);
        maxMoneyService = getIntent().getDoubleExtra("maxMoneyService", 0);
        // A value above 0 prefills the input. A value of 0 makes the input fall back to maxPoints
        // truncated to int.
        selectPoints = (int) getIntent().getDoubleExtra("selectPoints", 0);


        mTitle.setText("积分抵扣");

        Log.i(TAG, "====maxMoney=" + maxPoints);
        Log.i(TAG, "====pointsToMoney=" + pointsToMoney);
        maxPointView.setText("消耗" + new DecimalFormat("#0").format(maxPoints) + "积分可抵扣");
        // Worked example: maxPoints 250 at rate 1 gives 250 / 100 = 2.50.
        maxMoneyView.setText(decimalFormat.format(maxPoints / (pointsToMoney * 100)));

        tip.setText("您本次最多可使用" + new DecimalFormat("#0").format(maxPoints) + "积分抵扣" + decimalFormat.format(maxPoints / (pointsToMoney * 100)) + "元");

        desc.setText("积分抵扣说明\n1."
                + (int) (pointsToMoney * 100)
                + "积分可抵扣1元，抵扣金额精确到小数点后两位即可(不进行四舍五入)\n2."
                + "每笔订单使用积分抵扣金额不得超过" + decimalFormat.format(maxMoneyService) + "元"
                + "\n3.未付款订单，取消订单可退还已使用积分\n4.已付款订单，退款不予退还已使用积分");

        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty input resets the preview to zero. Text that is not all digits, or that
                // parses to 0, leaves both labels as they were.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    if (isNumeric(editable.toString().trim())) {
                        // Digits only, read as a double so values beyond the long range
                        // still parse.
                        double numInt = Double.parseDouble(editable.toString().trim());
                        if (numInt > 0) {
                            double point = Double.parseDouble(editable.toString().trim());
                            maxPointView.setText("消耗" + new DecimalFormat("#0").format(point) + "积分可抵扣");
                            maxMoneyView.setText(decimalFormat.format(point / (pointsToMoney * 100)));
                        }
                    }
                } else {
                    maxPointView.setText("消耗0积分可抵扣");
                    maxMoneyView.setText("0.00");
                }
            }
        });

        // setText runs after the watcher is attached, so the watcher recomputes both labels from
        // the prefilled value and overwrites the ones set above.
        if (selectPoints > 0) {
            num.setText(selectPoints + "");
        } else {
            num.setText(((int) maxPoints) + "");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mTitle.setText("积分抵扣");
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
                // Empty input closes the screen with a toast and posts nothing. Non-digit input,
                // and values outside 0 to maxPoints inclusive, keep the screen open with an error
                // toast.
                if (!TextUtils.isEmpty(num.getText().toString().trim())) {
                    if (isNumeric(num.getText().toString().trim())) {
                        // Read as a double, as in the watcher, so values beyond the long range
                        // are refused instead of making parseLong throw.
                        double numInt = Double.parseDouble(num.getText().toString().trim());
                        if (numInt >= 0 && numInt <= maxPoints) {
                            // With maxPoints 500 and input 300, the receiver gets the string
                            // point_300. The double is truncated to long for the message.
                            EventBus.getDefault().post("point_" + (long) numInt);
                            onBackPressed();
                        } else {
                            showToast("抵扣积分不合法");
                        }
                    } else {
                        showToast("抵扣积分输入不合法");
                    }
                } else {
                    finish();
                    showToast("请输入正确的抵扣数");
                }
                break;
        }
    }

    // 判断是否只含数字
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
