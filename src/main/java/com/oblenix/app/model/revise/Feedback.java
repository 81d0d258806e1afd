/*
 * Serializable feedback or class-circle post: author, title, text, media, creation time,
 * engagement counters and scores, fine and top flags, plus money and points.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 我要反馈/班级圈数据实体类
 */
public class Feedback implements Serializable {
	private static final long serialVersionUID = -1939463995438136817L;

	public String guid;
	public String title;
	public String content; // 简介
	public String userGuid;// 创建用户编号
	public String thumbImgs;
	public String imgs; // 用户反馈图片信息，首尾以半角分号分隔
	public String videos;
	public String createTimeStr; // 创建时间
	public String headurl;
	public String userName;
	public int readtimes;
	public int praisetimes;
	public int collectiontimes;
	public int reviewtimes;
	public int active;
	public int wisdom;
	public int attractive;
	public int admiretimes;
	/**
	 * Kept as bytes, so compare against numeric values, not booleans.
	 */
	public byte isFine; // 是否精品反馈
	public byte isTop; // 是否是置顶反馈

	public double money;
	public int points;

}
