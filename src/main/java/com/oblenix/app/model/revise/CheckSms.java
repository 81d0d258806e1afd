/*
 * Serializable history entry of a sent message: sender id, name and avatar, content, send time,
 * channel name, a recipient count kept as a string, media paths and name labels.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 易信通历史记录
 *
 */
public class CheckSms implements Serializable {

	
	public String guid;
	public String contentS; //内容
	public String createTimeStr;//发送时间
	public String sendUserGuid;//发送人guid
	public String headImg;//人头像
	public String recTotal;//接收人
	public String chanelName; // 消息通道
	public String imgs;
	public String thumbImgs;
	public String voices;
	public String videos;
	public String clsDepName;
	public String prtName;
	public String sendUserName;
	public int qianminglength;
}
