/*
 * A teacher's enrolment statistics for a course: identity and avatar plus four int counters. It is
 * not Serializable, and every counter is set on its own.
 */
package com.oblenix.app.model.revise;

/**
 * 培训学校老师对与此课程的报名情况实体类
 * 
 * 
 *
 */

public class RegStudentTJData {

	private String userGuid; //收件人guid
	private String userName; //收件人姓名
	private String headurl;   //头像
	
	/**
	 * Stored as given; nothing here keeps it equal to the sum of regTotal, parkTotal and
	 * attendTotal, so a total of 10 with parts 3, 4 and 2 is kept as is.
	 */
	private int registerTotal; //总注册报名人数
	private int regTotal;  //兑换礼物的用户注册的报名人数
	private int parkTotal;  //体验停车场的用户注册的报名人数
	private int attendTotal; //参与劳动的用户注册的报名人数
	
	public int getAttendTotal() {
		return attendTotal;
	}
	public void setAttendTotal(int attendTotal) {
		this.attendTotal = attendTotal;
	}
	public int getParkTotal() {
		return parkTotal;
	}
	public void setParkTotal(int parkTotal) {
		this.parkTotal = parkTotal;
	}
	public int getRegTotal() {
		return regTotal;
	}
	public void setRegTotal(int regTotal) {
		this.regTotal = regTotal;
	}
	public int getRegisterTotal() {
		return registerTotal;
	}
	public void setRegisterTotal(int registerTotal) {
		this.registerTotal = registerTotal;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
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
}
