/*
 * Lets the user pay an order, whose number and amount arrive as the intent extras orderNo and
 * money, by WeChat or Alipay. The Alipay path fetches a signed string from Mall/AliPay/, runs the
 * SDK's blocking payV2 on a new thread and posts the result map to mHandler, which on status 9000
 * records an analytics event, sends the local pay_success broadcast and moves to the order screen.
 * The WeChat path hands off to WeChatPayUtil, and a pay_success broadcast reaching
 * MyBroadcastReceiver ends the flow the same way. payFlag records which method was started so the
 * success event names it.
 */
package com.oblenix.app.activity.revise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.wxapi.WeChatPayUtil;
import com.oblenix.app.model.revise.PayResult;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.ZhugeUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class RevisePayWayActivity extends BaseActivity {


    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.titleBar)
    RelativeLayout titleBar;
    @Bind(R.id.money)
    TextView money;
    @Bind(R.id.weChatPay)
    LinearLayout weChatPay;
    @Bind(R.id.aliPay)
    LinearLayout aliPay;
    /**
     * WeChat API handle created in onCreate, passed to WeChatPayUtil.pay and unregistered in
     * onDestroy.
     */
    IWXAPI api;
    LocalBroadcastManager lbm;
    /**
     * Registered for the local action pay_success in initData; it treats any such broadcast it
     * receives as a completed payment.
     */
    MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Which payment was started: -1 none, 0 WeChat, 1 Alipay; it picks the method label in the
     * success analytics events.
     */
    private int payFlag = -1;

    /**
     * Created as a field on the main thread, so the Alipay result sent from the worker thread is
     * handled on the UI thread, where activities are started and this screen is finished.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj is the map returned by payV2; only a status of 9000 leads anywhere,
                    // any other status leaves the user on this screen.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (payFlag == 0) {
                            ZhugeUtil.getInstance(getApplicationContext())
                                    .ZhugeBuriedPoint("支付成功","支付方式","微信支付","订单编号",getIntent().getStringExtra("orderNo"),"订单金额",getIntent().getStringExtra("money"));
                        }else{
                            ZhugeUtil.getInstance(getApplicationContext())
                                    .ZhugeBuriedPoint("支付成功","支付方式","支付宝支付","订单编号",getIntent().getStringExtra("orderNo"),"订单金额",getIntent().getStringExtra("money"));
                        }
                        // The receiver is removed before pay_success is sent so this screen does
                        // not also handle its own broadcast and open the order screen twice; other
                        // registered receivers still get it.
                        lbm.unregisterReceiver(myBroadcastReceiver);
                        Intent intent =new Intent();
                        intent.setAction("pay_success");
                        LocalBroadcastManager.getInstance(RevisePayWayActivity.this).sendBroadcast(intent);
                        Intent intentNotShip = new Intent(context,
                                ReviseSOrderActivity.class);
                        // Success opens the order screen with type 2, while leaving through the
                        // back dialog uses type 1.
                        intentNotShip.putExtra("type", 2);
                        startActivity(intentNotShip);
                        RevisePayWayActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_pay_way);
        EventBus.getDefault().register(this);
        // ButterKnife.bind must come before initView, which writes to the bound title, right
        // button and money fields.
        ButterKnife.bind(this);
        // The same app id creates the API handle and registers the app before any WeChat payment
        // can be started.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        initData();
    }

    @Override
    protected void initData() {
        lbm = LocalBroadcastManager.getInstance(this);
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay_success");
        lbm.registerReceiver(myBroadcastReceiver,filter);
    }

    @Override
    protected void initView() {
        mTitle.setText("支付方式");
        mRight.setVisibility(View.GONE);

        // The amount is the money extra used as text, shown with a currency sign in front.
        money.setText("¥"+getIntent().getStringExtra("money"));

    }

    /**
     * Bound through the view binder, which wraps these clicks in a debouncing listener.
     */
    @OnClick({R.id.left, R.id.aliPay, R.id.weChatPay})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.aliPay:
                // 支付宝支付-阿里封装
                Alipay(getIntent().getStringExtra("orderNo"));
                ZhugeUtil.getInstance(getApplicationContext())
                        .ZhugeBuriedPoint("开始支付","支付方式","支付宝支付","支付金额",getIntent().getStringExtra("money"),"订单编号",getIntent().getStringExtra("orderNo"));
                break;
            case R.id.weChatPay:
                // payFlag is set before the WeChat call, while the Alipay path sets it only after
                // the server answers and the pay thread starts.
                payFlag = 0;
                WeChatPayUtil.pay(api, context, weChatPay, getIntent().getStringExtra("orderNo"));
                ZhugeUtil.getInstance(getApplicationContext())
                        .ZhugeBuriedPoint("开始支付","支付方式","微信支付","支付金额",getIntent().getStringExtra("money"),"订单编号",getIntent().getStringExtra("orderNo"));
                break;
        }
    }

    /**
     * Asks the server for the signed order string of this order and hands it to the Alipay SDK;
     * nothing happens when the request fails or returns no body.
     */
    private void Alipay(String orderid) {

        NetAPIManager.requestReturnStrGet(context, "Mall/AliPay/", orderid,
                new DataCallBack() {
                    @Override
                    public void processData(int code, String tag, Object obj) {
                        if (code == 1 && obj != null) {
                            JSONObject jsonObject = JSON.parseObject((String) obj);
                            String ReturnCode = jsonObject.getString("ReturnCode");
                            String ErrorMessage = jsonObject.getString("ErrorMessage");
                            final String sign = jsonObject.getString("sign");
                            // Payment starts only on ReturnCode 0000; every other code just shows
                            // the server's ErrorMessage as a toast.
                            if ("0000".equals(ReturnCode)) {
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(RevisePayWayActivity.this);
                                        // payV2 blocks until the Alipay flow ends, which is why it
                                        // runs on its own thread; the result map goes back through
                                        // mHandler with what 0.
                                        Map<String, String> result = alipay.payV2(sign, true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);

                                    }
                                };
                                // 在子线程中调用支付
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                                payFlag = 1;
                            } else if ("0001".equals(ReturnCode)) {
                                ToastUtil.showToast(ErrorMessage);
                            } else {
                                ToastUtil.showToast(ErrorMessage);
                            }
                        }
                    }
                });
    }
    public void onEventMainThread(String payResult){
        if ("pay_success".equals(payResult)){
        }
    }
    @Override
    protected void onDestroy() {
        // Releases what onCreate and initData set up: the local receiver, the EventBus
        // registration and the WeChat app registration.
        lbm.unregisterReceiver(myBroadcastReceiver);
        EventBus.getDefault().unregister(this);
        api.unregisterApp();
        payFlag = -1;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ToastUtil.showDialogRevise(context, "确定不支付吗?", "超过支付失效后订单将取消,请于2小时内完成支付", "确定", "继续支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RevisePayWayActivity.this.finish();
                Intent intentNotShip = new Intent(context,
                        ReviseSOrderActivity.class);
                intentNotShip.putExtra("type", 1);
                startActivity(intentNotShip);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles pay_success broadcasts while registered; it records the success event only when
     * payFlag is 0 (the Alipay success is recorded in mHandler), then opens the order screen with
     * type 2 and finishes.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (payFlag == 0) {
                ZhugeUtil.getInstance(getApplicationContext())
                        .ZhugeBuriedPoint("支付成功","支付方式","微信支付","订单编号",getIntent().getStringExtra("orderNo"),"订单金额",getIntent().getStringExtra("money"));

            }

            // The receiver's context parameter is used to build the Intent, while startActivity
            // and finish act on the activity.
            Intent intentNotShip = new Intent(context,
                    ReviseSOrderActivity.class);
            intentNotShip.putExtra("type", 2);
            startActivity(intentNotShip);
            RevisePayWayActivity.this.finish();

        }
    }
}
