/*
 * Represents one post in an entertainment PK activity: its title, content and images, the author's
 * identity, view and reaction counters, support, oppose and pass-by tallies, and int flags for
 * pinning, voting, review, essence and whether the viewer's vote went through. Private fields pass
 * through getters and setters unchanged. thumbImgs is a public field with no accessor and is not
 * in the constructor, so it is written directly.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 娱乐+PK活动帖子实体类
 */
public class ActiviesYuer implements Cloneable , Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Starts null after either constructor; only direct assignment fills it.
	 */
	public String thumbImgs;
	
	private String guid; // 主键
	/**
	 * Declared second but passed fifteenth to the constructor, so field order is no guide to
	 * argument order.
	 */
	private int isTop; // 排序
	private String title; // 主题
	private String imgs; // 图片集合
	private int isVote; // 是否投票 0表示不用投票，1表示要投票，也就是是否显示“我要投票” 文字
	private String content; // 内容
	private int readtimes; // 阅读，浏览人数
	private int reviewtimes; // 踩数
	private String createTimeStr;
	private int attractive; // 收藏数
	private int active; // 点赞数
	private int wisdom; // 分享数
	private String userName; // 作者常用名
	private String userGuid; // 作者guid
	private String headurl; // 作者头像
	/**
	 * No total or ratio is stored; supports, notSupports and passbys are each set independently.
	 */
	private int supports; // 支持人数，也就是顶数
	private int notSupports; // 未支持人数，也就是踩数
	private int passbys; // 路过人数
	/**
	 * Only 1 and 0 are described, but any int is stored as given.
	 */
	private int isChecked; // isChecked 标识是否需要审核 1需要 0不需要
	private int isEssence; // 精华
	private int isVoteAlready; // 是否投票成功
	
	
	/**
	 * Leaves all fields null or 0.
	 */
	public ActiviesYuer() {
		super();
	}


	/**
	 * Parameter order differs from field order: isTop comes after headurl, and isVoteAlready is
	 * last. The first four Strings and the thirteen ints in three runs (isVote to reviewtimes,
	 * attractive to wisdom, isTop to isVoteAlready) cannot be told apart by the compiler, so a
	 * swapped argument silently lands in the wrong field. All twenty-one private fields are set;
	 * thumbImgs is not.
	 */
	public ActiviesYuer(String guid, String title, String content,
			String imgs, int isVote, int readtimes, int reviewtimes,
			String createTimeStr, int attractive, int active, int wisdom,
			String userName, String userGuid, String headurl, int isTop,
			int supports, int notSupports, int passbys, int isChecked,
			int isEssence, int isVoteAlready) {
		super();
		this.guid = guid;
		this.title = title;
		this.content = content;
		this.imgs = imgs;
		this.isVote = isVote;
		this.readtimes = readtimes;
		this.reviewtimes = reviewtimes;
		this.createTimeStr = createTimeStr;
		this.attractive = attractive;
		this.active = active;
		this.wisdom = wisdom;
		this.userName = userName;
		this.userGuid = userGuid;
		this.headurl = headurl;
		this.isTop = isTop;
		this.supports = supports;
		this.notSupports = notSupports;
		this.passbys = passbys;
		this.isChecked = isChecked;
		this.isEssence = isEssence;
		this.isVoteAlready=isVoteAlready;
	}


	public String getGuid() {
		return guid;
	}


	public void setGuid(String guid) {
		this.guid = guid;
	}


	public String getImgs() {
		return imgs;
	}


	public void setImgs(String imgs) {
		this.imgs = imgs;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public int getReadtimes() {
		return readtimes;
	}


	public void setReadtimes(int readtimes) {
		this.readtimes = readtimes;
	}


	public int getReviewtimes() {
		return reviewtimes;
	}


	public void setReviewtimes(int reviewtimes) {
		this.reviewtimes = reviewtimes;
	}


	public String getCreateTimeStr() {
		return createTimeStr;
	}


	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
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


	public int getIsTop() {
		return isTop;
	}


	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}


	public int getIsEssence() {
		return isEssence;
	}


	public void setIsEssence(int isEssence) {
		this.isEssence = isEssence;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public int getIsVote() {
		return isVote;
	}


	public void setIsVote(int isVote) {
		this.isVote = isVote;
	}


	public int getSupports() {
		return supports;
	}


	public void setSupports(int supports) {
		this.supports = supports;
	}


	public int getNotSupports() {
		return notSupports;
	}


	public void setNotSupports(int notSupports) {
		this.notSupports = notSupports;
	}


	public int getPassbys() {
		return passbys;
	}


	public void setPassbys(int passbys) {
		this.passbys = passbys;
	}


	public int getIsChecked() {
		return isChecked;
	}


	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}


	/**
	 * Returns whatever was last stored; nothing in this class updates it when a vote happens.
	 */
	public int getIsVoteAlready() {
		return isVoteAlready;
	}


	public void setIsVoteAlready(int isVoteAlready) {
		this.isVoteAlready = isVoteAlready;
	}

	
	
}
