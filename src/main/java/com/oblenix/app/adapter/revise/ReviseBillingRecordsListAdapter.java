/*
 * Shows fee payment records, one row per FeeNewRecordResult, with the amount due, payment state,
 * payer and class, cash amount, one non-cash payment line, and the year with its season. getView
 * reuses rows through a ButterKnife-bound holder kept in the view tag and rebuilds every text from
 * the record on each bind.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.FeeNewRecordResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录
 */
public class ReviseBillingRecordsListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<FeeNewRecordResult> list;
    ArrayList<String> photoList;
    ArrayList<String> timeList;

    public ReviseBillingRecordsListAdapter(Context mContext, List<FeeNewRecordResult> list) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_of_bill_record_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FeeNewRecordResult item = list.get(position);
        viewHolder.total.setText("应收:￥" + item.totalMoney);
        // An isPay of 1 shows paid, and any other value shows unpaid.
        if (item.isPay == 1) {
            viewHolder.state.setText("已支付");
        }else
        {
            viewHolder.state.setText("未支付");
        }

        // Left-pads the serial number with zeros to eight characters, e.g. 123 becomes "00000123".
        // The loop bound uses the unpadded length, so it runs 8 minus that length times, and not
        // at all for serials of eight or more digits.
        String areaCode = "" + item.serialNum;
        for (int i = 0; i < 8 - ("" + item.serialNum).length(); i++) {
            areaCode = "0" + areaCode;
        }
        // This view shows the user name followed by the class name in square brackets.
        viewHolder.serialNum.setText(item.userName+"["+item.clsName+"]");
        viewHolder.cash.setText("现金:￥" + item.cashMoney);
        // Only the first positive amount is shown, checked in the order card, bank transfer,
        // Alipay, WeChat; e.g. posMoney "0" with bankMoney "50" shows the transfer line.
        // Float.parseFloat throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so every field reached must hold a number.
        if (Float.parseFloat(item.posMoney)>0)
        {
            viewHolder.pos.setText("刷卡:￥" + item.posMoney);
        }else if (Float.parseFloat(item.bankMoney)>0)
        {
            viewHolder.pos.setText("转账:￥" + item.bankMoney);
        }else if (Float.parseFloat(item.zhifubaoMoney)>0)
        {
            viewHolder.pos.setText("支付宝:￥" + item.zhifubaoMoney);
        }else if (Float.parseFloat(item.weixinMoney)>0)
        {
            viewHolder.pos.setText("微信:￥" + item.weixinMoney);
        }else
        {
            viewHolder.pos.setText("");
        }

        // Any semester value other than 0 is labelled spring.
        if (item.semester==0)
        {
            //秋季
            viewHolder.date.setText("缴纳年份:"+item.year+" 秋季");
        } else
        {
            viewHolder.date.setText("缴纳年份:"+item.year+" 春季");
        }

        return convertView;
    }

    /**
     * ButterKnife fills these fields in the constructor, and all six ids must exist in the row
     * layout or binding fails.
     */
    static class ViewHolder {
        @Bind(R.id.total)
        TextView total;
        @Bind(R.id.serialNum)
        TextView serialNum;
        @Bind(R.id.cash)
        TextView cash;
        @Bind(R.id.state)
        TextView state;
        @Bind(R.id.pos)
        TextView pos;
        @Bind(R.id.date)
        TextView date;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
