/*
 * Serializable record of user details returned after a name check; toString lists every field by
 * name and wraps each string value in single quotes.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**验证姓名后返回的信息*/
public class VerifyName implements Serializable{
	public String guid;
	public String No;//学号
	public String tel;
	public String name;
	public String loginName;//登录名
	public int isRegister;
	public int role;
	
	@Override
	public String toString() {
		return "VerifyName{" +
				"guid='" + guid + '\'' +
				", No='" + No + '\'' +
				", tel='" + tel + '\'' +
				", name='" + name + '\'' +
				", loginName='" + loginName + '\'' +
				", isRegister=" + isRegister +
				", role=" + role +
				'}';
	}
}
