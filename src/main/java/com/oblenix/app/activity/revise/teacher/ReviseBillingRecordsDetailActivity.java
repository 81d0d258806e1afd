/*
 * Shows one billing record in detail: onCreate sets the layout, binds the views, fills the title
 * bar and starts a GET for the record whose guid came in the launching Intent. The callback parses
 * the JSON reply and inflates one row per fee item into dataLayout. It sums the receivable and
 * paid amounts with BigDecimal and fills the header fields: school, term label, pay time, padded
 * serial number, totals and payer. All of this work touches bound views, which is why
 * ButterKnife.bind comes before initView and initData.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.FeeNewRecordDetail;
import com.oblenix.app.model.revise.FeeNewRecordSubDatail;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import java.math.BigDecimal;

public class ReviseBillingRecordsDetailActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.schoolName)
    TextView schoolName;      //学校名
    @Bind(R.id.time)
    TextView time;           //缴费时间
    @Bind(R.id.paid)
    TextView paid;           //实缴
    @Bind(R.id.num)
    TextView num;            //编号
    @Bind(R.id.feeName)
    TextView feeName;        //学期收费明细
    @Bind(R.id.dataLayout)
    LinearLayout dataLayout;
    @Bind(R.id.total)
    TextView total;         //数量
    @Bind(R.id.receivables)
    TextView receivables;      //应收
    @Bind(R.id.item)
    TextView item;            //缴费项目
    @Bind(R.id.name)
    TextView name;            //缴费人姓名


    FeeNewRecordDetail feeNewRecordDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_bill_recored_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        getRecordsDetail();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("帐单明细");
        mRight.setVisibility(View.GONE);        //隐藏右侧按钮
    }

    @OnClick({R.id.left})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 获取收费记录列表详情
     */
    private void getRecordsDetail() {
        // The list screen puts this guid extra when a row is tapped; it is sent as the request
        // parameter.
        Intent intent = getIntent();
        String param = intent.getStringExtra("guid");
        progressShow("正在加载数据..");
        NetAPIManager.requestReturnStrGet(context, "FeeInfo/GetFeeNewRecordModel/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object recordDetailJson) {
                // The progress dialog closes before any check, so it also goes away on failure
                // codes and empty replies, and in those cases nothing on screen changes.
                progressDismiss();
                if (code == 1) {
                    if (recordDetailJson != null) {
                        feeNewRecordDetail = JSON.parseObject((String) recordDetailJson, FeeNewRecordDetail.class);
                        BigDecimal receivable = BigDecimal.ZERO;       //应收
                        BigDecimal paidIn = BigDecimal.ZERO;           //实缴
                        // Clearing first keeps rows from an earlier response from staying in the
                        // layout.
                        dataLayout.removeAllViews();
                        if (feeNewRecordDetail != null) {
                            // With a null feeList no rows are added and both sums stay zero, so
                            // the amounts below show 0.0 and total keeps its earlier text.
                            if (feeNewRecordDetail.feeList != null) {
                                for (int i = 0; i < feeNewRecordDetail.feeList.size(); i++) {
                                    // Each row is inflated with dataLayout as parent for its
                                    // layout params but is attached only by addView below; its
                                    // item, receivables and paid views are looked up inside child,
                                    // so they are separate from the header fields of the same
                                    // names.
                                    View child = LayoutInflater.from(context).inflate(R.layout.item_of_bill_record_detail, dataLayout, false);
                                    final FeeNewRecordSubDatail subDatail = feeNewRecordDetail.feeList.get(i);
                                    TextView item = (TextView) child.findViewById(R.id.item);
                                    TextView receivables = (TextView) child.findViewById(R.id.receivables);
                                    TextView paid = (TextView) child.findViewById(R.id.paid);
                                    item.setText(subDatail.feeName);
                                    receivables.setText(subDatail.totalMoney);
                                    paid.setText(subDatail.realMoney);
                                    dataLayout.addView(child);
                                    // Each totalMoney and realMoney must be a numeric string. The
                                    // row shows the text unchanged, and the total adds it exactly.
                                    receivable = receivable.add(new BigDecimal(subDatail.totalMoney));
                                    paidIn = paidIn.add(new BigDecimal(subDatail.realMoney));
                                }
                                // The count comes from feeList size, so three fee items show as 3
                                // followed by the item-count suffix.
                                total.setText(feeNewRecordDetail.feeList.size() + "项");
                            }
                            schoolName.setText(feeNewRecordDetail.schName);
                            // semester 0 picks the autumn-term label and any other value the
                            // spring-term label, each prefixed with year.
                            if (feeNewRecordDetail.semester == 0) {
                                feeName.setText(feeNewRecordDetail.year + "秋季学期收费明细");
                            } else {
                                feeName.setText(feeNewRecordDetail.year + "春季学期收费明细");
                            }
                            time.setText(feeNewRecordDetail.payTimeStr);
                            // The serial number is left-padded with zeros to eight digits: 42 has
                            // length 2, so six zeros are prepended, giving 00000042; a number of
                            // eight or more digits gets no padding.
                            String math = feeNewRecordDetail.serialNum + "";
                            final int mathLength = (feeNewRecordDetail.serialNum + "").length();
                            for (int j = 0; j < 8 - mathLength; j++) {
                                math = "0" + math;
                            }
                            // origin picks the letter prefix, L for 0, W for 1 and A for 2, as in
                            // L00000042; any other value leaves num unchanged.
                            if (feeNewRecordDetail.origin == 0) {
                                num.setText("L" + math);
                            } else if (feeNewRecordDetail.origin == 1) {
                                num.setText("W" + math);
                            } else if (feeNewRecordDetail.origin == 2) {
                                num.setText("A" + math);
                            }
                            // The exact BigDecimal sums are converted to float for display, so
                            // 12.50 plus 7.50 shows as 20.0.
                            receivables.setText("" + receivable.floatValue());
                            paid.setText("" + paidIn.floatValue());
                            // The payer shows as the user name followed by the class name in
                            // brackets, as in name[class].
                            name.setText(feeNewRecordDetail.userName + "[" + feeNewRecordDetail.clsName + "]");
                        }
                    }
                }
            }
        });
    }
}
