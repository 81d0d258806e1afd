/*
 * Binds a list of SOrder records to list rows, each showing the order number, a state label, the
 * total amount, one inflated view per order line and two action labels chosen from isPay and
 * dealState. One MyClickListener type picks the action from the label's visible text, so the label
 * strings set in getView and the case strings in onClick must stay identical; the row position
 * travels in each label's tag. Actions either open another activity or send a request through
 * NetAPIManager whose callback dismisses the progress dialog, shows a toast and then edits the
 * list in place or posts an EventBus string. The constructor loads a cached contact list once, and
 * the tracking and buy-again actions keep working data in the finalList, myList and index fields
 * between calls.
 */
package com.oblenix.app.adapter.revise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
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
import com.oblenix.app.activity.revise.ReviseOrderTraceDetailActivity;
import com.oblenix.app.activity.revise.RevisePayWayActivity;
import com.oblenix.app.activity.revise.ReviseSCartActivity;
import com.oblenix.app.activity.revise.ReviseSNotCommentActivity;
import com.oblenix.app.activity.revise.ReviseSRefundActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.model.revise.KeFuContact;
import com.oblenix.app.model.revise.SOrder;
import com.oblenix.app.model.revise.SOrderBody;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.net.revise.ProgressUtil;
import com.oblenix.app.util.revise.CopyTextUtils;
import com.oblenix.app.util.revise.DensityUtil;
import com.oblenix.app.util.revise.FileUtil;
import com.oblenix.app.util.revise.ZhugeUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviseSOrderNewAdapter extends BaseAdapter {

    /**
     * Reference supplied by the caller, kept as is; deleteOrder removes from it directly, so the
     * caller's list shrinks as well.
     */
    private List<SOrder> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holds the entry with type 1 from the cached file, or null when the file is absent or has no
     * such entry; with null, the contact-seller and remind actions do nothing. If several entries
     * have type 1, the last one read wins.
     */
    private KeFuContact kefuContact;// 客服相关属性
    protected SharePreferenceUtil sp = null;// 跨页共享数据操作实例
    /**
     * Indexed by getView rather than by dealState directly: an unpaid order with dealState 7 or 8
     * shows entry 1, while a paid order with dealState 2 shows entry 4.
     */
    private final String[] orderStates = { "等待买家付款", "订单关闭", "等待卖家发货", "卖家已发货","已收货", "申请退款" ,"退款已取消" ,"已退款","退款失败","已评价"};
    /**
     * Counts add-to-cart callbacks in the current buy-again batch; reset to 0 before each batch
     * and compared with the batch size in addShopCart.
     */
    private int index = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter; it delays
     * the cart refresh event.
     */
    private final Handler handler = new Handler();
    /**
     * Result of convert: one grouped entry per courier number, plus any single leftover line;
     * cleared before each convert run and handed to the tracking screen as a Serializable extra.
     */
    private ArrayList<SOrderBody> finalList = new ArrayList<>();
    /**
     * Working copy used by convert for the lines not yet grouped; each recursion level rewrites
     * it.
     */
    private List<SOrderBody> myList = new ArrayList<>();

    ProgressUtil progressUtil;

    /**
     * Reads the cached contacts once, from a path under filesDir made from the agent guid, so each
     * agent has its own file; a missing file leaves kefuContact null.
     */
    public ReviseSOrderNewAdapter(Context context, List<SOrder> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        sp = new SharePreferenceUtil(context,"saveUser");
        progressUtil = new ProgressUtil(context);
        File file = new File(context.getFilesDir().getAbsoluteFile() + "/" + BaseApplication.getSP().getAgentGuid() + "/GetKeFuContacts");
        if (file.exists()) { //如果文件存在，取 type 为 1 的客服
            String keFuContactList = FileUtil.readFile(context.getFilesDir().getAbsolutePath() + "/" + BaseApplication.getSP().getAgentGuid() + "/GetKeFuContacts");
            ArrayList<KeFuContact> keFuContacts = (ArrayList<KeFuContact>) JSON.parseArray(keFuContactList, KeFuContact.class);
            // Falls back to an empty list, so a null parse result skips the loop instead of
            // throwing.
            for (KeFuContact kefu : keFuContacts != null ? keFuContacts : new ArrayList<KeFuContact>()) {
                if(kefu.type == 1){
                    kefuContact = kefu;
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
        // The position doubles as the id, so ids shift when deleteOrder removes an earlier row.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder ;
        // A fresh row inflates the layout and caches its child views in a ViewHolder stored as the
        // view's tag; a recycled row reads the holder back, and everything below rebinds it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.revise_listview_item_s_order_new, parent, false);

            viewHolder.orderId = convertView.findViewById(R.id.orderId);
            viewHolder.state = convertView.findViewById(R.id.state);
            viewHolder.price = convertView.findViewById(R.id.price);
            viewHolder.operateLayout1 = convertView.findViewById(R.id.operateLayout1);
            viewHolder.operateText1 = convertView.findViewById(R.id.operateText1);
            viewHolder.operateLayout2 = convertView.findViewById(R.id.operateLayout2);
            viewHolder.operateText2 = convertView.findViewById(R.id.operateText2);
            viewHolder.goodLayout = convertView.findViewById(R.id.goodLayout);
            viewHolder.firstItemView = convertView.findViewById(R.id.firstItemView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SOrder sOrder = list.get(position);
        viewHolder.orderId.setText(sOrder.orderNo);
        // The listener is created on every bind so it captures this row's order, not the order the
        // recycled view showed before.
        viewHolder.orderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyTextUtils.copyText(sOrder.orderNo.trim());
            }
        });
        // The pattern gives at least one integer digit and exactly two decimals, so 5.5 shows as
        // ¥5.50, and 0.125 shows as ¥0.12 under DecimalFormat's default HALF_EVEN rounding.
        viewHolder.price.setText("¥" + new DecimalFormat("#0.00").format(sOrder.orderAmount));

        // Only the first row shows this extra view; the else branch hides it again on a recycled
        // view that once sat at position 0.
        if (position == 0) {
            viewHolder.firstItemView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.firstItemView.setVisibility(View.GONE);
        }

        // Hides the second action for dealState 3, 5 and 9 whatever isPay is, matching the paid
        // cases that set only the first label; it is set on every bind because rows are recycled.
        viewHolder.operateText2.setVisibility(sOrder.dealState == 3 || sOrder.dealState == 5 || sOrder.dealState == 9 ? View.GONE : View.VISIBLE);

        //0未支付 1已支付
        if (sOrder.isPay == 0) {
            // Unpaid orders: dealState 0 offers cancel and pay, while 7 and 8 show as closed with
            // delete and buy-again; any other value falls to default and sets no text here.
            switch (sOrder.dealState) {
                case 0:
                    viewHolder.state.setText(orderStates[0]);
                    viewHolder.operateText1.setText("取消订单");
                    viewHolder.operateText2.setText("立即支付");
                    break;
                case 7:
                case 8:
                    viewHolder.state.setText(orderStates[1]);
                    viewHolder.operateText1.setText("删除订单");
                    viewHolder.operateText2.setText("重新购买");
                    break;
                default:
                    break;
            }
        } else if (sOrder.isPay == 1) {
            // Paid orders: dealState 0 to 6 map to orderStates entries 2 to 8 (dealState plus 2),
            // and 9 maps to entry 9; values 7 and 8 set no text for paid orders.
            switch (sOrder.dealState) {
                case 0:
                    viewHolder.state.setText(orderStates[2]);
                    viewHolder.operateText1.setText("联系卖家");
                    viewHolder.operateText2.setText("催一催");
                    break;
                case 1:
                    viewHolder.state.setText(orderStates[3]);
                    viewHolder.operateText1.setText("查看物流");
                    viewHolder.operateText2.setText("确认收货");
                    break;
                case 2:
                    viewHolder.state.setText(orderStates[4]);
                    viewHolder.operateText1.setText("申请退款");
                    viewHolder.operateText2.setText("马上点评");
                    break;
                case 3:
                    viewHolder.state.setText(orderStates[5]);
                    viewHolder.operateText1.setText("取消退款");
                    break;
                case 4:
                    viewHolder.state.setText(orderStates[6]);
                    viewHolder.operateText1.setText("申请退款");
                    viewHolder.operateText2.setText("删除订单");
                    break;
                case 5:
                    viewHolder.state.setText(orderStates[7]);
                    viewHolder.operateText1.setText("删除订单");
                    break;
                case 6:
                    viewHolder.state.setText(orderStates[8]);
                    viewHolder.operateText1.setText("申请退款");
                    viewHolder.operateText2.setText("删除订单");
                    break;
                case 9:
                    viewHolder.state.setText(orderStates[9]);
                    viewHolder.operateText1.setText("删除订单");
                    break;
                default:
                    break;
            }
        }

        // Clears line views left by the previous binding of a recycled row before adding this
        // order's lines.
        viewHolder.goodLayout.removeAllViews();
        if (sOrder.bodyList != null && sOrder.bodyList.size() > 0) {
            for (int i=0;i<sOrder.bodyList.size();i++) {
                SOrderBody sOrderBody = sOrder.bodyList.get(i);
                // Inflated with no parent, so the root's layout params from XML are not applied;
                // the params built below replace them.
                View goodView = LayoutInflater.from(context).inflate(R.layout.adapter_order_detail_list, null);
                ImageView goodImg = goodView.findViewById(R.id.goodsDetail);
                TextView goodName = goodView.findViewById(R.id.goodsName);
                TextView goodNumber = goodView.findViewById(R.id.goodsNumber);
                TextView goodDes = goodView.findViewById(R.id.goodsDis);
                TextView goodPrice = goodView.findViewById(R.id.goodsPrice);

                BaseApplication.displayPictureImage(goodImg, sOrderBody.img);
                goodName.setText(sOrderBody.itemName);
                goodNumber.setText("×" + sOrderBody.qty);
                goodDes.setText(sOrderBody.itemPlanName);
                goodPrice.setText("¥" + new DecimalFormat("#0.00").format(sOrderBody.price));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every line gets a 10dp top margin through DensityUtil.dip2px, and the last line
                // also gets 10dp at the bottom; with three lines that gives top, top, then top and
                // bottom.
                if (i == sOrder.bodyList.size()-1) {
                    layoutParams.setMargins(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
                } else {
                    layoutParams.setMargins(0, DensityUtil.dip2px(context, 10), 0, 0);
                }
                goodView.setLayoutParams(layoutParams);
                viewHolder.goodLayout.addView(goodView);
            }
        }

        // Stores the row position on both labels so MyClickListener can find the order; it is
        // rewritten on every bind because a recycled view may now show another row.
        viewHolder.operateText1.setTag(position);
        viewHolder.operateText2.setTag(position);

        // A new listener object is created per label per bind; the action is decided only at click
        // time, from the label text.
        viewHolder.operateText1.setOnClickListener(new MyClickListener());
        viewHolder.operateText2.setOnClickListener(new MyClickListener());

        return convertView;
    }

    /**
     * 重新购买时，把商品加入购物车，全部请求返回后刷新购物车
     * @param sOrderBody
     * @param size
     */
    private void addShopCart(final SOrderBody sOrderBody, final int size) {
        // Sends one request per order line; a line without a planGuid sends only the user guid and
        // activeGuid, with no quantity.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userGuid", sp.getGuid());
        hashMap.put("activeGuid", sOrderBody.activeGuid);
        if (!TextUtils.isEmpty(sOrderBody.planGuid)) {
            hashMap.put("planGuid", sOrderBody.planGuid);
            hashMap.put("number", "" + sOrderBody.qty);
        }
        NetAPIManager.requestReturnStrPost(context, "Mall/AddMallCart", hashMap, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // Every callback counts, successful or not, so the refresh fires once when the
                // size-th reply arrives; for 3 lines that is after the third callback, in whatever
                // order they return.
                index++;
                if(paramObject != null && 1 == paramInt) {
                    if (index == size) {
                        // Both branches post refresh_cart one second after the last reply on the
                        // handler's thread, so a failed add still triggers the refresh.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post("refresh_cart");
                            }
                        }, 1000);
                    }
                }else{
                    if (index == size) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post("refresh_cart");
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    /**
     * 按快递单号把订单商品分组，同组商品的图片用逗号拼接
     * @param list
     */
    private void convert(List<SOrderBody> list) {
        // Null or empty input leaves finalList unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        // tempList is a copy, so the removals below never touch the order's own bodyList; when
        // convert is called recursively with myList itself, the copy is taken before myList is
        // cleared.
        List<SOrderBody> tempList = new ArrayList<>();
        tempList.addAll(list);
        if (myList != null && myList.size() > 0) {
            myList.clear();
        }
        myList.addAll(tempList);

        // Lines that share the first line's courierNumber become one new SOrderBody whose img is
        // their images joined by commas. For A(k1), B(k2), C(k1), D(k2), the first pass emits k1
        // with "A,C", and the recursion emits k2 with "B,D".
        String kdName = tempList.get(0).courierNumber;
        StringBuilder stringBuilder = new StringBuilder();
        // With exactly one line, that line goes to finalList unchanged, keeping its own fields;
        // with two or more, even a first line that has no match becomes a new grouped entry.
        if(myList.size() > 1) {
            stringBuilder.append(tempList.get(0).img);
            tempList.remove(0);
            myList.remove(0);

            for (int i = 0; i < tempList.size(); i++) {
                if (kdName.equals(tempList.get(i).courierNumber)) {
                    stringBuilder.append(",").append(tempList.get(i).img);
                    myList.remove(tempList.get(i));
                }
            }
            // The grouped entry carries only courierNumber and img; no other field of the source
            // lines is copied onto it.
            SOrderBody sOrderBody = new SOrderBody();
            sOrderBody.courierNumber = kdName;
            sOrderBody.img = stringBuilder.toString();
            finalList.add(sOrderBody);

            // Recurses while two or more ungrouped lines remain. For A(k1), B(k2), C(k1), the
            // leftover B is added as is, and an empty remainder adds nothing.
            if (myList.size() > 1) {
                convert(myList);
            } else {
                finalList.addAll(myList);
            }
        } else if(myList.size() == 1)
        {
            finalList.addAll(myList);
        }
    }

    /**
     * 删除订单
     * @param position
     */
    private void deleteOrder(final int position) {
        // Success is judged by the reply text containing true; only then is the row removed
        // locally and the list redrawn, with no EventBus event posted.
        progressUtil.progressShow("正在删除..");
        final SOrder sOrder = list.get(position);

        // The path suffix is the id and orderNo joined by a slash, appended to the
        // Mall/DeleteMallOrder/ route.
        String params = sOrder.id + "/" + sOrder.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/DeleteMallOrder/", params, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                // The dialog is dismissed before the result is checked, so it also closes on
                // failure.
                if (progressUtil != null) {
                    progressUtil.progressDismiss();
                }
                if (paramInt == 1 && paramObject != null) {
                    if (context != null) {
                        if (((String) paramObject).contains("true")) {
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

    /**
     * 确认订单
     * @param position
     */
    private void confirmOrder(final int position) {
        // The path suffix is the user guid, order id and orderNo joined by slashes; on a reply
        // containing true, it posts goto_add_comment instead of changing the list.
        progressUtil.progressShow("正在提交数据..");
        final SOrder sOrder = list.get(position);

        String orderNo = sp.getGuid() + "/" + sOrder.id + "/" + sOrder.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/ConfirmMallOrder/", orderNo, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (progressUtil != null) {
                    progressUtil.progressDismiss();
                }
                if (paramInt == 1 && paramObject != null ) {
                    if (context != null) {
                        if (((String) paramObject).contains("true")) {
                            ToastUtil.showToast(context, "确认成功");
                            EventBus.getDefault().post("goto_add_comment");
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

    /**
     * 取消订单
     * @param position
     */
    private void cancelOrder(final int position) {
        // Only orderNo is sent as the path suffix; on success it posts shop_refresh_order rather
        // than editing the list here.
        progressUtil.progressShow("正在取消..");
        final SOrder sOrder = list.get(position);

        NetAPIManager.requestReturnStrGet(context, "Mall/CancelOrder/", sOrder.orderNo, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (progressUtil != null) {
                    progressUtil.progressDismiss();
                }
                if (paramInt == 1 && paramObject != null) {
                    if (context != null) {
                        if (((String) paramObject).contains("true")) {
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

    /**
     * 取消退款
     * @param position
     */
    private void cancelMallOrder(final int position) {
        // Uses the same guid/id/orderNo path shape as confirmOrder, and on success posts
        // shop_refresh_order.
        progressUtil.progressShow("正在取消..");
        final SOrder sOrder = list.get(position);

        String params = sp.getGuid() + "/" + sOrder.id + "/" + sOrder.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/CancelMallOrder/", params, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (progressUtil != null) {
                    progressUtil.progressDismiss();
                }
                if (paramInt == 1 && paramObject != null) {
                    if (context != null) {
                        if (((String) paramObject).contains("true")) {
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

    /**
     * 订单已支付，退款
     * @param position
     */
    private void refundMallOrder(final int position) {
        // Posts a form with rmk set to an empty string; paramInt is not checked, so any non-null
        // reply is searched for true, and a null reply shows no toast.
        progressUtil.progressShow("正在取消..");
        final SOrder sOrder = list.get(position);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userGuid", sp.getGuid());
        hashMap.put("id", "" + sOrder.id);
        hashMap.put("orderNo", sOrder.orderNo);
        hashMap.put("rmk", "");

        NetAPIManager.requestReturnStrPost(context, "Mall/RefundMallOrder", hashMap, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (progressUtil != null) {
                    progressUtil.progressDismiss();
                }
                if (paramObject != null ) {
                    if (context != null) {
                        if (((String) paramObject).contains("true")) {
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

    /**
     * 提醒卖家发货
     * @param position
     */
    private void remindShip(final int position) {
        // Without a cached contact, the tap is ignored before any progress dialog is shown.
        if (kefuContact == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userGuid", sp.getGuid());
        hashMap.put("targetUserGuids", kefuContact.userGuid);
        // The message identifies the order by orderNo; the voice, image and video fields are sent
        // empty.
        hashMap.put("content", "Android商城-提醒发货:订单号" + list.get(position).orderNo);
        hashMap.put("voices", "");
        hashMap.put("imgs", "");
        hashMap.put("videos", "");
        progressUtil.progressShow("正在发送数据..");
        NetAPIManager.requestReturnStrPost(context, "MsgInfo/SendMediaSms", hashMap, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {
                if (progressUtil != null) {
                    progressUtil.progressDismiss();
                }
                if (paramObject != null ) {
                    if (context != null) {
                        // Success is read from the reply's JSON code field being 1, not from a
                        // true substring as in the other actions; a reply that parses to null
                        // shows no toast.
                        JSONObject json = JSON.parseObject((String) paramObject);
                        if (json != null) {
                            if (json.getIntValue("code") == 1) {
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
     * Shared by both action labels: the action comes from the label's current text and the order
     * from the Integer position in its tag, so a label text with no matching case does nothing.
     */
    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (((TextView)v).getText().toString()){
                case "联系卖家":
                    if (kefuContact != null) {
                        Intent intent = new Intent(context, ReviseSessionNew2Activity.class);
                        intent.putExtra("targetUserGuid", kefuContact.userGuid);
                        intent.putExtra("targetUserName", kefuContact.username);
                        intent.putExtra("targetUserHead", "3A");
                        intent.putExtra("reciveUserGuid", BaseApplication.getSP().getGuid());
                        intent.putExtra("reciveUserName", BaseApplication.getSP().getName());
                        intent.putExtra("pointMsgFlag", 0);
                        context.startActivity(intent);
                    }
                    break;
                case "催一催":
                    remindShip((int) v.getTag());
                    break;
                case "申请退款":
                    // The Serializable cast is checked at click time and throws unless SOrder
                    // implements Serializable.
                    Intent intent = new Intent(context, ReviseSRefundActivity.class);
                    intent.putExtra("SOrder", (Serializable)list.get((int)v.getTag()));
                    context.startActivity(intent);
                    break;
                case "马上点评":
                    Intent intent1 = new Intent(context, ReviseSNotCommentActivity.class);
                    intent1.putExtra("orderNo", list.get((int)v.getTag()).orderNo);
                    context.startActivity(intent1);
                    break;
                case "查看物流":
                    // finalList is reused across taps, so it is cleared first; otherwise groups
                    // from an earlier order would stay in it.
                    if (finalList != null){
                        finalList.clear();
                    }
                    if (list.get((int) v.getTag()) != null && list.get((int) v.getTag()).bodyList != null) {
                        convert(list.get((int) v.getTag()).bodyList);
                    }

                    Intent intent2 = new Intent(context, ReviseOrderTraceDetailActivity.class);
                    if (list.get((int) v.getTag()) != null && list.get((int) v.getTag()).bodyList != null) {
                        // The same finalList instance goes into the Intent; if the order has no
                        // bodyList, the tracking screen starts without this extra.
                        intent2.putExtra("orderBodyList", finalList);
                    }
                    context.startActivity(intent2);
                    break;
                case "取消退款":
                    cancelMallOrder((int) v.getTag());
                    break;
                case "确认收货":
                    // The question is asked first; only the positive button calls confirmOrder,
                    // reading the position from the clicked label's tag when that button is
                    // pressed.
                    ToastUtil.showDialogRevise(context,"您是否已收到该订单所有商品？","还没有", "确认收货", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            confirmOrder((int)v.getTag());
                            arg0.dismiss();
                        }
                    });
                    break;
                case "取消订单":
                    ToastUtil.showDialogRevise(context,"确认取消此订单","取消", "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            cancelOrder((int)v.getTag());
                            arg0.dismiss();
                        }
                    });
                    break;
                case "删除订单":
                    ToastUtil.showDialogRevise(context,"确认删除此订单","取消", "删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            deleteOrder((int)v.getTag());
                            arg0.dismiss();
                        }
                    });
                    break;
                case "重新购买":
                    // index is reset so addShopCart counts this batch from zero; the cart screen
                    // starts at once while the requests are still in flight, and refresh_cart
                    // follows about a second after the last reply.
                    index = 0;
                    if (list.get((int) v.getTag()) != null && list.get((int) v.getTag()).bodyList != null) {
                        for (int j=0;j<list.get((int)v.getTag()).bodyList.size();j++) {
                            addShopCart(list.get((int)v.getTag()).bodyList.get(j), list.get((int)v.getTag()).bodyList.size());
                        }
                    }
                    Intent intent4 = new Intent(context, ReviseSCartActivity.class);
                    intent4.putExtra("isFromOrderTraceList", true);
                    context.startActivity(intent4);

                    break;
                case "立即支付":
                    String orderNo = list.get((int) v.getTag()).orderNo;
                    double allGoodsPrice = list.get((int)v.getTag()).orderAmount;
                    // The event is recorded through ZhugeUtil with the amount formatted to two
                    // decimals, while the pay screen gets the raw double as a string; 12.5 is
                    // recorded as 12.50 but passed as 12.5.
                    ZhugeUtil.getInstance(context.getApplicationContext()).ZhugeBuriedPoint("立即支付", "入口", "订单列表", "订单金额", "" + new DecimalFormat("#0.00").format(allGoodsPrice), "订单编号", orderNo);

                    Intent intent3 = new Intent(context, RevisePayWayActivity.class);
                    intent3.putExtra("orderNo", orderNo);
                    intent3.putExtra("money", allGoodsPrice + "");
                    context.startActivity(intent3);
                    break;
            }
        }
    }

    /**
     * Caches a row's child views, so a recycled row skips the findViewById lookups; getView stores
     * it as the row's tag.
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
        public View firstItemView;
    }
}
