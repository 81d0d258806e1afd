/*
 * Holds one message as a mutable bean: sender and receiver identity, text, media paths packed into
 * '||'-separated strings, a send-time string, and read and unread counters. It is filled either
 * through one of the two all-field constructors, which differ only in whether myGuid is set, or
 * through the no-argument constructor plus setters. isRead, unReadTotal and activityGuid are
 * reachable only through setters, so after either full constructor they stay 0, 0 and null.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 消息类
 * 
 *
 */
public class Message implements Cloneable, Serializable{
	/**
	 * A fixed id keeps old serialized instances readable after compatible edits such as adding a
	 * field; changing a field's type would still break them.
	 */
	private static final long serialVersionUID = 1L;
	private String bodyguid;  //主体guid
	private String content;   //文字内容
	/**
	 * Several voice paths share this one string; split on '||' to get each path.
	 */
	private String voices;  //语音文件相对路径 ||
	private String imgs;  //图片文件相对路径||分割
	private String videos; //视频文件相对路径||分割
	private String sendTimeStr;	//接收时间
	private String headurl; //发送人头像
	private String type;  //消息类型
	private String userGuid; //发送人guid
	private String userName; //发送人姓名
	private String roleType;  //用户类型
	private String sendSource;  //发送来源
	private String reciveUserGuid;  //接收人guid
	private String reciveUserName;  //接收人姓名
	/**
	 * Plain int flag, 0 by default; neither full constructor sets it.
	 */
	private int isRead ;
	private String myGuid;
	/**
	 * Kept apart from unreadNum: the constructors fill unreadNum only, so this stays 0 until
	 * setUnReadTotal is called.
	 */
	private int unReadTotal;
	private int unreadNum;
	private String activityGuid;
	
	/**
	 * Used when the message is built field by field through setters; every field starts null or 0.
	 */
	public Message() {
		super();
	}
	
	/**
	 * Full form that also records myGuid; every other argument maps to the field of the same name.
	 */
	public Message(String bodyguid, String content, String voices, String imgs, String videos,
			String sendTimeStr, String headurl,String type, String userGuid, 
			String userName, String roleType,String sendSource, String reciveUserGuid, String reciveUserName, int unreadNum,String myGuid) {
		super();
		this.bodyguid = bodyguid;
		this.content = content;
		this.voices = voices;
		this.imgs = imgs;
		this.videos = videos;
		this.sendTimeStr = sendTimeStr;
		this.headurl = headurl;
		this.type = type;
		this.userGuid = userGuid;
		this.userName = userName;
		this.roleType = roleType;
		this.sendSource = sendSource;
		this.reciveUserGuid = reciveUserGuid;
		this.reciveUserName = reciveUserName;
		this.unreadNum = unreadNum;
		this.myGuid = myGuid;
	}
	
	/**
	 * Same as the sixteen-argument form minus myGuid, which is left null; callers that later read
	 * getMyGuid must set it separately.
	 */
	public Message(String bodyguid, String content, String voices, String imgs, String videos,
			String sendTimeStr, String headurl,String type, String userGuid, 
			String userName, String roleType,String sendSource, String reciveUserGuid, String reciveUserName, int unreadNum) {
		super();
		this.bodyguid = bodyguid;
		this.content = content;
		this.voices = voices;
		this.imgs = imgs;
		this.videos = videos;
		this.sendTimeStr = sendTimeStr;
		this.headurl = headurl;
		this.type = type;
		this.userGuid = userGuid;
		this.userName = userName;
		this.roleType = roleType;
		this.sendSource = sendSource;
		this.reciveUserGuid = reciveUserGuid;
		this.reciveUserName = reciveUserName;
		this.unreadNum = unreadNum;
	}
	
	public String getBodyguid() {
		return bodyguid;
	}
	public void setBodyguid(String bodyguid) {
		this.bodyguid = bodyguid;
	}
	public String getVoices() {
		return voices;
	}
	public void setVoices(String voices) {
		this.voices = voices;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getVideos() {
		return videos;
	}
	public void setVideos(String videos) {
		this.videos = videos;
	}
	
	public String getSendTimeStr() {
		return sendTimeStr;
	}
	public void setSendTimeStr(String sendTimeStr) {
		this.sendTimeStr = sendTimeStr;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserGuid() {
		return userGuid;
	}
	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}
	public String getRoleType() {
		return roleType;
	}
	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}
	public String getSendSource() {
		return sendSource;
	}
	public void setSendSource(String sendSource) {
		this.sendSource = sendSource;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getReciveUserGuid() {
		return reciveUserGuid;
	}
	public void setReciveUserGuid(String reciveUserGuid) {
		this.reciveUserGuid = reciveUserGuid;
	}
	public String getReciveUserName() {
		return reciveUserName;
	}
	public void setReciveUserName(String reciveUserName) {
		this.reciveUserName = reciveUserName;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getMyGuid() {
		return myGuid;
	}

	public void setMyGuid(String myGuid) {
		this.myGuid = myGuid;
	}

	public int getUnReadTotal() {
		return unReadTotal;
	}

	public void setUnReadTotal(int unReadTotal) {
		this.unReadTotal = unReadTotal;
	}
	
	public String getActivityGuid(){
		return activityGuid;
	}

	public void setActivityGuid(String activityGuid){
		 this.activityGuid = activityGuid;
	}
}
