/*
 * One entry of a user's activity feed: who acted, the kind of action, when, the text and
 * '||'-separated media paths, counters, and three score values. A second, my-prefixed set of
 * fields carries its own type, content, media and two guids. Most fields go through getters and
 * setters, but thumbImgs and myThumbImgs are public with no accessors.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 
 * 用户动态类 包括用户Guid，用户名称，头像地址，行为类型，日期，详细，点赞数，评论数
 *
 */
public class ReviseMyDynamic implements Cloneable, Serializable {
	/**
	 * Fixed id; added fields stay compatible with older serialized entries.
	 */
	private static final long serialVersionUID = 1L;
	private String userGuid;
	private String userName;
	private String headurl;	//头像
	/**
	 * Not validated: the setter accepts any int, and an unset value reads as 0, outside the 1 to 5
	 * range.
	 */
	private int actionType;	//1：发布动态；2：转载动态；3：点赞；4：评论；5：评论回复
	private String actionTimeStr; //时间yyyy-MM-dd HH:mm:ss
	private String content;	//文字内容
	private String imgs;  //图片文件相对路径||分割
	private String videos; //视频文件相对路径||分割
	/**
	 * Public with no getter or setter, so it is read and written directly, unlike the private
	 * fields around it.
	 */
	public String thumbImgs;
	public String myThumbImgs;
	/**
	 * Counters are stored as ints and never derived here, so they hold whatever the last setter
	 * call gave.
	 */
	private int readtimes; // 阅读数
	private int reviewtimes;   // 评论数
	private int praisetimes;   // 点赞数
	private int admiretimes;
	
	/**
	 * The three score fields are independent ints with no bounds; each defaults to 0.
	 */
	private int attractive; //吸引力值
	private int active;	//活跃值
	private int wisdom; //智慧值
	
	public int getAttractive() {
		return attractive;
	}
	public void setAttractive(int attractive) {
		this.attractive = attractive;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public int getWisdom() {
		return wisdom;
	}
	public void setWisdom(int wisdom) {
		this.wisdom = wisdom;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserGuid() {
		return userGuid;
	}
	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public int getActionType() {
		return actionType;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public String getActionTimeStr() {
		return actionTimeStr;
	}
	public void setActionTimeStr(String actionTimeStr) {
		this.actionTimeStr = actionTimeStr;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getVideos() {
		return videos;
	}
	public void setVideos(String videos) {
		this.videos = videos;
	}
	/**
	 * Accessors for the my-prefixed fields come before those fields' declarations, which Java
	 * allows since member order within a class does not affect use.
	 */
	public int getMyActionType() {
		return myActionType;
	}
	public void setMyActionType(int myActionType) {
		this.myActionType = myActionType;
	}
	public String getMyContent() {
		return myContent;
	}
	public void setMyContent(String myContent) {
		this.myContent = myContent;
	}
	public String getMyImgs() {
		return myImgs;
	}
	public void setMyImgs(String myImgs) {
		this.myImgs = myImgs;
	}
	public String getMyVideos() {
		return myVideos;
	}
	public void setMyVideos(String myVideos) {
		this.myVideos = myVideos;
	}
	public String getMyThemeGuid() {
		return myThemeGuid;
	}
	public void setMyThemeGuid(String myThemeGuid) {
		this.myThemeGuid = myThemeGuid;
	}
	public String getMyReviewGuid() {
		return myReviewGuid;
	}
	public void setMyReviewGuid(String myReviewGuid) {
		this.myReviewGuid = myReviewGuid;
	}
	/**
	 * No range check; it is independent of actionType, and both default to 0.
	 */
	private int myActionType;//被回复的类型
	private String myThemeGuid;//我的主体Guid
	private String myReviewGuid;//我的回复Guid
	private String myContent;
	private String myImgs;
	private String myVideos;



	public int getReadtimes() {
		return readtimes;
	}
	public void setReadtimes(int readtimes) {
		this.readtimes = readtimes;
	}

	public int getReviewtimes()
	{
		return reviewtimes;
	}
	public void setReviewtimes(int reviewtimes)
	{
		this.reviewtimes = reviewtimes;
	}

	public int getPraisetimes()
	{
		return praisetimes;
	}
	public void setPraisetimes(int praisetimes)
	{
		this.praisetimes = praisetimes;
	}

	public int getAdmiretimes() {
		return admiretimes;
	}
	public void setAdmiretimes(int admiretimes) {
		this.admiretimes = admiretimes;
	}
}
