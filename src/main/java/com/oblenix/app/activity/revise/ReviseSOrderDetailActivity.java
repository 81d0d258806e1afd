/*
 * Shows one mall order fetched from the server and offers the actions that fit its payment and
 * deal state. onCreate binds the views, subscribes to EventBus, sets the title, reads the order
 * number and order object from the intent, registers a local receiver for pay_success, loads a
 * cached customer-service contact, and then requests the detail if the network is up. The response
 * fills mSOrderDetail, chooses the title and up to two action labels from isPay and dealState, and
 * fills the address, goods rows and price rows. click reads an action label back and operate maps
 * it to a dialog, another screen or a server call. Most server calls post shop_refresh_order and
 * close the screen on success; onDestroy unregisters both listeners.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.KeFuContact;
import com.oblenix.app.model.revise.SOrder;
import com.oblenix.app.model.revise.SOrderBody;
import com.oblenix.app.model.revise.SOrderDetail;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全部订单详情
 */
public class ReviseSOrderDetailActivity extends BaseActivity {

    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.contentLayout)
    LinearLayout contentLayout;
    @Bind(R.id.orderDetailHeadLayout)
    LinearLayout orderDetailHeadLayout;
    @Bind(R.id.headImg3)
    ImageView headImg;
    @Bind(R.id.countdownLayout)
    LinearLayout countdownLayout;
    @Bind(R.id.countdown)
    CountdownView countdown;
    @Bind(R.id.headText)
    TextView headText;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.phone)
    TextView phone;
    @Bind(R.id.address)
    TextView address;
    @Bind(R.id.orderNum)
    TextView orderNum;
    @Bind(R.id.copy)
    TextView copy;
    @Bind(R.id.goodLayout)
    LinearLayout goodLayout;
    @Bind(R.id.eventLayout)
    LinearLayout eventLayout;
    @Bind(R.id.event)
    TextView event;
    @Bind(R.id.eventPrice)
    TextView eventPrice;
    @Bind(R.id.postageLineLayout)
    LinearLayout postageLineLayout;
    @Bind(R.id.postageLayout)
    LinearLayout postageLayout;
    @Bind(R.id.postage)
    TextView postage;
    @Bind(R.id.postagePrice)
    TextView postagePrice;
    @Bind(R.id.couponLayout)
    LinearLayout couponLayout;
    @Bind(R.id.couponPrice)
    TextView couponPrice;
    @Bind(R.id.pointLayout)
    LinearLayout pointLayout;
    @Bind(R.id.pointPrice)
    TextView pointPrice;
    @Bind(R.id.accountLayout)
    LinearLayout accountLayout;
    @Bind(R.id.accountPrice)
    TextView accountPrice;
    @Bind(R.id.operateLayout1)
    LinearLayout operateLayout1;
    @Bind(R.id.operateText1)
    TextView operateText1;
    @Bind(R.id.operateLayout2)
    LinearLayout operateLayout2;
    @Bind(R.id.operateText2)
    TextView operateText2;
    @Bind(R.id.noteLayout)
    LinearLayout noteLayout;
    @Bind(R.id.note)
    TextView note;
    @Bind(R.id.realPrice)
    TextView realPrice;
    @Bind(R.id.orderTime)
    TextView orderTime;

    /**
     * Read from the intent; it is the parameter of the detail request and is passed to the payment
     * screen.
     */
    String orderNo;
    /**
     * Read from the intent and used only to hand the order to the refund screen.
     */
    SOrder sOrder;
    /**
     * Stays null until a detail response is parsed; click ignores action, copy and operate taps
     * while it is null, and every action method dereferences it.
     */
    SOrderDetail mSOrderDetail;
    /**
     * Set from the cached contact file to the last entry whose type is 1; it stays null when the
     * file is missing or has no such entry, and remindShip then reports failure.
     */
    private KeFuContact kefuContact;

    /**
     * Registered in initData and unregistered in onDestroy; both use this same receiver instance.
     */
    LocalBroadcastManager lbm;
    MyBroadcastReceiver myBroadcastReceiver;

    /**
     * The order matters: views must be bound before initView sets the title, and initData must
     * read orderNo before getOrderDetail sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_order_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
        // Without a network connection only a toast is shown; nothing retries the request later,
        // so mSOrderDetail stays null and the action buttons do nothing.
        if (NetWorkUtil.isNetworkAvailable(context)) {
            getOrderDetail();
        } else showToast("网络无连接");
    }

    @Override
    protected void initData() {
        super.initData();
        // getSerializableExtra returns null when the extra is absent, so orderNo and sOrder can be
        // null here.
        orderNo = (String) getIntent().getSerializableExtra("orderNo");
        sOrder = (SOrder) getIntent().getSerializableExtra("SOrder");

        // Any local broadcast with action pay_success reaches MyBroadcastReceiver, which closes
        // this screen.
        lbm = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay_success");                                         //支付成功通知
        lbm.registerReceiver(myBroadcastReceiver, filter);

        // The cache path is the app files directory, then the agent guid from the app's shared
        // settings, then GetKeFuContacts; the check and the read build the same path string.
        File kefuFile = new File(context.getFilesDir().getAbsoluteFile() + "/" + BaseApplication.getSP().getAgentGuid() + "/GetKeFuContacts");
        if (kefuFile.exists()) {
            String data = FileUtil.readFile(context.getFilesDir().getAbsolutePath() + "/" + BaseApplication.getSP().getAgentGuid() + "/GetKeFuContacts");
            ArrayList<KeFuContact> kefus = (ArrayList<KeFuContact>) JSON.parseArray(data, KeFuContact.class);
            // The loop does not break, so the last matching contact wins: for entries of type 1,
            // 2, 1, the third one is kept.
            for (KeFuContact kefu : kefus) {
                System.out.println("客服Guid============" + kefu.userGuid);
                if (kefu.type == 1) kefuContact = kefu;
            }
        }
    }

    /**
     * The right-hand title button is given text but hidden, so only the back button and the title
     * show in the bar.
     */
    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("订单详情");
        mRight.setText("right");
        mRight.setVisibility(View.GONE);
    }

    /**
     * One handler serves the four views wired by the binder; it dispatches on the view id.
     */
    @OnClick({R.id.left, R.id.operateText1, R.id.operateText2, R.id.copy})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.operateText1:
                // Action taps are ignored until the detail has loaded; after that, the trimmed
                // label decides what operate does.
                if (mSOrderDetail != null)
                    operate(operateText1.getText().toString().trim());
                break;
            case R.id.operateText2:
                if (mSOrderDetail != null)
                    operate(operateText2.getText().toString().trim());
                break;
            case R.id.copy:
                // Copies the order number from the loaded detail, not the orderNo extra from the
                // intent.
                if (mSOrderDetail != null) {
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); //ClipboardManager为剪贴板的引用
                    clip.setText(mSOrderDetail.orderNo); // 文本框的内容复制到剪贴板
                    ToastUtil.showToast("复制成功");
                }
                break;

        }
    }

    /**
     * EventBus calls methods with this name on the main thread for posted Strings; only
     * refresh_s_comment closes the screen, and other strings are ignored.
     */
    public void onEventMainThread(String event) {
        //接收消息
        if ("refresh_s_comment".equals(event)) finish();
    }

    /**
     * Sends a GET with orderNo as the parameter; the callback builds the whole screen from the
     * response, and operate later depends on the labels it sets.
     */
    private void getOrderDetail() {
        progressShow("正在加载数据..");
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallOrderDetailV2/", orderNo, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // The screen is updated only when the request code is 1, a body came back, and the
                // bound back button is still set.
                if (code == 1 && obj != null && mLeft != null) {
                    // The body is a JSON object whose data member holds the order detail as JSON
                    // text.
                    JSONObject jsonObject = JSON.parseObject((String) obj);
                    int code2 = jsonObject.getIntValue("code");
                    String data = jsonObject.getString("data");
                    String msg = jsonObject.getString("msg");
                    // mSOrderDetail becomes null if data is missing, and the rest of the update is
                    // then skipped.
                    mSOrderDetail = JSON.parseObject(data, SOrderDetail.class);
                    Log.e(TAG, "gyq======detail=" + mSOrderDetail);
                    if (mSOrderDetail != null && mSOrderDetail.bodyList != null) {
                        for (int i = 0; i < mSOrderDetail.bodyList.size(); i++) {
                            Log.e(TAG, "gyq=======" + mSOrderDetail.bodyList.get(i).toString());
                        }
                    }
                    if (mSOrderDetail != null) {
                        contentLayout.setVisibility(View.VISIBLE);
                        // For unpaid orders, dealState 7 and 8 are cancelled states that only
                        // offer deletion; any other value is treated as awaiting payment.
                        if (mSOrderDetail.isPay == 0) {                                              //未支付
                            if (mSOrderDetail.dealState == 7) {                                       //超时取消
                                mTitle.setText("超时自动取消");
                                orderDetailHeadLayout.setVisibility(View.GONE);
                                operateLayout1.setVisibility(View.VISIBLE);
                                operateLayout2.setVisibility(View.GONE);
                                operateText1.setText("删除订单");
                            } else if (mSOrderDetail.dealState == 8) {                                //用户取消
                                mTitle.setText("已取消");
                                orderDetailHeadLayout.setVisibility(View.GONE);
                                operateLayout1.setVisibility(View.VISIBLE);
                                operateLayout2.setVisibility(View.GONE);
                                operateText1.setText("删除订单");

                            } else if (mSOrderDetail.dealState != 7 && mSOrderDetail.dealState != 8) {
                                mTitle.setText("待付款");
                                orderDetailHeadLayout.setVisibility(View.VISIBLE);
                                headImg.setVisibility(View.GONE);
                                countdownLayout.setVisibility(View.VISIBLE);
                                headText.setText("正在等待您付款");
                                // CountdownView takes milliseconds, so the seconds from the server
                                // are scaled: 900 seconds starts a countdown of 900000 ms.
                                countdown.start(mSOrderDetail.orderPaySeconds * 1000);    //开始倒计时
                                operateLayout1.setVisibility(View.VISIBLE);
                                operateLayout2.setVisibility(View.VISIBLE);
                                operateText1.setText("取消订单");
                                operateText2.setText("付款");
                            }
                        } else {                                                                    //已付款
                            // For paid orders the countdown is hidden and dealState picks the
                            // title, header and buttons; a value outside 0 to 6 and 9 leaves them
                            // as the layout and initView set them.
                            countdownLayout.setVisibility(View.GONE);
                            switch (mSOrderDetail.dealState) {
                                case 0:                                                             //待发货
                                    mTitle.setText("待发货");
                                    orderDetailHeadLayout.setVisibility(View.VISIBLE);
                                    headImg.setVisibility(View.VISIBLE);
                                    headImg.setImageResource(R.drawable.icon_s_no_ship);
                                    headText.setText("正在为您打包商品");
                                    operateLayout1.setVisibility(View.GONE);
                                    operateLayout2.setVisibility(View.VISIBLE);
                                    operateText2.setText("提醒发货");
                                    break;

                                case 1:                                                             //待收货
                                    mTitle.setText("待收货");
                                    orderDetailHeadLayout.setVisibility(View.VISIBLE);
                                    headImg.setVisibility(View.VISIBLE);
                                    headImg.setImageResource(R.drawable.icon_s_has_ship);
                                    headText.setText("正在为您送货");
                                    operateLayout1.setVisibility(View.GONE);
                                    operateLayout2.setVisibility(View.VISIBLE);
                                    operateText2.setText("确认收货");
                                    break;

                                case 2:                                                             //待评价
                                    mTitle.setText("待评价");
                                    orderDetailHeadLayout.setVisibility(View.GONE);
                                    operateLayout1.setVisibility(View.VISIBLE);
                                    operateLayout2.setVisibility(View.VISIBLE);
                                    operateText1.setText("申请退款");
                                    operateText2.setText("评价");
                                    // A refund is not offered for orders whose amount is zero, so
                                    // only the review button remains visible.
                                    if (mSOrderDetail.orderAmount == 0)
                                        operateLayout1.setVisibility(View.GONE);
                                    break;

                                case 3:                                                             //申请退款中
                                    mTitle.setText("申请退款中");
                                    orderDetailHeadLayout.setVisibility(View.GONE);
                                    operateLayout1.setVisibility(View.VISIBLE);
                                    operateLayout2.setVisibility(View.GONE);
                                    operateText1.setText("取消退款");
                                    break;

                                case 4:                                                             //已取消退款
                                    mTitle.setText("已取消退款");
                                    orderDetailHeadLayout.setVisibility(View.GONE);
                                    operateLayout1.setVisibility(View.VISIBLE);
                                    operateLayout2.setVisibility(View.VISIBLE);
                                    operateText1.setText("申请退款");
                                    operateText2.setText("删除订单");
                                    if (mSOrderDetail.orderAmount == 0)
                                        operateLayout1.setVisibility(View.GONE);
                                    break;

                                case 5:                                                             //退款成功
                                    mTitle.setText("退款成功");
                                    orderDetailHeadLayout.setVisibility(View.GONE);
                                    operateLayout1.setVisibility(View.VISIBLE);
                                    operateLayout2.setVisibility(View.GONE);
                                    operateText1.setText("删除订单");
                                    break;

                                case 6:                                                             //退款失败
                                    mTitle.setText("退款失败");
                                    orderDetailHeadLayout.setVisibility(View.GONE);
                                    operateLayout1.setVisibility(View.VISIBLE);
                                    operateLayout2.setVisibility(View.VISIBLE);
                                    operateText1.setText("申请退款");
                                    operateText2.setText("删除订单");
                                    if (mSOrderDetail.orderAmount == 0)
                                        operateLayout1.setVisibility(View.GONE);
                                    break;

                                case 9:                                                             //已评价
                                    mTitle.setText("已评价");
                                    orderDetailHeadLayout.setVisibility(View.GONE);
                                    operateLayout1.setVisibility(View.VISIBLE);
                                    operateLayout2.setVisibility(View.GONE);
                                    operateText1.setText("删除订单");
                                    break;
                            }
                        }
                        // Each address field is prefixed with its label; a null value would show
                        // as the text null.
                        name.setText("姓名    " + mSOrderDetail.name);
                        phone.setText("电话    " + mSOrderDetail.tel);
                        address.setText("地址    " + mSOrderDetail.receiverAddress);
                        orderNum.setText("订单号:    " + mSOrderDetail.orderNo);

                        // Each order line adds a row to goodLayout, and nothing here clears that
                        // container, so the detail must be rendered only once per screen; onCreate
                        // requests it once.
                        if (mSOrderDetail.bodyList != null && mSOrderDetail.bodyList.size() > 0) {
                            for (int i = 0; i < mSOrderDetail.bodyList.size(); i++)
                                initOrderGood(mSOrderDetail.bodyList.get(i));
                        }
                        // Each deduction row shows only when its amount is above zero, formatted
                        // with two decimals and a minus sign, for example 5 becomes -¥5.00 and 0.5
                        // becomes -¥0.50.
                        if (mSOrderDetail.eventDiscountMoney > 0) {                                //活动优惠
                            eventLayout.setVisibility(View.VISIBLE);
                            event.setText(mSOrderDetail.eventName);
                            eventPrice.setText("-¥" + new DecimalFormat("#0.00").format(mSOrderDetail.eventDiscountMoney));
                        } else eventLayout.setVisibility(View.GONE);
                        // The postage row is visible in both branches. When postageGuid equals
                        // this fixed GUID, the postage name and a struck-through price are shown.
                        // Otherwise postageLineLayout is hidden but keeps its space, and only the
                        // price is set.
                        if ("00000000-0000-0000-0000-000000000000".equals(mSOrderDetail.postageGuid)) {     //有优惠
                            postageLayout.setVisibility(View.VISIBLE);
                            postage.setText(mSOrderDetail.postageName);
                            postagePrice.setText("¥" + new DecimalFormat("#0.00").format(mSOrderDetail.postageMoney));
                            // setFlags replaces all paint flags with the strike-through flag,
                            // which also drops anti-aliasing, so the next line turns anti-aliasing
                            // back on.
                            postagePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                            postagePrice.getPaint().setAntiAlias(true);//抗锯齿
                        } else {
                            postageLayout.setVisibility(View.VISIBLE);                             //无优惠
                            postageLineLayout.setVisibility(View.INVISIBLE);
                            postagePrice.setText("¥" + new DecimalFormat("#0.00").format(mSOrderDetail.postageMoney));
                        }
                        if (mSOrderDetail.couponMoney > 0) {
                            couponLayout.setVisibility(View.VISIBLE);
                            couponPrice.setText("-¥" + new DecimalFormat("#0.00").format(mSOrderDetail.couponMoney));
                        } else couponLayout.setVisibility(View.GONE);

                        if (mSOrderDetail.pointsDeductMoney > 0) {
                            pointLayout.setVisibility(View.VISIBLE);
                            pointPrice.setText("-¥" + new DecimalFormat("#0.00").format(mSOrderDetail.pointsDeductMoney));
                        } else pointLayout.setVisibility(View.GONE);

                        if (mSOrderDetail.moneyDeduct > 0) {
                            accountLayout.setVisibility(View.VISIBLE);
                            accountPrice.setText("-¥" + new DecimalFormat("#0.00").format(mSOrderDetail.moneyDeduct));
                        } else accountLayout.setVisibility(View.GONE);

                        // TextUtils.isEmpty treats both null and an empty string as no remark, and
                        // the note row is hidden in either case.
                        if (TextUtils.isEmpty(mSOrderDetail.rmk)) noteLayout.setVisibility(View.GONE);
                        else {
                            noteLayout.setVisibility(View.VISIBLE);
                            note.setText(mSOrderDetail.rmk);
                        }
                        // The paid total is orderAmount with two decimals, for example 12.5
                        // becomes 实付:¥12.50.
                        realPrice.setText("实付:¥" + new DecimalFormat("#0.00").format(mSOrderDetail.orderAmount));
                        orderTime.setText("下单时间: " + mSOrderDetail.orderDateStr);
                    }
                }
            }
        });
    }

    /**
     * Builds one goods row from an order line and appends it to goodLayout. The row is inflated
     * with no parent, so the layout_ attributes on the item's root are not applied, and addView
     * gives it default layout params.
     */
    private void initOrderGood(final SOrderBody sOrderBody) {
        View view = LayoutInflater.from(context).inflate(R.layout.revise_listview_item_s_order_good, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView num = (TextView) view.findViewById(R.id.num);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView delivery = (TextView) view.findViewById(R.id.delivery);
        LinearLayout copyLayout = (LinearLayout) view.findViewById(R.id.copyLayout);
        TextView copy = (TextView) view.findViewById(R.id.copy);
        BaseApplication.displayPictureImage(imageView, sOrderBody.img);
        name.setText(sOrderBody.itemName);
        num.setText("×" + sOrderBody.qty);
        desc.setText(sOrderBody.itemPlanName);
        // The copy control appears only when the line has a courier number; INVISIBLE keeps its
        // space, so rows with and without one line up.
        if (!TextUtils.isEmpty(sOrderBody.courierNumber)) {
            delivery.setText(sOrderBody.courierNumber);
            copyLayout.setVisibility(View.VISIBLE);
        } else {
            delivery.setText("");
            copyLayout.setVisibility(View.INVISIBLE);
        }
        price.setText("¥" + new DecimalFormat("#0.00").format(sOrderBody.price));
        // Each row's listener captures its own sOrderBody, so tapping copy puts that row's courier
        // number on the clipboard.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); //ClipboardManager为剪贴板的引用
                clip.setText(sOrderBody.courierNumber); // 文本框的内容复制到剪贴板
                ToastUtil.showToast("复制成功");
            }
        });
        goodLayout.addView(view);
    }

    /**
     * Dispatches on the label text set in getOrderDetail, so each case must match those labels
     * exactly; any other label does nothing. Cancel, delete and confirm-receipt first ask in a
     * dialog, and their request runs only from the positive button.
     */
    private void operate(String operation) {
        switch (operation) {
            case "取消订单":
                ToastUtil.showDialogRevise(context, "确认取消此订单", "取消",
                        "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                cancelOrder();
                                dialog.dismiss();
                            }
                        });
                break;

            case "删除订单":
                ToastUtil.showDialogRevise(context, "确认删除此订单", "取消",
                        "删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                deleteOrder();
                                dialog.dismiss();
                            }
                        });
                break;

            case "付款":
                Intent intent0 = new Intent(context, RevisePayWayActivity.class);
                intent0.putExtra("orderNo", orderNo);
                // The amount is passed as plain string concatenation, not in the two-decimal
                // format, so 12.5 is sent as 12.5.
                intent0.putExtra("money", mSOrderDetail.orderAmount + "");
                startActivity(intent0);
                break;

            case "提醒发货":
                //发送消息
                remindShip();
                break;

            case "确认收货":
                ToastUtil.showDialogRevise(context, "您是否已收到该订单所有商品？", "还没有",
                        "确认收货", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                confirmOrder();
                                dialog.dismiss();
                            }
                        });
                break;

            case "取消退款":
                cancelMallOrder();
                break;

            case "申请退款":
                Intent intentRefund = new Intent(context, ReviseSRefundActivity.class);
                // The refund screen receives the SOrder object from the intent, not the loaded
                // detail.
                intentRefund.putExtra("SOrder", sOrder);
                context.startActivity(intentRefund);
                break;

            case "评价":
                Intent intent1 = new Intent(context, ReviseSNotCommentActivity.class);
                // The review screen gets the order number from the loaded detail.
                intent1.putExtra("orderNo", mSOrderDetail.orderNo);
                context.startActivity(intent1);
                break;
        }
    }

    //确认订单
    private void confirmOrder() {
        // The parameter joins the user guid, the order id and the order number with slashes, for
        // example guid/42/N001 for id 42 and order N001.
        progressShow("正在提交数据..");
        String param = sp.getGuid() + "/" + mSOrderDetail.id + "/" + mSOrderDetail.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/ConfirmMallOrder/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1 && obj != null && context != null) {
                    // Success is judged by the text true appearing anywhere in the response body,
                    // not by parsing it.
                    if (((String) obj).contains("true")) {
                        ToastUtil.showToast(context, "确认成功");
                        // The refresh event lets other EventBus subscribers reload their order
                        // lists before this screen closes.
                        EventBus.getDefault().post("shop_refresh_order");
                        onBackPressed();
                    } else {
                        ToastUtil.showToast(context, "删除失败");
                    }
                }
            }
        });
    }

    //提醒发货
    private void remindShip() {
        // Without a cached customer-service contact there is no one to notify, so the method stops
        // before any request.
        if (kefuContact == null) {
            ToastUtil.showToast(context, "提醒失败");
            return;
        }
        // The reminder is sent as a message from the current user to the contact's userGuid, with
        // the order number in the text and no voice, image or video attachments.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userGuid", sp.getGuid());
        hashMap.put("targetUserGuids", kefuContact.userGuid);
        hashMap.put("content", "Android商城-提醒发货:订单号" + mSOrderDetail.orderNo);
        hashMap.put("voices", "");
        hashMap.put("imgs", "");
        hashMap.put("videos", "");
        progressShow("正在发送数据..");
        NetAPIManager.requestReturnStrPost(context, "MsgInfo/SendMediaSms", hashMap, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (obj != null || context != null) {
                    JSONObject json = JSON.parseObject((String) obj);
                    if (json != null) {
                        // Here success is the code field of the JSON response being 1, unlike the
                        // other actions, which search for true in the body.
                        if (json.getIntValue("code") == 1) {
                            ToastUtil.showToast(context, "提醒成功");
                            EventBus.getDefault().post("shop_refresh_order");
                        } else ToastUtil.showToast(context, "提醒失败");
                    }
                }
            }
        });
    }

    //取消退款
    private void cancelMallOrder() {
        // Reached from the label shown for dealState 3; it sends the same guid/id/orderNo
        // parameter as confirmOrder.
        progressShow("正在取消..");
        String param = sp.getGuid() + "/" + mSOrderDetail.id + "/" + mSOrderDetail.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/CancelMallOrder/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1 && obj != null && context != null) {
                    if (((String) obj).contains("true")) {
                        ToastUtil.showToast(context, "取消成功");
                        EventBus.getDefault().post("shop_refresh_order");
                        onBackPressed();
                    } else {
                        ToastUtil.showToast(context, "取消失败");
                    }
                }
            }
        });
    }

    //申请退款
    private void refundMallOrder() {
        // Posts the user guid, order id, order number and an empty remark as form fields; a
        // response containing true counts as success.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userGuid", sp.getGuid());
        hashMap.put("id", mSOrderDetail.id + "");
        hashMap.put("orderNo", mSOrderDetail.orderNo);
        hashMap.put("rmk", "");
        progressShow("正在提交数据..");
        NetAPIManager.requestReturnStrPost(context, "Mall/RefundMallOrder", hashMap, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (obj != null && context != null) {
                    if (((String) obj).contains("true")) {
                        ToastUtil.showToast(context, "申请退费成功");
                        EventBus.getDefault().post("shop_refresh_order");
                        onBackPressed();
                    } else ToastUtil.showToast(context, "删除失败");
                }
            }
        });
    }

    //取消订单
    private void cancelOrder() {
        // Reached after the user confirms in the dialog for an unpaid order; only the order number
        // is sent.
        progressShow("正在取消..");
        NetAPIManager.requestReturnStrGet(context, "Mall/CancelOrder/", mSOrderDetail.orderNo, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                if (code == 1 && obj != null && context != null) {
                    if (((String) obj).contains("true")) {
                        ToastUtil.showToast(context, "取消成功");
                        EventBus.getDefault().post("shop_refresh_order");
                        onBackPressed();
                    } else {
                        ToastUtil.showToast(context, "取消失败");
                    }
                }
            }
        });
    }

    //删除订单
    private void deleteOrder() {
        progressShow("正在删除..");
        // Unlike confirm and cancel-refund, the parameter is only the order id and the order
        // number, for example 42/N001.
        String param = mSOrderDetail.id + "/" + mSOrderDetail.orderNo;
        NetAPIManager.requestReturnStrGet(context, "Mall/DeleteMallOrder/", param, new DataCallBack() {
            @Override
            public void processData(int code, String tag, Object obj) {
                progressDismiss();
                // A failed request or an empty body shows the failure toast, as does a body
                // without true.
                if (code == 1 && obj != null) {
                    if (obj != null && context != null) {
                        if (((String) obj).contains("true")) {
                            ToastUtil.showToast(context, "删除成功");
                            EventBus.getDefault().post("shop_refresh_order");
                            onBackPressed();
                        } else ToastUtil.showToast(context, "删除失败");
                    }
                } else
                    ToastUtil.showToast(context, "删除失败");
            }
        });
    }

    /**
     * Both registrations made in onCreate are undone before the activity is torn down, so no
     * events or broadcasts reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        lbm.unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    //广播接收者
    private class MyBroadcastReceiver extends BroadcastReceiver {
        /**
         * The filter only admits pay_success, so after a successful payment this screen closes
         * instead of still showing the unpaid state.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            onBackPressed();//关闭当前Activity
        }
    }

}
