package com.oblenix.app.model.findpassword;

import java.io.Serializable;

/**
 * The server's answer to checking a login name when finding a password: result code and message,
 * and the account's user guid, name, role type, phone number and head picture.
 */
public class VerifyLoginNameData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private String userGuid;
	private String userName;
	private int roleType;
	private String tel;
	private String headurl;

	public VerifyLoginNameData() {
		super();
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
}
