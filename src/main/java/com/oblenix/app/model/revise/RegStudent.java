/*
 * An enrolled student as seen by the app: student and teacher identity, contact numbers, intent
 * level, enrolment state and creation time, exposed through getters and setters with no checks.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 报名学生APP端实体类
 */

public class RegStudent implements Serializable {
	private static final long serialVersionUID = -8762129259280988819L;
	private String stuGuid;
	private String stuName;
	private String teaGuid;
	private String teaName;
	/**
	 * Several numbers share this one string; split on ',' to get each one.
	 */
	private String tel;  //联系电话（多个号码用逗号,分隔）
	/**
	 * setIntent stores any int, so values outside 1 to 3 pass through unchanged.
	 */
	private int intent;  //学生意向 1 表示意向高，2 表示意向一般，3 表示意向低
	/**
	 * Defaults to 0 when never set, which is none of the listed states.
	 */
	private int state;  //状态，1表示已报名|2表示试听  3兑换积分报名
	private String createTimeStr; //报名时间
	
	public String getStuGuid() {
		return stuGuid;
	}
	public void setStuGuid(String stuGuid) {
		this.stuGuid = stuGuid;
	}
	public String getStuName() {
		return stuName;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public String getTeaGuid() {
		return teaGuid;
	}
	public void setTeaGuid(String teaGuid) {
		this.teaGuid = teaGuid;
	}
	public String getTeaName() {
		return teaName;
	}
	public void setTeaName(String teaName) {
		this.teaName = teaName;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public int getIntent() {
		return intent;
	}
	public void setIntent(int intent) {
		this.intent = intent;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
}
