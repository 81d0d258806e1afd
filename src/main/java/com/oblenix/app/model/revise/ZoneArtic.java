package com.oblenix.app.model.revise;

import java.io.Serializable;

public class ZoneArtic implements Serializable {

	private static final long serialVersionUID = -5566653893177502910L;

	public String guid;

	public String uid;// 创建人

	public String author;// 发布人

	public String imgUrl;// 发布人头像

	public String title;// 标题

	public String content;// 内容

	public String imgs = "";// 图片

	public int readtimes;// 阅读次数

	public int reviewtimes;// 评论次数
	
	public int praisetimes;//赞数

	public int noticeType; //1为班级通知

	public String updateTimeStr;// 更新时间

	public int type;// 0为图文，（2，3为图片，4为语音，5为视频，?为网页）

	public int shareTimes;// 分享次数 (兼任 通知的学生未阅读人数)

	/**
	 * 班级通知数目
	 */
	public int unreadPersonCount;
}
