/*
 * Serializable line item of a fee payment: item name, payment note, paid, original, discount and
 * arrears amounts as strings, and the number of paid months.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 缴费记录具体数据实体类
 */
public class FeeNewRecordSubDatail implements Serializable{

	private static final long serialVersionUID = 3864732351532521926L;
	/**
	 * 缴费项目
	 */
	public String feeName;
	/**
	 * 银行，时间
	 */
	public String payMsg;
	/**
	 * 孩子支付金额
	 */
	public String realMoney;
	/**
	 * 原总金额
	 */
	public String totalMoney;
	/**
	 * 折扣金额
	 */
	public String discountMoney;
	
	/**
	 * 欠费金额
	 */
	public String qianOldMoney;
	/**缴费月份*/
	public Byte feeMonths;
	
}
