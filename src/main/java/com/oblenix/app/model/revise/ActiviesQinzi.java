/*
 * Carries one parent-child activity post, with its poster and content, as plain fields with
 * getters and setters. Nothing here parses or checks a value, so the picture and video strings are
 * stored and returned exactly as given, with no splitting. Because it is Serializable, a post can
 * go through Java serialization.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * A post of the parent-child activities list: who posted it (with their wisdom, attractiveness and
 * activity grades), its type, text, pictures (imgs/thumbImgs comma-joined), videos and time.
 */
public class ActiviesQinzi implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String userGuid;
	private String userName;
	private String headurl;
	/**
	 * The three grades are plain ints, 0 until set, and no range is checked.
	 */
	private int wisdom;
	private int attractive;
	private int active;
	private int type;
	private String content;
	private String imgs;
	/**
	 * Unlike the other fields, this one is public and has no accessors, so it is read and written
	 * directly and stays null until assigned.
	 */
	public String thumbImgs;
	private String videos;
	/**
	 * A ready-made time text; nothing here parses or formats it.
	 */
	private String createTimeStr;

	public ActiviesQinzi() {
		super();
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public int getWisdom() {
		return wisdom;
	}

	public void setWisdom(int wisdom) {
		this.wisdom = wisdom;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
}
