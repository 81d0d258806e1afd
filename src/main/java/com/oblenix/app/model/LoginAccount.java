/*
 * Plain bean for a device login record: the constructors and accessors store and return values
 * without checks.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * An account that has logged in on this device, kept in the loginAccount table for the
 * recent-accounts list and account switching.
 */
public class LoginAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	private String guid;
	private String account;
	/**
	 * pwd is held and returned exactly as given; this class does not transform it.
	 */
	private String pwd;
	private String headUrl;
	/**
	 * loginTime is a long, so records can be ordered by plain numeric comparison; it is 0 when
	 * never set.
	 */
	private long loginTime;

	public LoginAccount() {
		super();
	}

	/**
	 * Fills every field at once; string arguments may be null.
	 */
	public LoginAccount(String guid, String account, String pwd, String headUrl, long loginTime) {
		super();
		this.guid = guid;
		this.account = account;
		this.pwd = pwd;
		this.headUrl = headUrl;
		this.loginTime = loginTime;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
}
