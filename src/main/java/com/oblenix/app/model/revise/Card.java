/*
 * Serializable bound campus-card record with id, state, bind time, save flag, related ids and
 * numbers, a name and a URL.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 绑定的校园卡模型
 */
public class Card implements Serializable {

	private static final long serialVersionUID = 3771511453638557504L;

	public String guid;
	public int akState;// 状态
	public String bindTimeStr;// 绑定时间
	public int saveFlag;
	public String prtGuid;
	public String fname;
	public String No;
	public String CardNo;
	public String url;
}
