/*
 * Holds the time window of a chat session: the userGuid, receiveUserGuid and targetUserGuid values
 * plus begin and end time strings, all set through one five-argument constructor. The getters and
 * setters read and replace single fields. Nothing compares the two times or checks that the begin
 * time comes before the end time.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class SessionEndTime implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private String userGuid;
    private String receiveUserGuid;
    private String targetUserGuid;
    private String flagEndTime;
    private String flagBeginTime;

    /**
     * The parameters list begin before end while the body assigns end first; each assignment goes
     * by name, so the order of those two lines has no effect.
     */
    public SessionEndTime(String userGuid, String receiveUserGuid,
                          String targetUserGuid, String flagBeginTime, String flagEndTime) {
        super();
        this.userGuid = userGuid;
        this.receiveUserGuid = receiveUserGuid;
        this.targetUserGuid = targetUserGuid;
        this.flagEndTime = flagEndTime;
        this.flagBeginTime = flagBeginTime;
    }

    //获取接收人guid
    public String getReceiveGuid() {
        // Returns the receiveUserGuid field, although this getter's name leaves out "User", unlike
        // its setter.
        return receiveUserGuid;
    }

    //设置接收人guid
    public void setReceiveUserGuid(String receiveUserGuid) {
        this.receiveUserGuid = receiveUserGuid;
    }

    //获取联系人guid
    public String getTargetUserGuid() {
        return targetUserGuid;
    }

    //设置联系人guid
    public void setTargetUserGuid(String targetUserGuid) {
        this.targetUserGuid = targetUserGuid;
    }

    //获取结束时间
    public String getFlagEndTime() {
        return flagEndTime;
    }

    //设置结束时间
    public void setFlagEndTime(String flagEndTime) {
        this.flagEndTime = flagEndTime;
    }

    //获取开始时间
    public String getFlagBeginTime() {
        return flagBeginTime;
    }

    //设置开始时间
    public void setFlagBeginTime(String flagBeginTime) {
        this.flagBeginTime = flagBeginTime;
    }

    //获得发送人guid
    public String getUserGuid() {
        return userGuid;
    }

    //设置发送人 guid
    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

}
