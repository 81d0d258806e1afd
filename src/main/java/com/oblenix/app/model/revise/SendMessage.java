/*
 * Carries the parameters for sending a message: object type and guid lists, sender and school
 * guids, role type, content, voice, image and video path strings, reservation and emergency flags,
 * and a send time. Fill it either with the twelve-argument constructor or with the no-argument
 * constructor followed by setters, then read the values back through the getters. Every getter
 * returns the stored value unchanged, null included.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 发消息参数
 */
public class SendMessage implements Cloneable, Serializable {

    /**
     * A fixed serial version keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

//    objTypeGuids	是	Guid[]	消息对象Guid（可传多个，使用 英文 _ 来连接）
//    objGuids	              是	Guid[]	消息对象Guid（可传多个，使用 英文 _ 来连接）
//    userGuid	             是	Guid	发送人Guid，用户Guid
//    schGuid	                 是	Guid	学校Guid
//    content	             是	string	消息内容
//    imgs	                  否	string	消息包含的图片路径，以短线分隔
//    videos	              否	string	消息包含的视频路径，以短线分隔
//    voices	              否	string	消息包含的语音路径，以短线分隔
//    isReservation	          是	int	是否为预定消息：0(否)/1(是)
//    sendTime            	否	string	发送时间
//    isEmergency               是 int 是否属于紧急通知 0(否)/1(是)
//    roleType                 是   int  4:微信,  5:APP

//    objType	                是	int	类型：1班级Guid；2户籍Guid；3教师Guid；4按钮权限Guid（可同时包含）

    private int objType;

    private String objTypeGuids;  // 发送群体

    private String objGuids;   // 发送个人

    private String userGuid;

    private int roleType;

    private String schGuid;


    private String content;

    private String imgs;

    private String videos;

    private String voices;

    private int isReservation;   // 是否为预定消息：0(否)/1(是)

    private String sendTime;  // 发送时间

    private int isEmergency;

    /**
     * Leaves every int at 0 and every String at null until the setters fill them in.
     */
    public SendMessage() {
    }

    /**
     * The media parameters come in the order voices, imgs, videos, which differs from the field
     * order, so callers must pass the three strings in that order. isEmergency has no parameter
     * here and stays 0 unless setIsEmergency is called afterwards.
     */
    public SendMessage(int objType, String objTypeGuids, String objGuids, String userGuid, int roleType, String schGuid,
                       String content, String voices, String imgs, String videos,
                       int isReservation, String sendTime) {
        // Each argument is stored as given, with no null or range check. For example, passing
        // objType 0 keeps 0 even though the listed types start at 1.
        this.objType = objType;
        this.objTypeGuids = objTypeGuids;
        this.objGuids = objGuids;
        this.userGuid = userGuid;
        this.roleType = roleType;
        this.schGuid = schGuid;
        this.content = content;
        this.imgs = imgs;
        this.videos = videos;
        this.voices = voices;
        this.isReservation = isReservation;
        this.sendTime = sendTime;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

    public String getObjTypeGuids() {
        return objTypeGuids;
    }

    public void setObjTypeGuids(String objTypeGuids) {
        this.objTypeGuids = objTypeGuids;
    }

    public String getObjGuids() {
        return objGuids;
    }

    public void setObjGuids(String objGuids) {
        this.objGuids = objGuids;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getSchGuid() {
        return schGuid;
    }

    public void setSchGuid(String schGuid) {
        this.schGuid = schGuid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getVoices() {

        return voices;
    }

    public void setVoices(String voices) {
        this.voices = voices;
    }

    public int getIsReservation() {
        return isReservation;
    }

    public void setIsReservation(int isReservation) {
        this.isReservation = isReservation;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getIsEmergency() {
        return isEmergency;
    }

    /**
     * Neither constructor takes isEmergency, so this setter is the only way to make it non-zero.
     */
    public void setIsEmergency(int isEmergency) {
        this.isEmergency = isEmergency;
    }
}
