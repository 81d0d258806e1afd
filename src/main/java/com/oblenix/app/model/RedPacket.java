/*
 * Describes a red-packet activity: its guid and name, begTime and endTime, an int isOver, the
 * reciveType and envelopsType ints, an actionType and a remark. It also holds eGuids, ePoints and
 * eNames, each as a single String. The class is a plain serializable bean; the twelve-argument
 * constructor or the setters store values, and the getters return them unchanged. Nothing here
 * splits the three e-strings or pairs them up, so any link between them is left to the callers.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class RedPacket implements Cloneable, Serializable{
    private static final long serialVersionUID = 1L;

    public RedPacket() {
        super();
    }

    /**
     * The parameter order differs from the field list: reciveType comes straight after endTime
     * here, and eGuids comes before eNames, the reverse of the field order. Calls must therefore
     * follow this signature, not the field declarations.
     */
    public RedPacket(String guid, String name, String begTime, int isOver,
                     String endTime, int reciveType, String actionType,
                     String eGuids, String ePoints, String eNames, String remark,
                     int envelopsType) {
        super();
        this.guid = guid;
        this.name = name;
        this.begTime = begTime;
        this.isOver = isOver;
        this.endTime = endTime;
        this.reciveType = reciveType;
        this.actionType = actionType;
        this.eGuids = eGuids;
        this.ePoints = ePoints;
        this.eNames = eNames;
        this.remark = remark;
        this.envelopsType = envelopsType;
    }

    private String guid;
    private String name;
    private String begTime;
    private int isOver;
    private String endTime;
    private String eNames;
    private String ePoints;
    private String eGuids;
    private String actionType;
    private String remark;
    private int reciveType;
    private int envelopsType;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBegTime() {
        return begTime;
    }

    public void setBegTime(String begTime) {
        this.begTime = begTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * With a lower-case letter after get, java.beans.Introspector derives the property name eGuids
     * from this accessor; renaming it getEGuids would give EGuids instead, which can break
     * reflection-based binding. The same applies to getePoints and geteNames.
     */
    public String geteGuids() {
        return eGuids;
    }

    public void seteGuids(String eGuids) {
        this.eGuids = eGuids;
    }

    public String getePoints() {
        return ePoints;
    }

    public void setePoints(String ePoints) {
        this.ePoints = ePoints;
    }

    public String geteNames() {
        return eNames;
    }

    public void seteNames(String eNames) {
        this.eNames = eNames;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsOver() {
        return isOver;
    }

    public void setIsOver(int isOver) {
        this.isOver = isOver;
    }

    public int getReciveType() {
        return reciveType;
    }

    public void setReciveType(int reciveType) {
        this.reciveType = reciveType;
    }

    public int getEnvelopsType() {
        return envelopsType;
    }

    public void setEnvelopsType(int envelopsType) {
        this.envelopsType = envelopsType;
    }

}
