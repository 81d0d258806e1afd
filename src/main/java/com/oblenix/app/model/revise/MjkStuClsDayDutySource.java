/*
 * One student's daily check-in in flat form; with no declared serialVersionUID, Java derives one
 * from the class shape, so field changes alter it.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 明检卡学生管理数据源
 *
 */
public class MjkStuClsDayDutySource implements Serializable {
	public String userGuid; // 学生guid
	public String username; // 学生名字
	public String headUrl;  // 图片地址
	public int chkType;		// 签到状态，1为上午签到；2为下午签到
	public String  chkTimeStr;	// 明检时间
	public String macName;		// 明检设备名字
	public boolean isCheck;
}
