/*
 * Binds MyPrize records to rows that show the prize image and name, a prefix built from the prize
 * type and issue number, optional courier and contact lines, and a status label chosen by
 * dealState from 0 to 10. Only records in state 0 show the update control. Its clicks go to a
 * listener supplied from outside, with the row position in the tag. The list is held by reference;
 * deleteAll, addMyPirzeList and setMyPrize change it in place, and setMyPirzeList swaps it.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.MyPrize;

import java.util.List;

public class MyPrizeAdapter extends BaseAdapter {
    private Context context;
    private List<MyPrize> myPrizeList;
    private LayoutInflater inflater;
    /**
     * Shared by the update control of every row and attached again on each bind.
     */
    private View.OnClickListener mListener;

    public MyPrizeAdapter(Context context, List<MyPrize> myPrizeList) {
        this.context = context;
        this.myPrizeList = myPrizeList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myPrizeList.size();
    }

    @Override
    public MyPrize getItem(int position) {
        return myPrizeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_integralparadise_myprize_item, null);
            holder.prizeImg = (ImageView) convertView.findViewById(R.id.prizeImg);
            holder.prizeName = (TextView) convertView.findViewById(R.id.prizeName);
            holder.dealState = (TextView) convertView.findViewById(R.id.dealState);
            holder.dealTime = (TextView) convertView.findViewById(R.id.dealTime);
            holder.No = (TextView) convertView.findViewById(R.id.No);
            holder.Courier = (TextView) convertView.findViewById(R.id.Courier);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.update = (TextView) convertView.findViewById(R.id.update);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BaseApplication.displayPictureImage(holder.prizeImg, getItem(position).getPrizeImg());
        holder.prizeName.setText(getItem(position).getPrizeName());

        // The prefix names the prize source for types 0 to 3, and any other type leaves it empty.
        // It is shown in the No view, not in the name.
        String preStr = "";
        switch (getItem(position).getType()) {
            case 0:
                preStr = "【礼品兑换】";
                break;
            case 1:
                preStr = "【幸运转盘】";
                break;
            case 2:
                preStr = "【一起来玩】";
                break;
            case 3:
                preStr = "【趣味竞猜】";
                break;
        }

        // The issue number is added only if it is non-null, not the text "null" and not empty. For
        // example, type 1 with issue 12 gives 【幸运转盘】第12期 followed by two spaces.
        if (getItem(position).getNo() != null && !getItem(position).getNo().equals("null") && getItem(position).getNo().length() > 0) {
            preStr += "第" + getItem(position).getNo() + "期  ";
        }


        // Courier details show only when they pass the same three tests and the record is not in
        // state 10. Otherwise the view is hidden, so a recycled row drops its old text.
        if (getItem(position).getCourier() != null && !getItem(position).getCourier().equals("null") && getItem(position).getCourier().length() > 0 && getItem(position).getDealState() != 10) {
            holder.Courier.setVisibility(View.VISIBLE);
            holder.Courier.setText("快递信息: " + getItem(position).getCourier());
        } else {
            holder.Courier.setVisibility(View.GONE);
        }
        // The line shows if either field is non-null. A missing one is left out of the text.
        if (getItem(position).getPhone() != null || getItem(position).getAddress() != null) {
            // State 10 hides the contact line even when an address or phone is present.
            if (getItem(position).getDealState() != 10) {
                holder.address.setText("联系方式: " + (getItem(position).getAddress() != null ? getItem(position).getAddress() : "") + " " + (getItem(position).getPhone() != null ? getItem(position).getPhone() : ""));
                holder.address.setVisibility(View.VISIBLE);
            } else {
                holder.address.setVisibility(View.GONE);

            }
        } else {
            holder.address.setVisibility(View.GONE);
        }
        // States 1 to 9 differ only in their label: each shows the prefix alone in No, plus the
        // deal time. State 0 instead adds the creation time to the prefix and clears the deal
        // time, and state 10 hides No.
        switch (getItem(position).getDealState()) {
            case 0:
                holder.dealState.setText("未处理");
                holder.No.setVisibility(View.VISIBLE);
                holder.No.setText(preStr + getItem(position).getCreateTime()); //作为未处理下的时间
                holder.dealTime.setText("");
                break;
            case 1:
                holder.dealState.setText("物流快递中");
                holder.No.setVisibility(View.VISIBLE);
                holder.No.setText(preStr);
                holder.dealTime.setText(getItem(position).getDealTime());
                break;
            case 2:
                holder.dealState.setText("物流快递成功");
                holder.No.setVisibility(View.VISIBLE);
                holder.No.setText(preStr);
                holder.dealTime.setText(getItem(position).getDealTime());
                break;
            case 3:
                holder.dealState.setText("物流快递失败");
                holder.No.setVisibility(View.VISIBLE);
                holder.No.setText(preStr);
                holder.dealTime.setText(getItem(position).getDealTime());
                break;
            case 4:
                holder.dealState.setText("用户自取中");
                holder.No.setVisibility(View.VISIBLE);
                holder.No.setText(preStr);
                holder.dealTime.setText(getItem(position).getDealTime());
                break;
            case 5:
                holder.dealState.setText("用户自取成功");
                holder.No.setVisibility(View.VISIBLE);
                holder.No.setText(preStr);
                holder.dealTime.setText(getItem(position).getDealTime());
                break;
            case 6:
                holder.dealState.setText("用户自取失败");
                holder.No.setVisibility(View.VISIBLE);
                holder.No.setText(preStr);
                holder.dealTime.setText(getItem(position).getDealTime());
                break;
            case 7:
                holder.dealState.setText("人工派送中");
                holder.No.setVisibility(View.VISIBLE);
                holder.No.setText(preStr);
                holder.dealTime.setText(getItem(position).getDealTime());
                break;
            case 8:
                holder.dealState.setText("人工派送失败");
                holder.No.setText(preStr);
                holder.No.setVisibility(View.VISIBLE);
                holder.dealTime.setText(getItem(position).getDealTime());
                break;
            case 9:
                holder.dealState.setText("人工派送成功");
                holder.No.setVisibility(View.VISIBLE);
                holder.No.setText(preStr);
                holder.dealTime.setText(getItem(position).getDealTime());
                break;
            case 10:
                holder.dealState.setText("已结束");
                holder.No.setVisibility(View.GONE);
                holder.dealTime.setText(getItem(position).getDealTime());
        }
        // Only records in state 0 show the update control.
        if (getItem(position).getDealState() == 0) {
            holder.update.setVisibility(View.VISIBLE);
        } else {
            holder.update.setVisibility(View.GONE);
        }

        // The position in the tag lets the shared listener find the record. It is set on every
        // bind because the view may be recycled.
        holder.update.setTag(position);
        holder.update.setOnClickListener(mListener);
        return convertView;
    }

    /**
     * Views of one row, found once when the row is inflated and kept as its tag.
     */
    public class ViewHolder {
        TextView prizeName;
        ImageView prizeImg;
        TextView dealTime;
        TextView dealState;
        TextView address;
        TextView No;
        TextView update;
        TextView Courier;
    }

    /**
     * Empties the held list itself, which is the caller's list if that list was passed in
     * directly.
     */
    public void deleteAll() {
        myPrizeList.clear();
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference, and later add and delete calls act on it.
     */
    public void setMyPirzeList(List<MyPrize> list) {
        this.myPrizeList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so the held list must support addAll.
     */
    public void addMyPirzeList(List<MyPrize> list) {
        this.myPrizeList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;

    }

    // 更新第几项
    public void setMyPrize(int position, MyPrize status) {
        // Replaces the record at an existing position. A position out of range throws
        // IndexOutOfBoundsException.
        myPrizeList.set(position, status);
        this.notifyDataSetChanged();
    }


}
