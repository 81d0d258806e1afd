/*
 * Serializable student entry for selection lists: check flag, id, name, avatar, phone and two SMS
 * status codes.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class InstallStu implements Serializable {
	private static final long serialVersionUID = 8596064708618235126L;
	public boolean isCheck;
	public String userGuid;
	public String userName;
	public String headUrl;
	public int isCanSms;
	public int isInstallSms;
	public String tel;
}
