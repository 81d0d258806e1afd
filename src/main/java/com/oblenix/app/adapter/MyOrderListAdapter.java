/*
 * Binds a list of order maps to the rows of a mall order list. Each row shows the order number,
 * the amount paid, up to three product images, and a status label with up to three action buttons,
 * all chosen from orderType, isPay and dealState. The two action buttons and the delete button all
 * send clicks to one listener supplied from outside, and each button's tag holds the row position.
 * Tapping the row itself opens the order detail screen with the id, the order number and the
 * position. The caller's list is kept by reference: setGoodsList swaps it, the add, delete and set
 * methods change it in place, and each method refreshes the list.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.ShopMallOrderDetailActivity;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.view.RoundCornerImage;

import java.util.List;
import java.util.Map;

/**
 * 商场订单
 */
public class MyOrderListAdapter extends BaseAdapter {

    /**
     * Needed both to create the image views added to each row and to start the detail activity
     * when a row is tapped.
     */
    private Context context;
    /**
     * Held by reference, not copied, so addGoodsList, deleteItem and setItem also change the
     * caller's list. getView reads each map by key, so the keys it uses must be present.
     */
    private List<Map<String, Object>> orderList;
    private LayoutInflater inflater;
    /**
     * One listener shared by both action buttons and the delete button of every row. If it is
     * still null when rows are bound, those buttons get no click handler.
     */
    private View.OnClickListener mListener;

    public MyOrderListAdapter(Context context, List<Map<String, Object>> orderList) {
        this.context = context;
        this.orderList = orderList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return orderList.get(position);
    }

    /**
     * Ids are just positions, so an order's id changes when deleteItem shifts the rows after it.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Replaces the list reference rather than copying into it. Later add, delete and set calls act
     * on this new list.
     */
    public void setGoodsList(List<Map<String, Object>> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so that list must support addAll.
     */
    public void addGoodsList(List<Map<String, Object>> orderList) {
        this.orderList.addAll(orderList);
        notifyDataSetChanged();
    }

    /**
     * 删除某一项
     */
    public void deleteItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list. Rows after it move up
        // by one, and the refresh rebinds them so their button tags carry the new positions.
        orderList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 更新列表某一项
     */
    public void setItem(int position, Map<String, Object> orderList) {
        // Replaces one order map at a position that must already exist.
        this.orderList.set(position, orderList);
        notifyDataSetChanged();
    }

    /**
     * getView copies the current listener onto each button while binding. A later call reaches
     * only rows bound after it.
     */
    public void setOnClickListener(View.OnClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given. Its child views are looked up
        // once and kept in the tag, so a reused row skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_shopmall_myorder_item, null);
            holder.orderNo = (TextView) convertView.findViewById(R.id.orderNo);
            holder.orderState = (TextView) convertView.findViewById(R.id.orderState);
            holder.goodsImgLayout = (LinearLayout) convertView.findViewById(R.id.goodsImgLayout);
            holder.orderMoney = (TextView) convertView.findViewById(R.id.orderMoney);
            holder.orderCancel = (TextView) convertView.findViewById(R.id.orderCancel);
            holder.operaBtnOne = (Button) convertView.findViewById(R.id.operaBtnOne);
            holder.operaBtnTwo = (Button) convertView.findViewById(R.id.operaBtnTwo);
            holder.delBtn = (Button) convertView.findViewById(R.id.delBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // orderNo and orderAmount must be non-null, because toString() is called on them directly.
        holder.orderNo.setText("订单号:" + getItem(position).get("orderNo").toString());
        holder.orderMoney.setText("实际付款:￥" + getItem(position).get("orderAmount").toString());


        String orderImgs = getItem(position).get("orderImg").toString();
        orderImgs = orderImgs.replace("[\"", "");
        orderImgs = orderImgs.replace("\"]", "");
        orderImgs = orderImgs.replace("\\", "");
        String[] imgArr = orderImgs.split(",");

        // The row may be recycled from another order, so its old images are cleared before the new
        // ones are added.
        holder.goodsImgLayout.removeAllViews();
        // One params object is shared by every image view in the row: a fixed 200 by 200 pixels,
        // with a 10 pixel left margin set in the loop.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 200);
        System.out.println("图片数量" + imgArr.length);
        for (int i = 0; i < imgArr.length; i++) {
            // Only the first three images are shown. With five URLs, indexes 3 and 4 are skipped.
            if (i < 3) {
                RoundCornerImage iv = new RoundCornerImage(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                layoutParams.leftMargin = 10;
                holder.goodsImgLayout.addView(iv, layoutParams);
                BaseApplication.displayPictureImage(iv, imgArr[i]);
            }
        }

        // orderType and isPay must parse as integers, or parseInt throws. Type 0 orders never show
        // the cancelled marker, and their label and buttons depend on isPay alone, without reading
        // dealState.
        if (Integer.parseInt(getItem(position).get("orderType").toString()) == 0) {
            holder.orderCancel.setVisibility(View.GONE);
            if (Integer.parseInt(getItem(position).get("isPay").toString()) == 0) { //未支付
                holder.orderState.setText("未支付");
                holder.operaBtnOne.setVisibility(View.VISIBLE);
                holder.operaBtnOne.setText("支付");
                holder.operaBtnTwo.setVisibility(View.GONE);
                holder.delBtn.setVisibility(View.VISIBLE);
            } else { //已支付
                holder.orderState.setText("已支付");
                holder.operaBtnOne.setVisibility(View.GONE);
                holder.operaBtnTwo.setVisibility(View.GONE);
                holder.delBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // For other order types, an unpaid order with dealState 7 shows the cancelled marker
            // and only the delete button. Any other unpaid dealState offers the pay button.
            if (Integer.parseInt(getItem(position).get("isPay").toString()) == 0) { //未支付
                if (Integer.parseInt(getItem(position).get("dealState").toString()) == 7) { //已取消
                    holder.orderState.setText("已取消");
                    holder.operaBtnOne.setVisibility(View.GONE);
                    holder.operaBtnTwo.setVisibility(View.GONE);
                    holder.delBtn.setVisibility(View.VISIBLE);
                    holder.orderCancel.setVisibility(View.VISIBLE);
                } else {
                    holder.orderState.setText("未支付");
                    holder.operaBtnOne.setVisibility(View.VISIBLE);
                    holder.operaBtnOne.setText("支付");
                    holder.operaBtnTwo.setVisibility(View.GONE);
                    holder.delBtn.setVisibility(View.VISIBLE);
                    holder.orderCancel.setVisibility(View.GONE);
                }
            } else { //已支付
                // A paid order picks one of the dealState values 0 to 6 through separate checks.
                // Because the values differ, at most one block runs, and each matching block sets
                // the label and all four controls.
                if (Integer.parseInt(getItem(position).get("dealState").toString()) == 0) { //待发货
                    holder.orderState.setText("待发货");
                    holder.operaBtnOne.setVisibility(View.VISIBLE);
                    holder.operaBtnOne.setText("提醒发货");
                    holder.operaBtnTwo.setVisibility(View.GONE);
                    holder.delBtn.setVisibility(View.GONE);
                    holder.orderCancel.setVisibility(View.GONE);
                }
                if (Integer.parseInt(getItem(position).get("dealState").toString()) == 1) { //已发货
                    holder.orderState.setText("已发货");
                    holder.operaBtnOne.setVisibility(View.VISIBLE);
                    holder.operaBtnOne.setText("确认收货");
                    holder.operaBtnTwo.setVisibility(View.GONE);
                    holder.delBtn.setVisibility(View.GONE);
                    holder.orderCancel.setVisibility(View.GONE);
                }
                if (Integer.parseInt(getItem(position).get("dealState").toString()) == 2) { //已完成
                    holder.orderState.setText("已完成");
                    holder.operaBtnOne.setVisibility(View.GONE);
                    // The refund button appears on a completed order only when isInSevenDay is 1.
                    // Any other number hides it.
                    if (Integer.parseInt(getItem(position).get("isInSevenDay").toString()) == 1) {//7天内申请退款
                        holder.operaBtnTwo.setVisibility(View.VISIBLE);
                        holder.operaBtnTwo.setText("申请退款");
                    } else {
                        holder.operaBtnTwo.setVisibility(View.GONE);
                    }
                    holder.delBtn.setVisibility(View.VISIBLE);
                    holder.orderCancel.setVisibility(View.GONE);
                }
                if (Integer.parseInt(getItem(position).get("dealState").toString()) == 3) {  //申请退款
                    holder.orderState.setText("申请退款");
                    holder.operaBtnOne.setVisibility(View.GONE);
                    holder.operaBtnTwo.setVisibility(View.VISIBLE);
                    holder.operaBtnTwo.setText("取消退款");
                    holder.delBtn.setVisibility(View.GONE);
                    holder.orderCancel.setVisibility(View.GONE);
                }
                if (Integer.parseInt(getItem(position).get("dealState").toString()) == 4) {  //取消退款
                    holder.orderState.setText("取消退款");
                    holder.operaBtnOne.setVisibility(View.GONE);
                    holder.operaBtnTwo.setVisibility(View.GONE);
                    holder.delBtn.setVisibility(View.VISIBLE);
                    holder.orderCancel.setVisibility(View.GONE);
                }
                if (Integer.parseInt(getItem(position).get("dealState").toString()) == 5) {  //已退款
                    holder.orderState.setText("已退款");
                    holder.operaBtnOne.setVisibility(View.GONE);
                    holder.operaBtnTwo.setVisibility(View.GONE);
                    holder.delBtn.setVisibility(View.VISIBLE);
                    holder.orderCancel.setVisibility(View.GONE);
                }
                if (Integer.parseInt(getItem(position).get("dealState").toString()) == 6) {  //退款失败
                    holder.orderState.setText("退款失败");
                    holder.operaBtnOne.setVisibility(View.GONE);
                    holder.operaBtnTwo.setVisibility(View.VISIBLE);
                    holder.operaBtnTwo.setText("继续退款");
                    holder.delBtn.setVisibility(View.VISIBLE);
                    holder.orderCancel.setVisibility(View.GONE);
                }
            }
        }


        // The position in each button's tag lets the shared listener tell which order was clicked.
        // The tags are reset on every bind because a recycled row may have held another position.
        holder.operaBtnOne.setTag(position);
        holder.operaBtnOne.setOnClickListener(mListener);

        holder.operaBtnTwo.setTag(position);
        holder.operaBtnTwo.setOnClickListener(mListener);

        holder.delBtn.setTag(position);
        holder.delBtn.setOnClickListener(mListener);

        // A fresh listener is created each bind so that it captures this row's position. A missing
        // dealState, which orders of type 0 may lack, counts as not cancelled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已取消的订单不查看订单详情
                if (getItem(position).get("dealState") == null || Integer.parseInt(getItem(position).get("dealState").toString()) != 7) {
                    Intent intent = new Intent(context, ShopMallOrderDetailActivity.class);
                    intent.putExtra("id", getItem(position).get("id").toString());
                    intent.putExtra("orderNo", getItem(position).get("orderNo").toString());
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                } else {
                    ToastUtil.showToast("该订单已取消,无法查看详情");
                }
            }
        });
        return convertView;
    }


    /**
     * Holds the views of one inflated row, found once and stored as the row view's tag.
     */
    public class ViewHolder {
        private TextView orderNo;
        private TextView orderState;
        private LinearLayout goodsImgLayout;
        private TextView orderMoney;
        private TextView orderCancel;
        private Button operaBtnOne;
        private Button operaBtnTwo;
        private Button delBtn;


    }
}
