package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 
 * 离线消息实体类-修订版
 *
 */
public class BulkMessage implements Serializable{
	
	/**
	 * Keep this value fixed when fields change, so stored or passed instances still deserialize.
	 * The message type below is a String holding the numeric codes, so compare it as text.
	 */
	private static final long serialVersionUID = -8500572016680043976L;

	/**
	 * 消息编号 guid
	 */
	public String guid;

	/**
	 * 当前登录用户的Guid
	 */
	public String loginGuid;
	
	/**
	 * 对方用户Guid
	 */
	public String userGuid;
	/**
	 * 对方用户头像
	 */
	public String headUrl;
	/**
	 * 对方用户名称 
	 */
	public String username;
	/**
	 * 消息内容
	 */
	public String content;

	/**
	 * 发送时间 
	 */
	public String sendTimeStr;
	/**
	 * 接收（未读消息）条数
	 */
	public int unReadTotal;

	/**
	 * 已读消息条数
	 */
	public int readTotal;
	
//	消息类型 0文字，1语音，2视频，3图片，4二维码
	public String type;
	/**
	 * 是否通过手机号搜索到的
	 */
	public boolean isChecked;
	/**
	 * 分组标记，默认为-1
	 */
	public int group = -1;
	
	/**是否显示组名*/
	public boolean isGroup;
	
	/**是否有群发消息*/
	public boolean isGroupCheck;
	/**
	 * 图片
	 */
	public String imgs;
	/**
	 * 缩略图
	 */
	public String thumbImgs;
	/**
	 * 语音
	 */
	public String voices;
	/**
	 * 视频
	 */
	public String videos;
	/*接收到的消息条数*/
	public int recTotal;
}
