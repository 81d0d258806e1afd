package com.oblenix.app.model.revise;

import java.io.Serializable;

public class Speech implements Serializable{

	//guid	int	Guid
	//userGuid	int	Guid 目标用户guid
	//attractive	int	魅力
	//wisdom	int	智慧
	//active	int	活跃
	//content	int	评论内容
	//imgs	int	微博图片
	//videos	string	微博视频

	public String guid;

	/**
	 * The target user per the field list. attractive, wisdom and active are int scores that start
	 * at 0.
	 */
	public String userGuid;

	public int attractive;

	/**
	 * 活跃
	 */
	public int active;

	public int wisdom;

	public String content;

	public String imgs;

	public String videos;

	/**
	 * 微博发布时间
	 */
	public String createTimeStr;

	public String headurl;

	/**
	 * 发表者
	 */
	public String userName;

	public String uid;

	public String thumbImgs;

	/**
	 * 阅读数量
	 */
	public String readtimes;
}
