/*
 * Serializable birthday-reminder setting tied to a school id, with two content texts, start and
 * creation times and a state code.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 生日提醒设置模型
 */
public class BirthdayRemindSetting implements Serializable {

	private static final long serialVersionUID = -1356122168021848487L;

	public String guid;
	public String stContent;
	public String teContent;
	public String startTimeStr;// 开启时间
	public String addTimeStr;// 创建时间
	public int akState; // -1 删除 0 禁用 1正常
	public String schGuid;
}
