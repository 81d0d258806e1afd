/*
 * Describes one message the user has sent: its guid, content, sender name, creation and send
 * times, an isReserve marker, a recipient total and two int settings. Unlike most of the other
 * model classes, it has no no-argument constructor. An instance must therefore be built with all
 * ten values at once and then adjusted through setters. A formatted send time and an unformatted
 * one are kept side by side, and nothing here derives one from the other.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class MySentMsg implements Cloneable, Serializable{
    private static final long serialVersionUID = 1L;//序列化

    private String guid;//识别
    private String content;//内容
    /**
     * Stored as a String, unlike isAllowChange, which is an int, so checks on it must compare
     * strings with equals rather than numbers.
     */
    private String isReserve;
    private String sendUserName;//发送者姓名
    private String createTime;
    private String sendTime;
    private String unFormatSendTime;
    /**
     * A plain count that the class never recomputes; it keeps whatever value the caller supplied.
     */
    private int recTotal;
    private int isAllowChange;
    private int qianminglength;

    /**
     * The fifth parameter, crateTime, is stored in createTime, and the two send-time strings are
     * passed separately, so callers must keep them consistent themselves.
     */
    public MySentMsg(String guid, String content, String isReserve, String sendUserName, String crateTime, String sendTime,
                     String unFormatSendTime, int recTotal, int isAllowChange, int qianminglength) {
        super();
        this.guid = guid;
        this.content = content;
        this.isReserve = isReserve;
        this.sendUserName = sendUserName;
        this.createTime = crateTime;
        this.sendTime = sendTime;
        this.unFormatSendTime = unFormatSendTime;
        this.recTotal = recTotal;
        this.isAllowChange = isAllowChange;
        this.qianminglength = qianminglength;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsReserve() {
        return isReserve;
    }

    public void setIsReserve(String isReserve) {
        this.isReserve = isReserve;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getRecTotal() {
        return recTotal;
    }

    public void setRecTotal(int recTotal) {
        this.recTotal = recTotal;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public int getIsAllowChange() {
        return isAllowChange;
    }

    public void setIsAllowChange(int isAllowChange) {
        this.isAllowChange = isAllowChange;
    }

    public int getQianminglength() {
        return qianminglength;
    }

    public void setQianminglength(int qianminglength) {
        this.qianminglength = qianminglength;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getUnFormatSendTime() {
        return unFormatSendTime;
    }

    public void setUnFormatSendTime(String unFormatSendTime) {
        this.unFormatSendTime = unFormatSendTime;
    }
}
