/*
 * Holds one personal essay entry as a plain mutable bean: a title, a type, the time and fullTime
 * strings, contentSub, the typeGuid, guid and prtGuid references, three int counters or flags, and
 * firstImg. An instance is built either empty and filled through setters, or in one step through
 * the twelve-argument constructor. Each field is read back through its matching getter with no
 * conversion or checking. Implementing Serializable lets a whole instance be written out, for
 * example when it is handed between components.
 */
package com.oblenix.app.model;

import java.io.Serializable;

/**
 * @ClassName: MyDaily
 * @Description: 个人随笔信息
 */
public class MyDaily implements Cloneable, Serializable {
    /**
     * Fixed version stamp for Java serialization; changing it makes instances serialized earlier
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String type;
    private String time;
    private String fullTime;
    private String contentSub;
    private String typeGuid;
    private String guid;
    private String prtGuid;
    /**
     * These three int fields stay at 0 when the no-argument constructor is used and no setter is
     * called.
     */
    private int reviewTimes;
    private int isHtml;
    private int limit;
    private String firstImg;

    public MyDaily() {
    }

    /**
     * Arguments are stored in the order given, and eight of them are adjacent Strings, so swapping
     * two of those arguments compiles but silently stores each value in the wrong field.
     */
    public MyDaily(String title, String type, String time, String fullTime,
                   String contentSub, String typeGuid, String guid, String prtGuid,
                   int reviewTimes, int isHtml, int limit, String firstImg) {
        this.title = title;
        this.type = type;
        this.time = time;
        this.fullTime = fullTime;
        this.contentSub = contentSub;
        this.typeGuid = typeGuid;
        this.guid = guid;
        this.prtGuid = prtGuid;
        this.reviewTimes = reviewTimes;
        this.isHtml = isHtml;
        this.limit = limit;
        this.firstImg = firstImg;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFullTime() {
        return fullTime;
    }

    public void setFullTime(String fullTime) {
        this.fullTime = fullTime;
    }

    public String getContentSub() {
        return contentSub;
    }

    public void setContentSub(String contentSub) {
        this.contentSub = contentSub;
    }

    public String getTypeGuid() {
        return typeGuid;
    }

    public void setTypeGuid(String typeGuid) {
        this.typeGuid = typeGuid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPrtGuid() {
        return prtGuid;
    }

    public void setPrtGuid(String prtGuid) {
        this.prtGuid = prtGuid;
    }

    public int getReviewTimes() {
        return reviewTimes;
    }

    public void setReviewTimes(int reviewTimes) {
        this.reviewTimes = reviewTimes;
    }

    public int getIsHtml() {
        return isHtml;
    }

    public void setIsHtml(int isHtml) {
        this.isHtml = isHtml;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getFirstImg() {
        return firstImg;
    }

    public void setFirstImg(String firstImg) {
        this.firstImg = firstImg;
    }

}
