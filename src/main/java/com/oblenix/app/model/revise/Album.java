package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * praiseList and admireList start as null. Serializing an Album needs personInfo to be
 * Serializable, since ArrayList writes out its elements.
 */
public class Album implements Serializable{
	private static final long serialVersionUID = 7946368776378024357L;

	public String guid;
	public int num;//序号
	public int limit;//此集合中数据个数
	public String title;//标题
	public String content;
	public String bookface;
	public int collectiontimes;//  收藏数

	public int readtimes;// 阅读人数
	public int praisetimes;// 赞的人数
	public int reviewtimes;// 评论人数
	public int admiretimes;// 顶的人数
	public int imgCount;// 照片个数

	public int wisdom;// 电子杂志分享开关
	public String headurl;// 头像
	public String userName;// 用户名字
	public String userGuid;// 用户guid
	public String authorGuid;// 用户guid
	public String strcreatetime;// 创建时间
	public String createTimeStr;

	public int active;// 喜欢状态
	public int attractive;// 收藏状态
	// 默认展示4条
	public ArrayList<personInfo> praiseList;
	// 默认展示4条
	public ArrayList<personInfo> admireList;

}
