/*
 * Holds one wish entry as plain data: its text, creation time, author identity and avatar, several
 * per-entry counters and an achieved flag. Every field is public and also has a getter and setter,
 * so code can read or write either way with the same effect, and nothing is checked or derived.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Cloneable and Serializable are declared, but no method here overrides clone, writeObject or
 * readObject, so both use the default Object and Java serialization behaviour.
 */
public class ActiviesWish implements Cloneable, Serializable{
	/**
	 * Because the UID stays fixed at 1L, compatible field additions still let older serialized
	 * instances deserialize, with the new fields coming back as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	public String guid;
	public String content;
	public int praisetimes; // 顶
	public int reviewtimes; // 踩
	public String createTimeStr;
	
	public int attractive; // 收藏
	public int active; // 赞
	public int wisdom; // 分享
	public String userName;
	public String userGuid;
	public String headurl;
	/**
	 * Stored as an int, not a boolean; no value range is enforced here.
	 */
	public int isAchieve; // 是否达成
	
	
	
	/**
	 * Leaves every String null and every int 0, so the object is filled afterwards through setters
	 * or direct field writes.
	 */
	public ActiviesWish() {
		super();
	}




	/**
	 * Assigns all twelve fields in parameter order. The six int parameters sit close together, so
	 * swapping two of them still compiles and silently stores a count in the wrong field.
	 */
	public ActiviesWish(String guid, String content, int praisetimes,
			int reviewtimes, String createTimeStr, int attractive, int active,
			int wisdom, String userName, String userGuid, String headurl,
			int isAchieve) {
		super();
		this.guid = guid;
		this.content = content;
		this.praisetimes = praisetimes;
		this.reviewtimes = reviewtimes;
		this.createTimeStr = createTimeStr;
		this.attractive = attractive;
		this.active = active;
		this.wisdom = wisdom;
		this.userName = userName;
		this.userGuid = userGuid;
		this.headurl = headurl;
		this.isAchieve = isAchieve;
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




	public int getIsAchieve() {
		return isAchieve;
	}




	public void setIsAchieve(int isAchieve) {
		this.isAchieve = isAchieve;
	}

	
}
