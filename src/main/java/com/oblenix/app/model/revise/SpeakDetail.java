package com.oblenix.app.model.revise;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发言详细信息
 */
public class SpeakDetail implements Serializable{


	/**
	 * A fixed UID keeps serialized instances compatible across compatible changes.
	 */
	public static final long serialVersionUID = -3510825981575576111L;

//	"guid": "admin", 可以是Guid
//	"userGuid": "8abcc58e-2673-4d2f-a9c8-190b66033ddb",
//	"userName": "班级",
//	"schName": "学校名",
//	"targetUserGuid": "00000000-0000-0000-0000-000000000000",
//	"pGuid": "00000000-0000-0000-0000-000000000000",
//	"attractive": 9,
//	"active": 1,
//	"wisdom": 37,
//	"content": "至自己的舞台，看我的。",
//	"imgs": "",
//	"thumbImgs": "",
//	"videos": ""
//	"readtimes": 5,
//	"HeadUrl": "/thumb/images/head/girl_01.png",
//	"admireList": [],
//	"praiseList": []

	public String guid;

	public String userGuid;

	public String userName;

	/**
	 * 魅力值
	 */
	public int attractive;

	/**
	 * 活跃值
	 */
	public int active;

	/**
	 * 智慧值
	 */
	public int wisdom;

	public String content;

	public String imgs;

	public String videos;

	public String thumbImgs;

	/**
	 * 阅读数量
	 */
	public int readtimes;

	/**
	 * The sample key is HeadUrl, but this field is lowercase headurl.
	 */
	public String headurl;  // 头像

	/**
	 * admiretimes, collectiontimes and praisetimes are counts that start at 0. admireList and
	 * praiseList start null.
	 */
	public int admiretimes;

	public int collectiontimes;

	public int praisetimes;

	/**
	 * 评论次数
	 */
	public int reviewtimes;

	/**
	 * 创建时间
	 */
	public String createTimeStr;

	/**
	 * 更新时间
	 */
	public String updateTimeStr;

	/**
	 * 显示赞赏人列表
	 */
	public ArrayList<personInfo> admireList;

	/**
	 * 显示点赞的人列表
	 */
	public ArrayList<personInfo> praiseList;
}
