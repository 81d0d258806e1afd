package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 所有增值业务数据实体类
 */
public class Business implements Serializable {

	private static final long serialVersionUID = 1507623082105824498L;
	
	/*校园卡*/
	public int type;// 业务类型：对应上方业务码值 2304-校园卡
	/*流量*/
	public int bpa;// 状态：1- 允许开启 2- 允许关闭 3- 业无法开启 4- 业务无法关闭
	/*短信*/
	public int issmsbpa;// 是否开启短信流量业务 1:开启；2:关闭
	public String smsbpaEndTimeStr;// 短信流量产品结束时间
	public int smsbpa;// 短信业务状态
	public double bpa_composite_price;// 短信流量收费标准
	
	/*教群*/
	public int sms;// 业务开启状态 0为关闭，要开启向服务器获取
	public int byp_s;// 家校互动业务开启状态0未开启，1已开启

	public double bpa_client_price;// 智慧空间流量费用（元/MB)
	public double bpa_sms_price;// 智慧空间短信费用（元/MB）
	
	/*位置*/
	public int islocation;// 是否开启位子追踪业务 1:开启；2:关闭
	public String locationEndTimeStr;// 位置追踪产品结束时间
	/**
	 * On/off codes differ by field: here and in issmsbpa, islocation and yxt_issms 1 is on and 2
	 * is off, while sms and byp_s use 0 for off.
	 */
	public int location;// 位置追踪状态 2关闭 1开启
	public double locationprice;// 位置追踪业务布防时间加流量费用（元/分钟）
	
	/*智慧助手*/
	public int feemall;// 版本控制：1-学校付费版  0-免费版
	public int feeonline;// 版本控制：1-学校签约版 0-独立版
	
	/*易信通*/
	public int yxt_default;//易信通默认状态 0:短信；1、流量；2、免费通道（默认方式）
	public int yxt_type;//1、微信；2、QQ；3、飞信（默认方式）
	public int yxt_issms;// 是否开启短信流量业务 1:开启；2:关闭
	public double yxt_sms_price;// 企业短信费用（元/条）
	public double yxt_client_price;// 企业流量费用（元/MB）
	public double yxt_composite_price;// 企业混合模式费用（元/MB）
	
	/*云提醒*/
	public int reminder;// 消息提醒 0：否 1：是
	/**
	 * Both reminder flags use 0 for no and 1 for yes, unlike the 1/2 flags above.
	 */
	public int locationreminder; // 位置变动提醒 0：否 1：是
}
