/*
 * Serializable fee-payment summary for one record: a total and one amount per payment channel, all
 * held as strings, with id, serial number, year, semester, paid flag and source.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 缴费记录总数据实体类
 */
public class FeeNewRecordResult implements Serializable {

	private static final long serialVersionUID = -9099991879490087460L;
	public String totalMoney;
	public String userName;
	public String clsName;
	public String cashMoney;
	public String posMoney;
	public String bankMoney;
	public String weixinMoney;
	public String zhifubaoMoney;
	public String guid;
	public int serialNum;
	public String year;
	/** 课程周期'0-默认第一期 1-第一期 2-第二期 */
	public byte semester;
	/** 缴费标记 1-已缴费 0-未缴费 */
	public byte isPay;
	/** 来源 1：财务添加 2：校园后台添加') */
	public byte origin; 
}
