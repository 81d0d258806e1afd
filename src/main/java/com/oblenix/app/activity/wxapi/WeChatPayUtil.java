/*
 * Starts a WeChat payment for an order. It disables the given button, asks the server for prepay
 * data for orderNo, and re-enables the button in the callback before reading the reply. When
 * ReturnCode is 0000, the reply's fields fill a PayReq that is sent through the caller's api;
 * other codes show the server's ErrorMessage.
 */
package com.oblenix.app.activity.wxapi;

import android.content.Context;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.ToastUtils;

import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayUtil {

    public static void pay(IWXAPI api,Context context, LinearLayout operaBtnOne, final String orderNo) {

        // Blocks repeat taps while the request is in flight; the callback re-enables the button on
        // every outcome.
        operaBtnOne.setEnabled(false);
        ToastUtils.show(context,"获取订单中...");

        NetAPIManager.requestReturnStrGet(context, "Mall/WeiXinPay/", orderNo, new DataCallBack() {
            @Override
            public void processData(int paramInt, String paramString, Object paramObject) {

                operaBtnOne.setEnabled(true);

                // paramInt 1 with a non-null payload counts as success. The payload is cast to
                // String and parsed as JSON.
                if(paramInt==1&&paramObject!=null){

                    try {

                        JSONObject json = new JSONObject((String) paramObject);

                        if(null != json ){

                            // getString throws JSONException for an absent key, so a reply missing
                            // any field used here sends nothing and shows no toast.
                            if(!"0000".equals(json.getString("ReturnCode"))){
                                ToastUtils.show(context, json.getString("ErrorMessage"));
                            }else{
                                PayReq req = new PayReq();
                                req.appId			= "YOUR_WECHAT_APP_ID";
                                req.partnerId		= "YOUR_WECHAT_PARTNER_ID";
                                req.prepayId		= json.getString("prepayid")	;
                                req.nonceStr		= json.getString("noncestr")	;
                                req.timeStamp		= json.getString("timestamp");
                                req.packageValue	= "Sign=WXPay";
                                req.sign			= json.getString("sign");

                                req.extData			= "app data"	;
                                api.sendReq(req);
                            }

                        }else{
                            ToastUtils.show(context,"请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else{
                    ToastUtils.show(context,"服务器请求错误");
                }
            }
        });
    }
}
