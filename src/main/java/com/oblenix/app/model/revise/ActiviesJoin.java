package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * A sign-up to an activity: the activity guid, who signs up (user, role, school), what they say and
 * their pictures. serviceGuid is the guid the server gives the sign-up.
 */
public class ActiviesJoin implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String userGuid;
	private int roleType;
	private String schGuid;
	private String content;
	private String imgs;
	public String serviceGuid;

	public ActiviesJoin() {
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

	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	public String getSchGuid() {
		return schGuid;
	}

	public void setSchGuid(String schGuid) {
		this.schGuid = schGuid;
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
}
