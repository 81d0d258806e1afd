package com.oblenix.app.model.revise;

import com.oblenix.app.model.eventbus.IRecomend;

import java.io.Serializable;

public class Detail implements Serializable, IRecomend {

	private static final long serialVersionUID = -301968421917806615L;
	/**
	 * Type codes are held as text, so compare against strings like "0", not ints.
	 */
	public String type;// 类型   0-年报  1-学校方针 2-招生计划 3-校园设施 4-校园环境 5-招聘信息 6-微信公众号 7-微官网 /8-校园生活
	public String guid = "00000000-0000-0000-0000-000000000000";
	public String uid;
	/**
	 * 创建用户
	 */
	public String userGuid;
	public String title;
	public String content;
	/**
	 * 是否为html
	 * 是网址返回的时候为1
	 * 是内容返回的时候为2
	 */
	public int isHTML = 1;
	/**
	 * 图片地址
	 */
	public String imgs = "";
	public String prtGuid;
	public String time;
	public int reviewtimes;
	//推荐，获取推荐次数，每次分页显示4条数据,
	public int limit = 4;
	/**
	 * imgs and contentStr start as empty strings, never null, until assigned.
	 */
	public String contentStr = "";
	
	public String projectGuid;
	public String typeGuid;
}
