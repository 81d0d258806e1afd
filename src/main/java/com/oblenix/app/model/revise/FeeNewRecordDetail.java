/*
 * Serializable detail of one fee-payment record: serial number, class, user and school names,
 * year, semester, payment flag, source, payment time and a list of line items.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.List;

/**
 * 缴费记录详细数据实体类
 */
public class FeeNewRecordDetail implements Serializable{
	
	private static final long serialVersionUID = -8882260500584258583L;
	/**
	 * 流水号
	 */
	public int serialNum;
	/**
	 * 班级名称
	 */
	public String clsName;
	public String userName;
	public String schName;
	public List<FeeNewRecordSubDatail> feeList;
	public String year;
	public byte semester;
	/** 缴费标记 1-已缴费 0-未缴费 */
	public int isPay;
	/** 来源 1：财务添加 2：校园后台添加') */
	public byte origin;
	/** 支付时间 */
	public String payTimeStr;
}
