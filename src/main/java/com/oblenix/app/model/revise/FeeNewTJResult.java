/*
 * Serializable fee statistics with one string amount per payment channel plus a refund field.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 缴费统计基类数据实体类
 */
public class FeeNewTJResult implements Serializable {
	private static final long serialVersionUID = 7664930082363593073L;
	/**
	 * 现金金额(元)
	 */
	public String cashMoney;
	/**
	 * 微信金额（元）
	 */
	public String weixinMoney;
	/**
	 * 银行金额(元)
	 */
	public String bankMoney;
	/**
	 * 退款金额/次数(元/次) 登录时，此字段值为总记录数
	 */
	public String refundMoney;
	/**
	 * POS金额(元)
	 */
	public String posMoney;

	/**
	 * 支付宝金额(元)
	 */
	public String zhifubaoMoney;

}
