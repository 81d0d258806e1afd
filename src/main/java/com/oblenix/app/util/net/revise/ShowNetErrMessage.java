/*
 * Turns a status code into a short toast. 404 and 400 give one failure text, 500 and unknown codes
 * a generic failure, 0 a timeout text, NO_DATA a no-data text, and 700 shows nothing.
 */
package com.oblenix.app.util.net.revise;

import android.content.Context;

import com.oblenix.app.util.ToastUtil;

import java.net.HttpURLConnection;

public class ShowNetErrMessage {
	/**
	 * 获取数据错误  100
	 * 超时	0
	 * 服务器数据请求失败	404、400
	 * @param context
	 * @param code
	 */
	public static void showMessage(Context context, int code){
		switch (code) {
		case HttpURLConnection.HTTP_NOT_FOUND:// 未在服务器上找到对应资源
			ToastUtil.showToast(context, "数据请求失败");
    	    break;
    	case HttpURLConnection.HTTP_BAD_REQUEST://错误请求
    		ToastUtil.showToast(context, "数据请求失败");
    	    break;
    	case HttpURLConnection.HTTP_INTERNAL_ERROR:
    		ToastUtil.showToast(context, "请求失败");
    	    break;
    	case 0://超时
    		ToastUtil.showToast(context, "网络不给力,请求超时");
    	    break;
    	case HttpConstant.NO_DATA://未获取到数据
    		ToastUtil.showToast(context, "获取不到数据");
    		break;
    	// Code 700 is handled on purpose so that it produces no toast, unlike the default branch.
    	case 700:
			break;
    	default:
    		ToastUtil.showToast(context, "请求失败");
    	    break;
		}
	}
}
