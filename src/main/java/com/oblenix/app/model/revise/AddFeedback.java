/*
 * Carries one feedback submission as public fields with no accessors; imgs and videos start as
 * empty strings, so they are null only if a caller assigns null.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 添加反馈信息 
 */
public class AddFeedback implements Serializable{
	private static final long serialVersionUID = 3454209353575001744L;
    public String guid; // 反馈标志符（有内容,此项为更新记录）
	public String title;//标题
	public String content;
	public String device; //   设备（android,ios,wap）
	public String deviceversion; //  设备版本
	public String version; //    app版本
	
	public String imgs = "";
	
	public String videos = "";
	
}
