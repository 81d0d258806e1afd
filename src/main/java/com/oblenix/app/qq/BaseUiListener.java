/*
 * Reports the outcome of a QQ share as a toast for cancel, success or error. On success it also
 * sends the action_share_success broadcast through the context given at construction.
 */
package com.oblenix.app.qq;

import android.content.Context;
import android.content.Intent;

import com.oblenix.app.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Title:BaseUiListener
 * <p/>
 * Description:
 * QQ分享返回结果
 */

public class BaseUiListener implements IUiListener {

    /**
     * Used only to send the success broadcast, so it must be non-null when onComplete runs.
     */
    private Context context;

    public BaseUiListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast("分享取消");
    }

    @Override
    public void onComplete(Object response) {
        ToastUtil.showToast("分享成功");
        context.sendBroadcast(new Intent("action_share_success"));
    }

    @Override
    public void onError(UiError e) {
        ToastUtil.showToast("分享失败");
    }

}
