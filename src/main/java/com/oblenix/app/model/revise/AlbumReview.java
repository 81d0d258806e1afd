/*
 * Serializable album comment carrying the author's id, avatar and name, the text and images, the
 * time, score counters and a nested list of second-level replies.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册评论
 */
public class AlbumReview implements Serializable {

	private static final long serialVersionUID = 3758777350114778009L;

	public String guid;//评论编号
	public String userGuid;// 用户编号
	public String headurl;// 用户头像路径
	public String userName;// 用户姓名
	public String content; // 评论内容
	public String imgs = ""; // 评论内容图片 json
	public String updateTimeStr;// 评论时间
	public int active;// 活跃值
	public int wisdom;// 智慧值
	public int attractive;// 魅力值
	public String thumbImgs;
	public int praisetimes;
	public int rePraisetimes;
	/**
	 * Starts as an empty list, so readers can iterate it without a null check unless it is
	 * reassigned.
	 */
	public List<MySecondReview> SecondReview=new ArrayList<MySecondReview>(){};
}
