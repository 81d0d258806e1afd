/*
 * Holds one entry of the current user's sign-ups for a prize activity. It combines the activity
 * summary fields with the user's own sign-up record (its id, review state, text, images and a
 * reason string) and, for the prize-detail screen, counts and the prize won. All fields are
 * private and are read and written only through plain getters and setters. The constructor covers
 * just the activity summary, so the sign-up and prize fields are filled by setters or by
 * deserialization.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 有奖互动--我的报名实体类
 */
public class ActiviesYoujiangMy implements Cloneable,Serializable{

	/**
	 * With the UID fixed, older serialized instances stay readable after compatible additions, and
	 * their missing fields come back as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	private String guid;
	private String imgs;
	private String name;
	private int isVoteType;
	private int state;
	private String signupEndTimeStr;
	private String voteEndTimeStr;
	private String createTimeStr;
	private String content;
	
	/**
	 * Not a constructor parameter; stays 0 until setSignupNeedPics runs.
	 */
	private int  signupNeedPics; // 获奖感言才有，报名没有
	private String signGuid;
	/**
	 * Stored as a raw int; this class gives no mapping from values to review outcomes.
	 */
	private int checkState;
	private String signContent;
	private String signImgs;

	/**
	 * praisetimes, reviewtimes and votes start at 0 and change only through their setters.
	 */
	private int praisetimes; // 点赞数(活动奖品详情中用到)
	private int reviewtimes; // 评论数(活动奖品详情中用到)
	private int votes; // 投票数(活动奖品详情中用到)
	
	
	private String prizeItem; // 获奖奖品(活动奖品详情中用到)
	/**
	 * Renaming this field changes its name in the Java serialized form, and older serialized
	 * instances would then deserialize it as null.
	 */
	private String invalidReson;
	public ActiviesYoujiangMy() {
		super();
	}

	/**
	 * Sets only the eight activity-summary fields; the eleven sign-up and prize fields keep null
	 * or 0.
	 */
	public ActiviesYoujiangMy(String guid, String imgs, String name,
			int isVoteType, int state, String signupEndTimeStr,
			String voteEndTimeStr, String createTimeStr) {
		super();
		this.guid = guid;
		this.imgs = imgs;
		this.name = name;
		this.isVoteType = isVoteType;
		this.state = state;
		this.signupEndTimeStr = signupEndTimeStr;
		this.voteEndTimeStr = voteEndTimeStr;
		this.createTimeStr = createTimeStr;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getSignupEndTimeStr() {
		return signupEndTimeStr;
	}

	public void setSignupEndTimeStr(String signupEndTimeStr) {
		this.signupEndTimeStr = signupEndTimeStr;
	}

	public String getVoteEndTimeStr() {
		return voteEndTimeStr;
	}

	public void setVoteEndTimeStr(String voteEndTimeStr) {
		this.voteEndTimeStr = voteEndTimeStr;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSignupNeedPics() {
		return signupNeedPics;
	}

	public void setSignupNeedPics(int signupNeedPics) {
		this.signupNeedPics = signupNeedPics;
	}

	public String getSignGuid() {
		return signGuid;
	}

	public void setSignGuid(String signGuid) {
		this.signGuid = signGuid;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public String getSignContent() {
		return signContent;
	}

	public void setSignContent(String signContent) {
		this.signContent = signContent;
	}

	public String getSignImgs() {
		return signImgs;
	}

	public void setSignImgs(String signImgs) {
		this.signImgs = signImgs;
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





	public int getVotes() {
		return votes;
	}





	public void setVotes(int votes) {
		this.votes = votes;
	}





	public String getPrizeItem() {
		return prizeItem;
	}





	public void setPrizeItem(String prizeItem) {
		this.prizeItem = prizeItem;
	}





	public String getInvalidReson() {
		return invalidReson;
	}





	public void setInvalidReson(String invalidReson) {
		this.invalidReson = invalidReson;
	}
	
	
	
	
	
}
