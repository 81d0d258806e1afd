/*
 * Callback contract through which the network layer delivers a status, a body and a content type.
 */
package com.oblenix.app.util.net.revise;

import com.alibaba.fastjson.JSONException;

public interface NetCallBack {
	/** 真正通过网络获取数据后进行数据处理的关键方法 **/
	public abstract void parseString(int flag, String result, String typeFormat)
			throws JSONException;

}
