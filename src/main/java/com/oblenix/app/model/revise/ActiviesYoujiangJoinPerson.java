/*
 * Describes one participant entry in a prize activity: the participant's post (content, images,
 * vote count, counters), their award result and award speech, and activity-level context such as
 * vote mode, state and what the viewer may do. Values move in and out unchanged through public
 * fields or matching getters and setters; nothing is derived or checked. Some fields have no
 * accessor and some are outside the constructor, so callers fill those by direct field assignment.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 有奖互动--参与者列表实体类
 */
public class ActiviesYoujiangJoinPerson implements Cloneable, Serializable{
	private static final long serialVersionUID = 1L;
	public int attractive; // 收藏数
	public int active; // 点赞数
	public int wisdom; // 分享数
	public String userName;
	public String userGuid;
	public String headurl; // 头像
	public int readtimes; // 阅读次数
	public int praisetimes; // 顶数
	public int reviewtimes; // 踩数
	public String guid; // 主键
	public String content; // 内容
	public String imgs;	// 图片
	public String awardspeech; // 获奖感言
	public String awardspeech_imgs; // 获奖感言 图片
	/**
	 * The award-speech time is a separate preformatted string; nothing ties it to createTimeStr.
	 */
	public String awardspee_timeStr; // 获得感言时间
	public String createTimeStr; // 创建报名时间
	public int votes; // 投票 
	/**
	 * Not validated: a value outside 0 to 5 is stored as given.
	 */
	public int prizeLevel; //0:未获奖;1~5分别为一到五等奖
	public String prizeItem;// 获得奖品
	/**
	 * isVoteType, state, isCanVote, isCanInvite, activityGuid and activityName are not constructor
	 * parameters, so after construction they hold 0 or null until set.
	 */
	public int isVoteType; // 比赛方式
    public int state; //操作状态（1：新建可编辑,2：发布，3：招募中,4：招募截止）
    public int isCanVote; //是否可评论投票，非招募中、非投票成功客户不能评论，是招募中并且未投票成功且已参与或已登录默认参与可以评论
    public int isCanInvite; // 是否可邀请
    public String activityGuid; // 活动主键
    public String activityName; //活动标题
    /**
     * thumbImgs and awardspeech_thumbImgs have no getter or setter and are not in the constructor,
     * so they are read and written only as public fields. A reader splitting this value on '|'
     * (escaped as "\\|" for String.split) gets five parts in the listed order: index 0 is the URL
     * and index 4 the height.
     */
    public String thumbImgs; // 第一张图,URL:url1|thumbUrl1|原图大小|原图宽度|原图高度
    public String awardspeech_thumbImgs; // 获奖感言缩略图
    

	/**
	 * Leaves all Strings null and all ints 0, including prizeLevel, which by the rule above means
	 * no prize.
	 */
	public ActiviesYoujiangJoinPerson() {
		super();
	}
	
	



	/**
	 * Sets nineteen of the twenty-seven fields in parameter order. Runs of ints (attractive,
	 * active, wisdom; readtimes, praisetimes, reviewtimes; votes, prizeLevel) and runs of Strings
	 * cannot be told apart by the compiler, so a swapped argument lands in the wrong field without
	 * error.
	 */
	public ActiviesYoujiangJoinPerson(int attractive, int active, int wisdom,
			String userName, String userGuid, String headurl, int readtimes,
			int praisetimes, int reviewtimes, String guid, String content,
			String imgs, String awardspeech, String awardspeech_imgs,
			String awardspee_timeStr, String createTimeStr, int votes,
			int prizeLevel, String prizeItem) {
		super();
		this.attractive = attractive;
		this.active = active;
		this.wisdom = wisdom;
		this.userName = userName;
		this.userGuid = userGuid;
		this.headurl = headurl;
		this.readtimes = readtimes;
		this.praisetimes = praisetimes;
		this.reviewtimes = reviewtimes;
		this.guid = guid;
		this.content = content;
		this.imgs = imgs;
		this.awardspeech = awardspeech;
		this.awardspeech_imgs = awardspeech_imgs;
		this.awardspee_timeStr = awardspee_timeStr;
		this.createTimeStr = createTimeStr;
		this.votes = votes;
		this.prizeLevel = prizeLevel;
		this.prizeItem = prizeItem;
	}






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






	public int getReadtimes() {
		return readtimes;
	}






	public void setReadtimes(int readtimes) {
		this.readtimes = readtimes;
	}






	public int getPraisetimes() {
		return praisetimes;
	}






	public void setPraisetimes(int praisetimes) {
		this.praisetimes = praisetimes;
	}






	public int getReviewtimes() {
		return reviewtimes;
	}






	public void setReviewtimes(int reviewtimes) {
		this.reviewtimes = reviewtimes;
	}






	public String getGuid() {
		return guid;
	}






	public void setGuid(String guid) {
		this.guid = guid;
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






	public String getAwardspeech() {
		return awardspeech;
	}






	public void setAwardspeech(String awardspeech) {
		this.awardspeech = awardspeech;
	}






	public String getAwardspeech_imgs() {
		return awardspeech_imgs;
	}






	public void setAwardspeech_imgs(String awardspeech_imgs) {
		this.awardspeech_imgs = awardspeech_imgs;
	}






	public String getAwardspee_timeStr() {
		return awardspee_timeStr;
	}






	public void setAwardspee_timeStr(String awardspee_timeStr) {
		this.awardspee_timeStr = awardspee_timeStr;
	}






	public String getCreateTimeStr() {
		return createTimeStr;
	}






	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}






	public int getVotes() {
		return votes;
	}






	public void setVotes(int votes) {
		this.votes = votes;
	}






	/**
	 * Returns the stored level as is, so a caller checks for 0 before treating the entry as a
	 * winner.
	 */
	public int getPrizeLevel() {
		return prizeLevel;
	}






	public void setPrizeLevel(int prizeLevel) {
		this.prizeLevel = prizeLevel;
	}






	public String getPrizeItem() {
		return prizeItem;
	}






	public void setPrizeItem(String prizeItem) {
		this.prizeItem = prizeItem;
	}






	public int getIsVoteType() {
		return isVoteType;
	}






	public void setIsVoteType(int isVoteType) {
		this.isVoteType = isVoteType;
	}






	public int getState() {
		return state;
	}






	public void setState(int state) {
		this.state = state;
	}






	public int getIsCanVote() {
		return isCanVote;
	}






	public void setIsCanVote(int isCanVote) {
		this.isCanVote = isCanVote;
	}






	public int getIsCanInvite() {
		return isCanInvite;
	}






	public void setIsCanInvite(int isCanInvite) {
		this.isCanInvite = isCanInvite;
	}






	public String getActivityGuid() {
		return activityGuid;
	}






	public void setActivityGuid(String activityGuid) {
		this.activityGuid = activityGuid;
	}






	public String getActivityName() {
		return activityName;
	}






	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}



}
