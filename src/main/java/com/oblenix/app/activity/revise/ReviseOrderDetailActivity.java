package com.oblenix.app.activity.revise;

/**
 * 订单详情, opened by an order row ("orderNo" and "SOrder" extras) and by the payment-success push
 * (order number only). It is the mall order detail of ReviseSOrderDetailActivity.
 */
public class ReviseOrderDetailActivity extends ReviseSOrderDetailActivity {
}
