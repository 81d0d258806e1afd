/*
 * Shows a school's fee income for a chosen period as a total and a pie chart, and lets the user
 * switch the period between a date range, a calendar month and a school term. Each period tab sets
 * the query type and moves the underline indicator. The month and term pickers start a request as
 * soon as a value is picked, while the date range needs the search button. getFeeNewTJ builds the
 * request from the shared fields type, month, year and semester plus the two date labels. Its
 * callback parses the six amounts into monthList in a fixed order, works out the net and total
 * income, and rebuilds the chart from that list. The last request object is also handed on to the
 * record list screen.
 */
package com.oblenix.app.activity.revise.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.oblenix.app.model.revise.FeeNewTJ;
import com.oblenix.app.model.revise.FeeNewTJResult;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 账单查询
 */
public class ReviseBillingRecordsActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.income)
    TextView income;
    @Bind(R.id.searchLayout)
    LinearLayout searchLayout;
    @Bind(R.id.dateForm)
    TextView dateForm;
    @Bind(R.id.dateTo)
    TextView dateTo;
    @Bind(R.id.monthLayout)
    LinearLayout monthLayout;
    @Bind(R.id.monthText)
    TextView monthText;
    @Bind(R.id.monthLine)
    View monthLine;
    @Bind(R.id.dateLayout)
    LinearLayout dateLayout;
    @Bind(R.id.dateLine)
    View dateLine;
    @Bind(R.id.dateText)
    TextView dateText;
    @Bind(R.id.termLayout)
    LinearLayout termLayout;
    @Bind(R.id.termText)
    TextView termText;
    @Bind(R.id.termLine)
    View termLine;
    @Bind(R.id.billRetail)
    TextView billRetail;
    @Bind(R.id.search)
    Button search;
    @Bind(R.id.searchDate)
    TextView searchDate;
    @Bind(R.id.chartLayout)
    LinearLayout chartLayout;
    @Bind(R.id.chart)
    PieChart chart;

    /**
     * Holds the parameters of the most recent request, which the record list screen receives as an
     * extra.
     */
    FeeNewTJ feeNewTJ;
    FeeNewTJResult feeNewTJResult;
    /**
     * Indexed by the query type: 0 month, 1 date range, 2 term.
     */
    View[] views;
    TimePickerView tpv;
    List<String> monthList;
    OptionsPickerView<String> pvOptions;
    private ArrayList<String> options1Items = new ArrayList<String>();
    ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    private ArrayList<Entry> entryArrayList;
    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy-MM");

    /**
     * Query type sent as selectType: 1 date range (the default), 0 month, 2 term.
     */
    byte type = 1;
    String month = "";
    String year = "";
    /**
     * Term half picked in the term picker: 0 for the first option and 1 for the second.
     */
    byte semester = 0;
    /**
     * Net income (total minus refunds) fills the income label, and the gross total fills the chart
     * centre.
     */
    float realIncomeMoney = 0;
    float totalIncomeMoney = 0;
    private Integer chartLength;
    /**
     * Order matches the order in which monthList is filled and the order of ColorArr, so index i
     * gives the label and colour for amount i.
     */
    String[] itemArr = {"退费", "现金", "微信支付", "pos机", "支付宝", "转账"};
    int[] ColorArr = {Color.parseColor("#FF006599"), Color.parseColor("#FFFF6666"), Color.parseColor("#FF0099CB"), Color.parseColor("#FF99CC33"),
            Color.parseColor("#FFFF9A66"), Color.parseColor("#FF9ACCCD")
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_billing_records_activity);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The array is built here, so changeLayoutState only works after onResume has run, which
        // is before any tap can reach it.
        views = new View[]{monthLine, dateLine, termLine};

    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("账单查询");
        mRight.setVisibility(View.GONE);
        // Both range ends start at today, so the first query in initData covers the current day
        // only.
        dateForm.setText(sdfDate.format(new Date()));
        dateTo.setText(sdfDate.format(new Date()));
        billRetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        billRetail.getPaint().setAntiAlias(true);//抗锯齿
        searchDate.setText(sdfDate.format(new Date()) + "至" + sdfDate.format(new Date()));
    }

    @Override
    protected void initData() {
        super.initData();
        monthList = new ArrayList<>();
        feeNewTJResult = new FeeNewTJResult();
        // A fresh list on each initData call, so the term years are not added twice to the same
        // list.
        options2Items = new ArrayList<ArrayList<String>>();
        initTermData();
        getFeeNewTJ();
    }

    @OnClick({R.id.left, R.id.dateLayout, R.id.dateForm, R.id.dateTo, R.id.search, R.id.monthLayout, R.id.termLayout, R.id.billRetail})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.dateLayout:
                // Only selects the date tab and opens or closes the range panel; no request is
                // sent until search is pressed.
                type = 1;
                changeLayoutState(1);
                if (!searchLayout.isShown()) {
                    searchLayout.setVisibility(View.VISIBLE);
                } else {
                    searchLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.dateForm:
                showSelectDate(dateForm);
                break;
            case R.id.dateTo:
                showSelectDate(dateTo);
                break;
            case R.id.search:
                // The summary label is updated before the range is checked, so it can show a
                // reversed range even when no request is sent.
                String from = dateForm.getText().toString();
                String to = dateTo.getText().toString();
                searchDate.setText(from + "至" + to);
                try {
                    // A zero difference is accepted, so a one-day range where both ends are the
                    // same day is valid.
                    if ((sdfDate.parse(to).getTime() - sdfDate.parse(from).getTime()) >= 0) {
                        getFeeNewTJ();
                    } else {
                        showToast("请输入正确的查询日期");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.monthLayout:
                // The month request is sent from the picker callback in showSelectMonth, not here.
                type = 0;
                changeLayoutState(0);
                showSelectMonth();
                searchLayout.setVisibility(View.GONE);
                break;
            case R.id.termLayout:
                type = 2;
                changeLayoutState(2);
                // Relies on pvOptions having been created in initTermData during onCreate.
                pvOptions.show();
                searchLayout.setVisibility(View.GONE);
                break;
            case R.id.billRetail:
                Intent intent = new Intent(context, ReviseBillingRecordsListActivity.class);
                // Passes the latest request, so the list screen uses whatever period and type were
                // queried last, not what is currently shown in the pickers.
                intent.putExtra("feeNewTJ", feeNewTJ);
                startActivity(intent);
                break;
        }
    }

    /**
     * Hides all three underlines and then shows only the one at the given index, so exactly one
     * tab is marked.
     */
    private void changeLayoutState(int index) {
        //改变布局按钮状态
        dateLine.setVisibility(View.INVISIBLE);
        monthLine.setVisibility(View.INVISIBLE);
        termLine.setVisibility(View.INVISIBLE);
        views[index].setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new request from the current screen state every time, and sends both date labels
     * whatever the type is.
     */
    private void getFeeNewTJ() {
        feeNewTJ = new FeeNewTJ();
        feeNewTJ.schGuid = sp.getSchGuid();
        feeNewTJ.begTime = dateForm.getText().toString();
        feeNewTJ.endTime = dateTo.getText().toString();
        feeNewTJ.selectType = type;
        feeNewTJ.month = month;
        feeNewTJ.semester = semester;
        feeNewTJ.year = year;
        progressShow("正在获取数据..");
        NetAPIManager.requestReturnStrPost(context, "FeeInfo/GetFeeNewTJ", feeNewTJ, new DataCallBack() {
            @Override
            public void processData(int what, String result, Object obj) {
                progressDismiss();
                // For any other result only the progress dialog is closed, and the income label
                // and chart keep their old values.
                if (what == 1 && obj != null) {
                    Log.e(TAG, "======gyq======" + obj);
                    if (!TextUtils.isEmpty((String) obj)) {
                        feeNewTJResult = JSON.parseObject((String) obj, FeeNewTJResult.class);
                        monthList.clear();
                        if (feeNewTJResult != null) {
                            // This order must match itemArr and ColorArr, because getPieData pairs
                            // them by index.
                            monthList.add(feeNewTJResult.refundMoney);
                            monthList.add(feeNewTJResult.cashMoney);
                            monthList.add(feeNewTJResult.weixinMoney);
                            monthList.add(feeNewTJResult.posMoney);
                            monthList.add(feeNewTJResult.zhifubaoMoney);
                            monthList.add(feeNewTJResult.bankMoney);
                            // Every amount field must be a numeric string, or parsing throws.
                            // Refunds are left out of the total and subtracted for the net.
                            // Example: cash 100, weixin 50, refund 20 gives total 150 and net 130.
                            BigDecimal total = new BigDecimal(feeNewTJResult.cashMoney).add(new BigDecimal(feeNewTJResult.weixinMoney)).add(new BigDecimal(feeNewTJResult.posMoney)).add(new BigDecimal(feeNewTJResult.zhifubaoMoney)).add(new BigDecimal(feeNewTJResult.bankMoney));
                            totalIncomeMoney = total.floatValue();
                            realIncomeMoney = total.subtract(new BigDecimal(feeNewTJResult.refundMoney)).floatValue();
                        } else {
                            realIncomeMoney = 0;
                            totalIncomeMoney = 0;
                        }
                        // Shows net income, so refunds reduce this figure but not the chart's
                        // centre total.
                        income.setText("" + realIncomeMoney);
                    } else {
                        monthList.clear();
                        realIncomeMoney = 0;
                        totalIncomeMoney = 0;
                        income.setText("" + realIncomeMoney);
                    }
                    // Rebuilt after every successful response; an empty response leaves monthList
                    // empty and gives a chart with no slices.
                    PieData mPieData = getPieData(4, 100);
                    showChart(chart, mPieData);
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only writes the picked date into the given label; no request is sent until search is
     * pressed.
     */
    private void showSelectDate(final TextView textView) {
        tpv = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        tpv.setTime(new Date());//设置默认值(在初始化之后)
        tpv.setCyclic(false);//设置是否循环
        tpv.setCancelable(true);//设置是否可取消
        tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                textView.setText(sdfDate.format(date));
            }
        });
        tpv.show();
    }

    /**
     * Picking a month stores it as yyyy-MM, for example "2024-03", and sends the request right
     * away.
     */
    private void showSelectMonth() {
        tpv = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH);//年月
        tpv.setTime(new Date());//设置默认值(在初始化之后)
        tpv.setCyclic(false);//设置是否循环
        tpv.setCancelable(true);//设置是否可取消
        tpv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                month = sdfMonth.format(date);
                searchDate.setText(month);
                getFeeNewTJ();
            }
        });
        tpv.show();
    }

    /**
     * Fills the term picker with school years from 2013 onward. Every year is paired with the same
     * two-item list of term halves, the first being 秋季 and the second 春季.
     */
    private void initTermData() {
        Calendar cal = Calendar.getInstance();
        int nowYear = cal.get(Calendar.YEAR);
        pvOptions = new OptionsPickerView<String>(context);

        ArrayList<String> options2ItemsTemp = new ArrayList<String>();
        options2ItemsTemp.add("秋季");
        options2ItemsTemp.add("春季");

        // The loop runs up to and including the next year; with nowYear 2024 it adds "2013-2014"
        // through "2025-2026", 13 entries.
        for (int i = 2013; i < nowYear + 2; i++) {
            options1Items.add(i + "-" + (i + 1));
            options2Items.add(options2ItemsTemp);
        }

        pvOptions.setPicker(options1Items, options2Items, true);
        pvOptions.setTitle("选择学期");
        pvOptions.setCyclic(false, false, true);

        // Preselects the entry three from the end and the second half; with 13 entries that is
        // index 10, "2023-2024", second option.
        pvOptions.setSelectOptions(options1Items.size() - 3, 1);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                year = options1Items.get(options1);
                // The option index becomes the semester code, and the label below reads 秋季 for 0
                // and 春季 otherwise.
                semester = (byte) option2;
                getFeeNewTJ();
                if (semester == 0) {
                    searchDate.setText(year + " 秋季");

                } else {
                    searchDate.setText(year + " 春季");
                }
            }
        });
    }

    /**
     * Sets the chart style, sets its data and starts its animation on each call, so every response
     * animates the chart again.
     */
    private void showChart(PieChart pieChart, PieData pieData) {
        pieChart.setHoleColor(Color.parseColor("#00FFFFFF"));
        pieChart.setHoleRadius(50);
        pieChart.setTransparentCircleRadius(54f);
        pieChart.setDescription("");
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90); // 初始旋转角度
        pieChart.setRotationEnabled(true); // 可以手动旋转
        pieChart.setUsePercentValues(false);  //不显示成百分比
        pieChart.setDrawSliceText(true);   //显示图形内容
        // Shows the gross total before refunds, with a plus sign in front.
        pieChart.setCenterText("+" + totalIncomeMoney + "\n收费合计");
        pieChart.setCenterTextSize(16);

        // 设置数据
        pieChart.setData(pieData);
        // 设置比例图
        Legend mLegend = pieChart.getLegend();
        // 设置显示位置,右偏移..
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);
        mLegend.setEnabled(false);
        pieChart.animateXY(1000, 1000);
    }

    /**
     * Turns monthList into chart data. Each positive amount becomes one slice, labelled with the
     * amount and its payment name and coloured by its index.
     */
    private PieData getPieData(int count, float range) {
        ArrayList<Integer> positionList = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<String>();

        ArrayList<Integer> colors = new ArrayList<>();

        for (int i = 0; i < monthList.size(); i++) {
            // Each entry must parse as a float. Zero or negative amounts get no slice, so their
            // labels and colours are skipped too.
            if (Float.parseFloat(monthList.get(i)) > 0) {
                positionList.add(i);
                String month = monthList.get(i);
                // Whenever a decimal point is present, trailing zeros past the first decimal are
                // dropped, so "12.50" becomes "12.5", "1500.00" "1500.0" and "12.55" stays.
                if (month.contains(".")) {
                    BigDecimal amount = new BigDecimal(month).stripTrailingZeros();
                    month = amount.setScale(Math.max(1, amount.scale())).toPlainString();
                }
                String showStr = month + "\n" + itemArr[i];
                // The refund label is the only one containing this text, so only the refund slice
                // gets a leading minus sign.
                if (showStr.contains("退费")) {
                    xValues.add("-" + showStr);
                } else {
                    xValues.add(showStr);
                }
                // Uses the original index i, not the slice position, so each payment kind keeps
                // its own colour even when earlier ones are skipped.
                colors.add(ColorArr[i]);
            }
        }

        // 每块等分显示
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < xValues.size(); i++) {
            // Every slice gets the same share, so the chart shows which kinds occurred, not their
            // relative size; with 3 slices each gets about 33.33.
            yValues.add(new Entry(100f / xValues.size(), i));
        }

        // y轴的数据集合
        PieDataSet pieDataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setColors(colors);
        pieDataSet.setValueTextSize(12);
        pieDataSet.setDrawValues(false);
        // Converts 5 density-independent pixels to pixels; at a densityDpi of 320 this gives 10.
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
        pieDataSet.setSelectionShift(px); // 选中态多出的长度
        return new PieData(xValues, pieDataSet);
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the rest of the teardown runs.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
