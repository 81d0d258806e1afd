/*
 * Shows the shop's personal center: after binding views it loads a cached customer-service contact
 * from a per-agent file, and on each onResume it asks the server for order and favorite counts to
 * fill the badge views. Taps are routed through click by view id to other activities, and the four
 * order-state entries open the order list with type 1 to 4. The activity registers with the
 * default EventBus in onCreate and unregisters in onDestroy, handling a refresh event for the
 * favorite count and posting shop_to_index on back. getTJ writes the favorite count to sp and
 * onEventMainThread reads it back.
 */
package com.oblenix.app.activity.revise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.KeFuContact;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.FileUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 商城个人中心
 */
public class ReviseSMeActivity extends BaseActivity {

    /**
     * All bound fields are filled by ReviseSMeActivity$$ViewBinder and set back to null in
     * onDestroy, so code that can run after that must check for null.
     */
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;

    @Bind(R.id.myOrder)
    LinearLayout myOrder;
    @Bind(R.id.notPay)
    LinearLayout notPay;
    @Bind(R.id.notShip)
    LinearLayout notShip;
    @Bind(R.id.hadShip)
    LinearLayout hadShip;
    @Bind(R.id.notComment)
    LinearLayout notComment;

    /**
     * Badge counters, visible only while the matching count from getTJ is above zero.
     */
    @Bind(R.id.notPayNum)
    TextView notPayNum;
    @Bind(R.id.notShipNum)
    TextView notShipNum;
    @Bind(R.id.hadShipNum)
    TextView hadShipNum;
    @Bind(R.id.notCommentNum)
    TextView notCommentNum;
    @Bind(R.id.collectNum)
    TextView collectNum;

    @Bind(R.id.myCollect)
    LinearLayout myCollect;
    @Bind(R.id.myAddr)
    LinearLayout myAddr;
    @Bind(R.id.account)
    LinearLayout account;
    @Bind(R.id.myCoupon)
    LinearLayout myCoupon;
    @Bind(R.id.service)
    LinearLayout service;
    @Bind(R.id.help)
    LinearLayout help;

    /**
     * Holds the last contact of type 1 from the cached file; it stays null when the file is
     * missing or has no such entry, and the service entry then does nothing.
     */
    private KeFuContact kefuContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_me);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and initView afterwards needs mTitle and mRight to be bound.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events are delivered for the whole
        // life of the activity, including while it is stopped.
        EventBus.getDefault().register(this);
        setSwipeBackEnable(false);

        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counts are fetched on every resume, so returning from an order or favorites screen shows
        // updated badges.
        getTJ();
    }

    @Override
    protected void initData() {
        super.initData();
        // The cache path is the app files dir, then the agent guid from shared preferences, then
        // GetKeFuContacts; only this file is read, and no network request is made here.
        File kefFile = new File(context.getFilesDir().getAbsoluteFile() + "/" + BaseApplication.getSP().getAgentGuid() + "/GetKeFuContacts");
        if (kefFile.exists()) {
            String retStr = FileUtil.readFile(context.getFilesDir().getAbsolutePath() + "/" + BaseApplication.getSP().getAgentGuid() + "/GetKeFuContacts");
            ArrayList<KeFuContact> kefuContacts = (ArrayList<KeFuContact>) JSON.parseArray(retStr, KeFuContact.class);

            // There is no break, so when several contacts have type 1 the last one wins; for types
            // [2, 1, 1] the third entry is kept.
            for (KeFuContact kefu : kefuContacts) {
                System.out.println("客服Guid============" + kefu.userGuid);
                if (kefu.type == 1) {
                    kefuContact = kefu;
                }

            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("我");
        // The right button has no action on this screen, so GONE removes it from the layout rather
        // than leaving empty space.
        mRight.setVisibility(View.GONE);
    }


    @OnClick({R.id.left, R.id.account, R.id.service, R.id.myCollect, R.id.myOrder, R.id.notPay, R.id.notShip, R.id.hadShip, R.id.notComment, R.id.myAddr
            , R.id.myCoupon, R.id.help})
    public void click(View view) {
        Intent intent;
        // Each id handled here must also have a listener in ReviseSMeActivity$$ViewBinder; an id
        // added to only one of them never reaches this branch.
        switch (view.getId()) {
            case R.id.left:
                // Goes through the overridden onBackPressed, which posts an event instead of
                // finishing this activity.
                onBackPressed();
                break;
            case R.id.account:
                Intent intentAccount = new Intent(this, ReviseMyWealthActivity.class);
                intentAccount.putExtra("isFromShop", true);
                startActivity(intentAccount);
                break;
            case R.id.service:
                // initData runs only once, from onCreate, so a contact file written later is not
                // picked up until the activity is created again.
                if (kefuContact != null) {
                    Intent intentContact = new Intent(context, ReviseSessionNew2Activity.class);
                    intentContact.putExtra("targetUserGuid", kefuContact.userGuid);
                    intentContact.putExtra("targetUserName", kefuContact.username);
                    // The target extras come from the cached contact and the recive extras from
                    // the current user's guid and name in shared preferences; targetUserHead is
                    // the fixed string 3A and pointMsgFlag is 0.
                    intentContact.putExtra("targetUserHead", "3A");
                    intentContact.putExtra("reciveUserGuid", BaseApplication.getSP().getGuid());
                    intentContact.putExtra("reciveUserName", BaseApplication.getSP().getName());
                    intentContact.putExtra("pointMsgFlag", 0);
                    startActivity(intentContact);
                }
                break;
            case R.id.myCollect:
                intent = new Intent(context, ReviseSMyCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.myOrder:
                // No type extra here, unlike the four state entries below, which pass 1 for
                // notPay, 2 for notShip, 3 for hadShip and 4 for notComment.
                Intent intentOrder = new Intent(this, ReviseSOrderActivity.class);
                startActivity(intentOrder);
                break;
            case R.id.notPay:
                Intent intentNotPay = new Intent(this, ReviseSOrderActivity.class);
                intentNotPay.putExtra("type", 1);
                startActivity(intentNotPay);
                break;
            case R.id.notShip:
                Intent intentNotShip = new Intent(this, ReviseSOrderActivity.class);
                intentNotShip.putExtra("type", 2);
                startActivity(intentNotShip);
                break;
            case R.id.hadShip:
                Intent intentHadShip = new Intent(this, ReviseSOrderActivity.class);
                intentHadShip.putExtra("type", 3);
                startActivity(intentHadShip);
                break;
            case R.id.notComment:
                Intent intentNotComment = new Intent(this, ReviseSOrderActivity.class);
                intentNotComment.putExtra("type", 4);
                startActivity(intentNotComment);
                break;
            case R.id.myAddr:
                Intent intentAddr = new Intent(context, ReviseSMyAddressActivity.class);
                startActivity(intentAddr);
                break;
            case R.id.myCoupon:
                Intent intentCoupon = new Intent(context, ReviseSCouponAllActivity.class);
                startActivity(intentCoupon);
                break;

            case R.id.help:
                Intent intentHelp = new Intent(context, ReviseSHelpActivity.class);
                startActivity(intentHelp);
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for every posted String; only
     * refresh_s_me_collect_num is handled, and it redraws the label from the count stored in sp
     * without a network request.
     */
    public void onEventMainThread(String str) {
        if ("refresh_s_me_collect_num".equals(str)) {
            collectNum.setText(sp.getSCollectNum() + "个收藏");
        }
    }

    //统计 TJ
    private void getTJ() {
        // Asynchronous GET to Mall/GetMallOrderTJV2 with an empty parameter string; the callback
        // can arrive after the activity has been destroyed.
        NetAPIManager.requestReturnStrGet(context, "Mall/GetMallOrderTJV2", "", new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object objectDesc) {
                // Only a result of 1 with a non-null payload is handled; any other result leaves
                // the badges as they were.
                if (paramInt == 1 && objectDesc != null) {
                    // unbind nulls mTitle in onDestroy, so this check skips all updates when the
                    // response arrives after the views are released.
                    if (mTitle != null) {
                        JSONObject joData = JSON.parseObject((String) objectDesc);
                        if (joData != null) {
                            // getIntValue returns 0 for a missing or null key, so an absent count
                            // hides its badge instead of failing.
                            int CountUnPay = joData.getIntValue("CountUnPay");
                            int CountUnSend = joData.getIntValue("CountUnSend");
                            int CountUnConfirm = joData.getIntValue("CountUnConfirm");
                            int CountUnReview = joData.getIntValue("CountUnReview");

                            int CountCollect = joData.getIntValue("CountCollect");

                            // For example, a CountUnPay of 3 shows notPayNum with text 3, while 0
                            // or a negative value sets it GONE; the next three badges follow the
                            // same rule.
                            if (CountUnPay > 0) {
                                notPayNum.setVisibility(View.VISIBLE);
                                notPayNum.setText(CountUnPay + "");
                            } else {
                                notPayNum.setVisibility(View.GONE);
                            }

                            if (CountUnSend > 0) {
                                notShipNum.setVisibility(View.VISIBLE);
                                notShipNum.setText(CountUnSend + "");
                            } else {
                                notShipNum.setVisibility(View.GONE);
                            }

                            if (CountUnConfirm > 0) {
                                hadShipNum.setVisibility(View.VISIBLE);
                                hadShipNum.setText(CountUnConfirm + "");

                            } else {
                                hadShipNum.setVisibility(View.GONE);
                            }
                            if (CountUnReview > 0) {
                                notCommentNum.setVisibility(View.VISIBLE);
                                notCommentNum.setText(CountUnReview + "");

                            } else {
                                notCommentNum.setVisibility(View.GONE);
                            }

                            // Stored as a string in sp before display so onEventMainThread can
                            // redraw the same count later; unlike the badges, this label is shown
                            // even for 0.
                            sp.setSCollectNum(CountCollect + "");
                            collectNum.setText(CountCollect + "个收藏");

                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding first nulls the view fields, so a late getTJ callback finds mTitle null;
        // unregistering stops event delivery before the base class tears down.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Does not call super, so neither the back key nor the left button finishes this activity;
        // what happens next depends on whichever subscriber handles shop_to_index.
        EventBus.getDefault().post("shop_to_index");

    }
}
