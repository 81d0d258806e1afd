/*
 * Holds the detail view of one prize activity: the summary fields plus its content text and
 * several int flags for what the current viewer may do (sign up, vote, invite) and what sign-up
 * requires. All fields are private and pass through plain getters and setters without checks.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class ActiviesYoujiangDetail implements Cloneable , Serializable{
	/**
	 * The fixed UID keeps older serialized instances readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;

	private String guid;
	private String imgs;
	private String name;
	private String content;
	private int isVoteType;
	private int state;
	private String signupEndTimeStr;
	private String voteEndTimeStr;
	private String createTimeStr;
	/**
	 * These flags are ints rather than booleans; nothing here restricts them to 0 and 1.
	 */
	private int isCanSignUp;
	private int isSignUp;
	private int isCanVote;
	private int isCanInvite;
	private int signupNeedPics;
	/**
	 * Not among the constructor parameters, so it keeps 0 after construction until
	 * setSignupNeedCheck is called.
	 */
	private int signupNeedCheck;

	
	
	
	
	public ActiviesYoujiangDetail() {
		super();
	}


	
	
	/**
	 * Assigns fourteen of the fifteen instance fields and leaves signupNeedCheck at its default.
	 * Several int parameters are adjacent (isVoteType, state, then isCanSignUp through
	 * signupNeedPics), so a mix-up in argument order still compiles.
	 */
	public ActiviesYoujiangDetail(String guid, String imgs, String name,
			String content, int isVoteType, int state,
			String signupEndTimeStr, String voteEndTimeStr,
			String createTimeStr, int isCanSignUp, int isSignUp,
			int isCanVote, int isCanInvite, int signupNeedPics) {
		super();
		this.guid = guid;
		this.imgs = imgs;
		this.name = name;
		this.content = content;
		this.isVoteType = isVoteType;
		this.state = state;
		this.signupEndTimeStr = signupEndTimeStr;
		this.voteEndTimeStr = voteEndTimeStr;
		this.createTimeStr = createTimeStr;
		this.isCanSignUp = isCanSignUp;
		this.isSignUp = isSignUp;
		this.isCanVote = isCanVote;
		this.isCanInvite = isCanInvite;
		this.signupNeedPics = signupNeedPics;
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




	public String getContent() {
		return content;
	}




	public void setContent(String content) {
		this.content = content;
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




	public int getIsCanSignUp() {
		return isCanSignUp;
	}




	public void setIsCanSignUp(int isCanSignUp) {
		this.isCanSignUp = isCanSignUp;
	}




	public int getIsSignUp() {
		return isSignUp;
	}




	public void setIsSignUp(int isSignUp) {
		this.isSignUp = isSignUp;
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




	public int getSignupNeedPics() {
		return signupNeedPics;
	}




	public void setSignupNeedPics(int signupNeedPics) {
		this.signupNeedPics = signupNeedPics;
	}




	/**
	 * Returns 0 for any instance built with either constructor unless the setter has run.
	 */
	public int getSignupNeedCheck() {
		return signupNeedCheck;
	}




	public void setSignupNeedCheck(int signupNeedCheck) {
		this.signupNeedCheck = signupNeedCheck;
	}

	
}
