/*
 * Serializable query for fee-payment records: school year, date range, month, query mode,
 * semester, school id and paging. Text filters start as empty strings, not null.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 缴费记录数据实体类
 */
public class FeeNewRecord implements Serializable{

	private static final long serialVersionUID = -6589227396997914480L;
	/** 学年 */
	public String year = "";
	/** 开始日期 */
	public String begTime = "";
	/** 结束日期 */
	public String endTime = "";
	// 月份
	public String month = "";
	/**
	 * 0-查询全部缴费记录，1-查询条件
	 */
	public byte selectType;
	/**
	 * 第几学期(0 ：第一学期 1 第二学期)
	 */
	public byte semester;
	/**
	 * 学校guid
	 */
	public String schGuid;

	public int pageSize;
	public int pageIndex;
}
