/*
 * Stores a school-bus reminder setting: a guid, an int openRemind value, remindNum and remindMode.
 * An instance is built empty or from all four values.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class SchoolBusRemind implements Cloneable, Serializable{
    private static final long serialVersionUID = 1L;//序列化

    /**
     * Both remindMode and remindNum are public and also have getters and setters, so code may read
     * or change them either way with the same effect.
     */
    public int remindMode;//提醒方式
    public int remindNum;


    private String guid;//识别
    private int openRemind;//是否开启

    public SchoolBusRemind() {
    }

    public SchoolBusRemind(String guid, int openRemind,int remindNum ,int remindMode) {
        super();
        this.guid = guid;
        this.openRemind = openRemind;
        this.remindNum=remindNum;
        this.remindMode=remindMode;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getOpenRemind() {
        return openRemind;
    }

    public void setOpenRemind(int openRemind) {
        this.openRemind = openRemind;
    }

    public int getRemindNum() {
        return remindNum;
    }

    public void setRemindNum(int remindNum) {
        this.remindNum = remindNum;
    }

    public int getRemindMode() {
        return remindMode;
    }

    public void setRemindMode(int remindMode) {
        this.remindMode = remindMode;
    }
}
