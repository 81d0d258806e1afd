/*
 * Backs a list of shop orders: each row shows the order number, the amount, a status label and up
 * to two action buttons, plus one nested row per item in the order. The label and buttons come
 * from two fields together: isPay, then dealState. Clicks are routed by the button's visible text,
 * so the labels set in getView and the cases in MyClickListener must match exactly. Some actions
 * open another screen and others call the server. After a server success, a delete removes the row
 * locally, while the other calls post "shop_refresh_order" on the default EventBus and leave the
 * list as is. The constructor loads a cached support contact, which only remindShip uses.
 */
package com.oblenix.app.adapter.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.RevisePayWayActivity;
import com.oblenix.app.activity.revise.ReviseSNotCommentActivity;
import com.oblenix.app.activity.revise.ReviseSRefundActivity;
import com.oblenix.app.model.revise.KeFuContact;
import com.oblenix.app.model.revise.SOrder;
import com.oblenix.app.model.revise.SOrderBody;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviseSOrderAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy, so deleteOrder's removal also changes the
     * caller's list.
     */
    private List<SOrder> list;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Opened on the "saveUser" preferences; its getGuid() supplies the user guid that most
     * requests send.
     */
    protected SharePreferenceUtil sp = null;

    /**
     * Shown before each request, then dismissed at the start of its callback, whatever the result.
     */
    ProgressUtil progressUtil;

    /**
     * The last contact with type 1 in the cached file; it stays null when the file is absent or
     * has no such entry, and then remindShip refuses to send.
     */
    private KeFuContact kefuContact;

    public ReviseSOrderAdapter(Context context, List<SOrder> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        sp = new SharePreferenceUtil(context, "saveUser");
        progressUtil = new ProgressUtil(context);
        // Points to "GetKeFuContacts" under the app files directory, in a folder named by the
        // agent guid. The read below rebuilds the same path.
        File file = new File(context.getFilesDir().getAbsoluteFile() + "/" + BaseApplication.getSP().getAgentGuid() + "/GetKeFuContacts");
        // kefu
        if(file.exists()) {
            String kefu = FileUtil.readFile(context.getFilesDir().getAbsolutePath() +
                    "/" + BaseApplication.getSP().getAgentGuid() + "/" + "GetKeFuContacts");
            ArrayList<KeFuContact> kefuContacts = (ArrayList<KeFuContact>) JSON.parseArray(kefu, KeFuContact.class);
            // If parsing gives null, the loop runs over an empty list. Every type-1 match
            // overwrites the field, so the last one in the file wins.
            for(KeFuContact contact : kefuContacts != null ? kefuContacts : new ArrayList<KeFuContact>()) {
                if(contact.type == 1) {
                    kefuContact = contact;
                }
            }
        }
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
        // Uses the row position as the id, so ids change whenever rows shift, for example after
        // deleteOrder removes one.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("===", "getView");

        // Recycled rows reuse their cached ViewHolder from the view tag. Because of this, the code
        // below sets the visibility of both button layouts on each branch it takes; otherwise a
        // reused row would keep the last order's buttons.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.revise_listview_item_s_order, parent, false);
            viewHolder.orderId = (TextView) convertView.findViewById(R.id.orderId);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.operateLayout1 = (LinearLayout) convertView.findViewById(R.id.operateLayout1);
            viewHolder.operateText1 = (TextView) convertView.findViewById(R.id.operateText1);
            viewHolder.operateLayout2 = (LinearLayout) convertView.findViewById(R.id.operateLayout2);
            viewHolder.operateText2 = (TextView) convertView.findViewById(R.id.operateText2);
            viewHolder.goodLayout = (LinearLayout) convertView.findViewById(R.id.goodLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SOrder sOrder = list.get(position);
        viewHolder.orderId.setText(sOrder.orderNo);
        // Always shows two decimals: 12.5 becomes "¥12.50" and 0 becomes "¥0.00".
        viewHolder.price.setText("¥" + new DecimalFormat("#0.00").format(sOrder.orderAmount));

        // Unpaid orders: dealState 7 (timed out) and 8 (cancelled) offer only delete. Any other
        // value offers cancel and pay.
        if(sOrder.isPay == 0) {
            if (sOrder.dealState == 7) {
                viewHolder.state.setText("超时自动取消");
                viewHolder.operateLayout1.setVisibility(View.VISIBLE);
                viewHolder.operateLayout2.setVisibility(View.GONE);
                viewHolder.operateText1.setText("删除订单");
            } else if (sOrder.dealState == 8) {
                viewHolder.state.setText("已取消");
                viewHolder.operateLayout1.setVisibility(View.VISIBLE);
                viewHolder.operateLayout2.setVisibility(View.GONE);
                viewHolder.operateText1.setText("删除订单");
            }  else {
                viewHolder.state.setText("待付款");
                viewHolder.operateLayout1.setVisibility(View.VISIBLE);
                viewHolder.operateLayout2.setVisibility(View.VISIBLE);
                viewHolder.operateText1.setText("取消订单");
                viewHolder.operateText2.setText("付款");
            }
        } else {
            // Paid orders pick a label and buttons from dealState. Values with no case here leave
            // whatever the recycled row last showed.
            switch (sOrder.dealState) {
                // 待发货
                case 0:
                    viewHolder.state.setText("待发货");
                    viewHolder.operateLayout1.setVisibility(View.GONE);
                    viewHolder.operateLayout2.setVisibility(View.VISIBLE);
                    viewHolder.operateText2.setText("提醒发货");
                    break;
                // 待收货
                case 1:
                    viewHolder.state.setText("待收货");
                    viewHolder.operateLayout1.setVisibility(View.GONE);
                    viewHolder.operateLayout2.setVisibility(View.VISIBLE);
                    viewHolder.operateText2.setText("确认收货");
                    break;
                // 待评价
                case 2:
                    viewHolder.state.setText("待评价");
                    viewHolder.operateLayout1.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout2.setVisibility(View.VISIBLE);
                    viewHolder.operateText1.setText("申请退款");
                    viewHolder.operateText2.setText("评价");
                    // 如果不需要真正支付，则不显示申请退款
                    if(sOrder.orderAmount == 0) {
                        viewHolder.operateLayout1.setVisibility(View.GONE);
                    }
                    break;
                // 申请退款中
                case 3:
                    viewHolder.state.setText("申请退款中");
                    viewHolder.operateLayout1.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout2.setVisibility(View.GONE);
                    viewHolder.operateText1.setText("取消退款");
                    break;
                // 已取消退款
                case 4:
                    viewHolder.state.setText("已取消退款");
                    viewHolder.operateLayout1.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout2.setVisibility(View.VISIBLE);
                    viewHolder.operateText1.setText("申请退款");
                    viewHolder.operateText2.setText("删除订单");
                    // 如果不需要真正支付，则不显示申请退款
                    if(sOrder.orderAmount == 0) {
                        viewHolder.operateLayout1.setVisibility(View.GONE);
                    }
                    break;
                // 退款成功
                case 5:
                    viewHolder.state.setText("退款成功");
                    viewHolder.operateLayout1.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout2.setVisibility(View.GONE);
                    viewHolder.operateText1.setText("删除订单");
                    break;
                // 退款失败
                case 6:
                    viewHolder.state.setText("退款失败");
                    viewHolder.operateLayout1.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout2.setVisibility(View.VISIBLE);
                    viewHolder.operateText1.setText("申请退款");
                    viewHolder.operateText2.setText("删除订单");
                    if(sOrder.orderAmount == 0) {
                        viewHolder.operateLayout1.setVisibility(View.GONE);
                    }
                    break;
                // 已评价
                case 9:
                    viewHolder.state.setText("已评价");
                    viewHolder.operateLayout1.setVisibility(View.VISIBLE);
                    viewHolder.operateLayout2.setVisibility(View.GONE);
                    viewHolder.operateText1.setText("删除订单");
                    break;
            }
        }

        // Clears the goods rows a recycled view still holds from its last order, so the items
        // don't stack up on each bind.
        viewHolder.goodLayout.removeAllViews();
        // A null or empty bodyList leaves the goods area empty.
        if(sOrder.bodyList != null && sOrder.bodyList.size() > 0) {
            for(int i = 0; i < sOrder.bodyList.size(); i++) {
                SOrderBody body = sOrder.bodyList.get(i);
                View goodLayout = inflater.inflate(R.layout.revise_listview_item_s_order_good, parent, false);
                ImageView imageView = (ImageView) goodLayout.findViewById(R.id.imageView);
                TextView name = (TextView) goodLayout.findViewById(R.id.name);
                TextView desc = (TextView) goodLayout.findViewById(R.id.desc);
                TextView price = (TextView) goodLayout.findViewById(R.id.price);
                TextView num = (TextView) goodLayout.findViewById(R.id.num);
                LinearLayout deliveryLayout = (LinearLayout) goodLayout.findViewById(R.id.deliveryLayout);
                TextView delivery = (TextView) goodLayout.findViewById(R.id.delivery);

                BaseApplication.displayPictureImage(imageView, body.img);
                name.setText(body.itemName);
                desc.setText(body.itemPlanName);
                // Unlike the order total, the item price is not formatted and shows in its default
                // string form.
                price.setText("¥" + body.price);
                num.setText("×" + body.qty);

                // Checks the label set just above, so the tracking number shows only for the
                // "awaiting receipt" state (dealState 1 on a paid order).
                if("待收货".equals(viewHolder.state.getText().toString())) {
                    deliveryLayout.setVisibility(View.VISIBLE);
                    delivery.setText(body.courierNumber);
                } else {
                    deliveryLayout.setVisibility(View.GONE);
                }
                viewHolder.goodLayout.addView(goodLayout);
            }
        }

        // 按钮设置
        viewHolder.operateText1.setTag(position);
        viewHolder.operateText2.setTag(position);
        viewHolder.operateText1.setOnClickListener(new MyClickListener());
        viewHolder.operateText2.setOnClickListener(new MyClickListener());
        return convertView;
    }

    // 删除订单
    private void deleteOrder(final int position) {
        progressUtil.progressShow("正在删除..");
        String param = null;
        SOrder sOrder = list.get(position);
        param = sOrder.id + "/" + sOrder.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/DeleteMallOrder/", param, new DataCallBack() {
            @Override
            public void processData(int tag, String method, Object object) {
                if (progressUtil != null) progressUtil.progressDismiss();
                // Only tag 1 with a non-null body is read as a reply; anything else shows the
                // failure toast.
                if (tag == 1 && object != null) {
                    if (context != null) {
                        if(((String) object).contains("true")) {
                            ToastUtil.showToast(context, "删除成功");
                            list.remove(position);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(context, "删除失败");
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "删除失败");
                }
            }
        });
    }

    // 确认收货
    private void confirmOrder(final int position) {
        progressUtil.progressShow("正在提交数据..");
        String param = null;
        SOrder sOrder = list.get(position);
        param = sp.getGuid() + "/" + sOrder.id + "/" + sOrder.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/ConfirmMallOrder/", param, new DataCallBack() {
            @Override
            public void processData(int tag, String method, Object object) {
                if (progressUtil != null) progressUtil.progressDismiss();
                if (tag == 1 && object != null) {
                    if (context != null) {
                        if(((String) object).contains("true")) {
                            ToastUtil.showToast(context, "确认成功");
                            EventBus.getDefault().post("shop_refresh_order");
                        } else {
                            ToastUtil.showToast(context, "删除失败");
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "确认失败");
                }
            }
        });
    }

    // 取消订单
    private void cancelOrder(final int position) {
        progressUtil.progressShow("正在取消..");
        String param = null;
        SOrder sOrder = list.get(position);
        param = sOrder.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/CancelOrder/", param, new DataCallBack() {
            @Override
            public void processData(int tag, String method, Object object) {
                if (progressUtil != null) progressUtil.progressDismiss();
                if (tag == 1 && object != null) {
                    if (context != null) {
                        if(((String) object).contains("true")) {
                            ToastUtil.showToast(context, "取消成功");
                            EventBus.getDefault().post("shop_refresh_order");
                        } else {
                            ToastUtil.showToast(context, "删除失败");
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "取消失败");
                }
            }
        });
    }

    // 取消申请退款
    private void cancelMallOrder(final int position) {
        progressUtil.progressShow("正在取消..");
        String param = null;
        SOrder sOrder = list.get(position);
        param = sp.getGuid() + "/" + sOrder.id + "/" + sOrder.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/CancelMallOrder/", param, new DataCallBack() {
            @Override
            public void processData(int tag, String method, Object object) {
                if (progressUtil != null) progressUtil.progressDismiss();
                if (tag == 1 && object != null) {
                    if (context != null) {
                        if(((String) object).contains("true")) {
                            ToastUtil.showToast(context, "取消成功");
                            EventBus.getDefault().post("shop_refresh_order");
                        } else {
                            ToastUtil.showToast(context, "取消失败");
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "取消失败");
                }
            }
        });
    }

    // 申请退款
    private void refundMallOrder(final int position) {
        progressUtil.progressShow("正在取消..");
        SOrder sOrder = list.get(position);
        HashMap<String, String> params = new HashMap<>();
        params.put("userGuid", sp.getGuid());
        params.put("id", "" + sOrder.id);
        params.put("orderNo", sOrder.orderNo);
        params.put("rmk", "");

        NetAPIManager.requestReturnStrPost(context, "Mall/RefundMallOrder", params, new DataCallBack() {
            @Override
            public void processData(int tag, String method, Object object) {
                if (progressUtil != null) progressUtil.progressDismiss();
                if (object != null) {
                    if (context != null) {
                        if(((String) object).contains("true")) {
                            ToastUtil.showToast(context, "申请退费成功");
                            EventBus.getDefault().post("shop_refresh_order");
                        } else {
                            ToastUtil.showToast(context, "删除失败");
                        }
                    }
                }
            }
        });
    }

    // 提醒发货
    private void remindShip(final int position) {
        if (kefuContact == null) {
            ToastUtil.showToast(context, "提醒失败");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userGuid", sp.getGuid());
        params.put("targetUserGuids", kefuContact.userGuid);
        params.put("content", "Android商城-提醒发货:订单号" + list.get(position).orderNo);
        params.put("voices", "");
        params.put("imgs", "");
        params.put("videos", "");
        progressUtil.progressShow("正在发送数据..");
        NetAPIManager.requestReturnStrPost(context, "MsgInfo/SendMediaSms", params, new DataCallBack() {
            @Override
            public void processData(int tag, String method, Object object) {
                if (progressUtil != null) progressUtil.progressDismiss();
                if (object != null) {
                    if (context != null) {
                        // Success means the JSON field "code" equals 1. fastjson's getIntValue
                        // gives 0 for a missing key, so a reply without "code" counts as a
                        // failure. A reply that parses to null shows no toast at all.
                        JSONObject result = JSON.parseObject((String) object);
                        if (result != null) {
                            if(result.getIntValue("code") == 1) {
                                ToastUtil.showToast(context, "提醒成功");
                            } else {
                                ToastUtil.showToast(context, "提醒失败");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches on the text the button is showing, not on which button it is. Cancel, delete and
     * confirm-receipt first ask for confirmation, and only the positive button calls the server.
     * Refund, review and pay open other screens. Cancel-refund and remind act at once. Text that
     * matches no case does nothing.
     */
    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            switch (textView.getText().toString()) {
                case "取消订单":
                    ToastUtil.showDialogRevise(context, "确认取消此订单", "取消", "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog callback reads the position from the tag of the clicked
                            // view, captured as v, when the user confirms.
                            cancelOrder((int) v.getTag());
                            dialog.dismiss();
                        }
                    });

                    break;
                case "删除订单":
                    ToastUtil.showDialogRevise(context, "确认删除此订单", "取消", "删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteOrder((int) v.getTag());
                            dialog.dismiss();
                        }
                    });

                    break;
                case "确认收货":
                    ToastUtil.showDialogRevise(context, "您是否已收到该订单所有商品？", "还没有", "确认收货", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmOrder((int) v.getTag());
                            dialog.dismiss();
                        }
                    });
                    break;
                case "申请退款":
                    // 跳转申请退款
                    Intent intentRefund = new Intent(context, ReviseSRefundActivity.class);
                    // Sends the whole order under the key "SOrder" as a Serializable extra. The
                    // cast fails at run time if SOrder does not implement Serializable.
                    intentRefund.putExtra("SOrder", (Serializable) list.get((int) v.getTag()));
                    context.startActivity(intentRefund);

                    break;
                case "取消退款":
                    cancelMallOrder((int) v.getTag());
                    break;
                case "评价":
                    // 跳转评价页面
                    Intent intentC = new Intent(context, ReviseSNotCommentActivity.class);
                    // The review screen receives only the order number.
                    intentC.putExtra("orderNo", list.get((int) v.getTag()).orderNo);
                    context.startActivity(intentC);
                    break;
                case "付款":
                    // 跳转支付页面
                    Intent intent = new Intent(context, RevisePayWayActivity.class);
                    intent.putExtra("orderNo", list.get((int) v.getTag()).orderNo);
                    // The amount goes as a plain string with no formatting, so 12.5 arrives as
                    // "12.5" and 0 as "0.0".
                    intent.putExtra("money", "" + list.get((int) v.getTag()).orderAmount);
                    context.startActivity(intent);
                    break;
                case "提醒发货":
                    remindShip((int) v.getTag());
                    break;
            }
        }
    }

    /**
     * Caches the row's views once at inflate time and is stored as the row view's tag.
     * operateText1 and operateText2 also carry the row position in their own tags.
     */
    public class ViewHolder {
        public TextView orderId;
        public TextView state;
        public TextView price;
        public LinearLayout operateLayout1;
        public TextView operateText1;
        public LinearLayout operateLayout2;
        public TextView operateText2;
        public LinearLayout goodLayout;
    }
}
