/*
 * Shows the items of an order passed in the intent and submits a refund request with a reason.
 * initView reads the SOrder extra and adds one inflated row per item to goodLayout. Tapping submit
 * calls refundMallOrder, which joins the chosen radio text and the typed note into the reason and
 * posts it with the order's id and number. On a success reply it broadcasts shop_refresh_order on
 * EventBus, then goes back.
 */
package com.oblenix.app.activity.revise;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.SOrder;
import com.oblenix.app.model.revise.SOrderBody;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ReviseSRefundActivity extends BaseActivity {


    //header
    @Bind(R.id.left)
    Button mLeft;
    @Bind(R.id.right)
    Button mRight;
    @Bind(R.id.title)
    TextView mTitle;


    @Bind(R.id.goodLayout)
    LinearLayout goodLayout;
    @Bind(R.id.reasonGroup)
    RadioGroup reasonGroup;
    @Bind(R.id.note)
    TextView note;
    @Bind(R.id.submit)
    TextView submit;

    //订单Model
    SOrder sOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revise_activity_s_refund);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();

        mTitle.setText("退货");
        mRight.setVisibility(View.GONE);

        // The order arrives as a serializable extra keyed SOrder, and every later step, including
        // the request, reads from it.
        sOrder = (SOrder) getIntent().getSerializableExtra("SOrder");

        // Clearing first means the container holds only the rows added below: one per item in
        // bodyList, in list order.
        goodLayout.removeAllViews();

        if (sOrder.bodyList != null && sOrder.bodyList.size() > 0) {
            for (int i = 0; i < sOrder.bodyList.size(); i++) {
                SOrderBody body = sOrder.bodyList.get(i);

                // Each row is inflated without a parent and then attached by addView. A null or
                // empty bodyList leaves the container empty.
                View view = getLayoutInflater().inflate(R.layout.revise_listview_item_s_order_good, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView desc = (TextView) view.findViewById(R.id.desc);
                TextView price = (TextView) view.findViewById(R.id.price);
                TextView num = (TextView) view.findViewById(R.id.num);

                LinearLayout deliveryLayout = (LinearLayout) view.findViewById(R.id.deliveryLayout);
                TextView deliveryView = (TextView) view.findViewById(R.id.delivery);

                BaseApplication.displayPictureImage(imageView, body.img);

                name.setText(body.itemName);
                desc.setText(body.itemPlanName);
                price.setText("¥" + body.price);
                num.setText("×" + body.qty);

                // The delivery section of the shared item row is hidden on this screen.
                deliveryLayout.setVisibility(View.GONE);

                goodLayout.addView(view);
            }
        }
    }

    @OnClick({R.id.left, R.id.submit})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.submit:
                refundMallOrder();
                break;
        }
    }

    //商城退单申请
    private void refundMallOrder() {
        String noteStr = "";

        // A value of -1 means no radio button is checked, in which case only the typed note is
        // used.
        int id = reasonGroup.getCheckedRadioButtonId();
        if (id != -1) {
            RadioButton rb = (RadioButton) findViewById(id);
            noteStr += rb.getText().toString();
        }
        // Radio text and note are joined with no separator, so choosing A and typing B gives rmk
        // AB. An empty result blocks submission.
        noteStr += note.getText().toString().trim();

        if (TextUtils.isEmpty(noteStr)) {
            showToast("请选择或输入退货原因");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userGuid", sp.getGuid());
            params.put("id", sOrder.id + "");
            params.put("orderNo", sOrder.orderNo);
            params.put("rmk", noteStr);

            progressShow("正在提交数据..");
            // The callback always dismisses the progress dialog first. A null reply or a null
            // context ends there with no toast.
            NetAPIManager.requestReturnStrPost(context, "Mall/RefundMallOrder", params, new DataCallBack() {
                @Override
                public void processData(int paramType, String paramString, Object paramObject) {
                    progressDismiss();

                    if (paramObject != null && context != null) {
                        String str = (String) paramObject;
                        // Any reply that contains the text true counts as success. Anything else
                        // shows the failure toast and keeps the screen open.
                        if (str.contains("true")) {
                            ToastUtil.showToast(context, "申请退款成功");
                            EventBus.getDefault().post("shop_refresh_order");//通知刷新订单列表
                            onBackPressed();//关闭当前页面
                        } else {
                            ToastUtil.showToast(context, "申请退款失败");
                        }
                    }
                }
            });
        }
    }
}
