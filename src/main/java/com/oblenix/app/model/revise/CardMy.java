/*
 * Serializable card-consumption record with Card's fields except the save flag.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 卡消费详情实体类
 */
public class CardMy implements Serializable {
	private static final long serialVersionUID = 3771511453638557504L;
	
	public String guid;
	public int akState;// 状态
	public String bindTimeStr;// 绑定时间
	public String prtGuid;
	public String fname;
	public String No;
	public String CardNo;
	public String url; //图片路径
	/**
	 * Returns only the bind time, so any list or log that prints this object shows that value.
	 */
	@Override
	public String toString() {
		return this.bindTimeStr;
	}
}
