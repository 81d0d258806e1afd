/*
 * Records one red packet held by the user: the activity and envelope it came from, the envelope's
 * name and points, when it was created and opened, and an int isOpen value. It is a plain
 * serializable bean, filled either by the nine-argument constructor or by setters. Its getters
 * return the stored values as they are.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class MyRedPacket implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    public MyRedPacket() {
        super();
    }

    /**
     * The parameters follow the field declaration order exactly, so a call site can be checked
     * against the field list one line at a time.
     */
    public MyRedPacket(String guid, String activityGuid, String activityName,
                       String envelopesGuid, String envelopesName,
                       String envelopesPoints, String createTime, String openTime,
                       int isOpen) {
        super();
        this.guid = guid;
        this.activityGuid = activityGuid;
        this.activityName = activityName;
        this.envelopesGuid = envelopesGuid;
        this.envelopesName = envelopesName;
        this.envelopesPoints = envelopesPoints;
        this.createTime = createTime;
        this.openTime = openTime;
        this.isOpen = isOpen;
    }

    private String guid;
    private String activityGuid;
    private String activityName;
    private String envelopesGuid;
    private String envelopesName;
    /**
     * The points are kept as a String, so a caller that needs a number must parse the value itself
     * and handle null or non-numeric text.
     */
    private String envelopesPoints;
    private String createTime;
    private String openTime;
    /**
     * Held as an int rather than a boolean; the class gives no meaning to particular values and
     * accepts any int.
     */
    private int isOpen;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getActivityGuid() {
        return activityGuid;
    }

    public void setActivityGuid(String activityGuid) {
        this.activityGuid = activityGuid;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getEnvelopesGuid() {
        return envelopesGuid;
    }

    public void setEnvelopesGuid(String envelopesGuid) {
        this.envelopesGuid = envelopesGuid;
    }

    public String getEnvelopesName() {
        return envelopesName;
    }

    public void setEnvelopesName(String envelopesName) {
        this.envelopesName = envelopesName;
    }

    public String getEnvelopesPoints() {
        return envelopesPoints;
    }

    public void setEnvelopesPoints(String envelopesPoints) {
        this.envelopesPoints = envelopesPoints;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

}
