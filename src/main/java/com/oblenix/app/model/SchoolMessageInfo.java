/*
 * Describes one school message: an int id, its content, a time string, a send count and a state
 * string. The only constructor takes every value except the id, so schoolMsgId stays 0 until
 * setSchoolMsgId is called. Because there is no no-argument constructor, every instance starts
 * from those four supplied values.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * @category 校园信息
 * @ClassName: SchoolMessageInfo
 */
public class SchoolMessageInfo implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private int schoolMsgId;// 消息ID
    private String schoolMsgContent;// 消息内容
    private String schoolMsgTime;// 消息时间
    /**
     * A plain count that the class never updates on its own; for example, a message created with
     * sendCount 3 keeps 3 until setSendCount changes it.
     */
    private int sendCount;
    private String schoolMsgState;// 状态

    public SchoolMessageInfo(String schoolMsgContent, String schoolMsgTime,
                             int sendCount, String schoolMsgState) {
        this.schoolMsgContent = schoolMsgContent;
        this.schoolMsgTime = schoolMsgTime;
        this.sendCount = sendCount;
        this.schoolMsgState = schoolMsgState;
    }

    public int getSchoolMsgId() {
        return schoolMsgId;
    }

    public void setSchoolMsgId(int schoolMsgId) {
        this.schoolMsgId = schoolMsgId;
    }

    public String getSchoolMsgContent() {
        return schoolMsgContent;
    }

    public void setSchoolMsgContent(String schoolMsgContent) {
        this.schoolMsgContent = schoolMsgContent;
    }

    public String getSchoolMsgTime() {
        return schoolMsgTime;
    }

    public void setSchoolMsgTime(String schoolMsgTime) {
        this.schoolMsgTime = schoolMsgTime;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public String getSchoolMsgState() {
        return schoolMsgState;
    }

    public void setSchoolMsgState(String schoolMsgState) {
        this.schoolMsgState = schoolMsgState;
    }

}
