/*
 * One entry of a teacher's received-message list as a mutable bean with no explicit constructor,
 * filled through setters. Its fields overlap Message, but roleType and sendSource are ints here
 * rather than strings, and the guid accessor is getBodyGuid rather than getBodyguid, so values
 * cannot be copied between the two by matching names or types.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 老师收件箱
 */
public class MyReceivedMsgTeacher implements Cloneable, Serializable {
    /**
     * Fixed id keeps serialized instances readable after compatible field additions.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Exposed through getBodyGuid with a capital G, unlike the matching accessor in Message.
     */
    private String bodyGuid;	//body guid
    private String content;  	//文字内容
    /**
     * May hold several voice paths in one string, split on '||'.
     */
    private String voices;  	//语音文件相对路径 ||
    private String imgs;  		//图片文件相对路径||分割
    private String videos;		//视频文件相对路径||分割
    private String userName;	//发送人姓名
    private String userGuid;	//发送人guid
    private String sendTimeStr;	//接收时间
    /**
     * Stored as int here; Message keeps the same concept as a String, so a conversion is needed
     * when mapping between them.
     */
    private int roleType;		//用户类型
    private int sendSource;  	//发送来源
    private String reciveUserGuid;  //接收人guid
    private String reciveUserName;  //接收人姓名
    /**
     * 0 by default; nothing here restricts it to 0 or 1.
     */
    private int isRead;		//是否已读过了
    private String headurl;
    public String getBodyGuid() {
        return bodyGuid;
    }
    public void setBodyGuid(String bodyGuid) {
        this.bodyGuid = bodyGuid;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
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
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserGuid() {
        return userGuid;
    }
    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
    public String getSendTimeStr() {
        return sendTimeStr;
    }
    public void setSendTimeStr(String sendTimeStr) {
        this.sendTimeStr = sendTimeStr;
    }
    public int getRoleType() {
        return roleType;
    }
    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
    public int getSendSource() {
        return sendSource;
    }
    public void setSendSource(int sendSource) {
        this.sendSource = sendSource;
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

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }
    public int getIsRead() {
        return isRead;
    }
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
