/*
 * Carries the summary of one prize activity: its identifier, image string, name, vote mode, state,
 * and the sign-up end, vote end and creation times as preformatted strings. Fields are private and
 * reached only through the getters and setters, which store and return values unchanged.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 有奖互动实体类
 */
public class ActiviesYoujiang implements Cloneable , Serializable{

	private static final long serialVersionUID = 1L;
	private String guid;
	private String imgs; 
	private String name;
	/**
	 * Any int is accepted; the meaning of each value is decided by whoever reads it.
	 */
	private int isVoteType; // 表示是要比作品还是比赞数(也就是比评论数)
	private int state; // 状态
	/**
	 * Times are kept as strings, so this class does not parse them or check that sign-up ends
	 * before voting ends.
	 */
	private String signupEndTimeStr;
	private String voteEndTimeStr;
	private String createTimeStr;
	
	
	
	
	
	
	
	public ActiviesYoujiang() {
		super();
	}



	/**
	 * Sets all eight fields; the no-arg form above leaves them null or 0.
	 */
	public ActiviesYoujiang(String guid, String imgs, String name,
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
	
}
