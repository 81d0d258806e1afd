/*
 * Serializable bean for a record with content, image and video strings, five counters, author
 * stats and two int flags. All fields but thumbImgs are private and reached through getters and
 * setters, while thumbImgs is public and has no accessor. The 18-argument constructor sets every
 * private field and leaves thumbImgs null; the no-argument one leaves every field null or 0 for
 * later setter calls.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class ActiviesQuwei implements Cloneable, Serializable {

    /**
     * Fixed at 1, so the serialization id does not change when fields change; changing a field's
     * type can still make older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String guid;
    private String imgs;
    /**
     * Neither constructor sets this and it has no accessor, so it stays null unless written
     * directly or restored by deserialization.
     */
    public String thumbImgs;
    private String content;
    private String videos;

    private int readtimes;
    private int praisetimes;
    private int reviewtimes;
    private int collectiontimes;
    private int admiretimes;
    /**
     * Stored as an already formatted string; nothing in this class parses or validates it.
     */
    private String createTimeStr;

    private int attractive;
    private int active;
    private int wisdom;
    private String userName;
    private String userGuid;
    private String headurl;
    private int isTop;
    private int isEssence;

    public ActiviesQuwei() {
    }

    /**
     * Argument order must match exactly. The five counters, the attractive, active, wisdom triple
     * and the isTop, isEssence pair are runs of ints, and userName and userGuid are adjacent
     * strings, so a swap compiles silently. Every value, including null, is stored as given.
     */
    public ActiviesQuwei(String guid, String content, String imgs,
                         String videos, int readtimes, int praisetimes,
                         int reviewtimes, int collectiontimes, int admiretimes,
                         String createTimeStr, int attractive, int active,
                         int wisdom, String userName, String userGuid, String headurl,
                         int isTop, int isEssence) {
        this.guid = guid;
        this.content = content;
        this.imgs = imgs;
        this.videos = videos;

        this.readtimes = readtimes;
        this.praisetimes = praisetimes;
        this.reviewtimes = reviewtimes;
        this.collectiontimes = collectiontimes;
        this.admiretimes = admiretimes;
        this.createTimeStr = createTimeStr;

        this.attractive = attractive;
        this.active = active;
        this.wisdom = wisdom;

        this.userName = userName;
        this.userGuid = userGuid;
        this.headurl = headurl;
        this.isTop = isTop;
        this.isEssence = isEssence;
    }

    /**
     * Plain pass-through accessors: nothing is validated, converted or copied.
     */
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public int getReadtimes() {
        return readtimes;
    }

    public void setReadtimes(int readtimes) {
        this.readtimes = readtimes;
    }

    public int getPraisetimes() {
        return praisetimes;
    }

    public void setPraisetimes(int praisetimes) {
        this.praisetimes = praisetimes;
    }

    public int getReviewtimes() {
        return reviewtimes;
    }

    public void setReviewtimes(int reviewtimes) {
        this.reviewtimes = reviewtimes;
    }

    public int getCollectiontimes() {
        return collectiontimes;
    }

    public void setCollectiontimes(int collectiontimes) {
        this.collectiontimes = collectiontimes;
    }

    public int getAdmiretimes() {
        return admiretimes;
    }

    public void setAdmiretimes(int admiretimes) {
        this.admiretimes = admiretimes;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public int getAttractive() {
        return attractive;
    }

    public void setAttractive(int attractive) {
        this.attractive = attractive;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getWisdom() {
        return wisdom;
    }

    public void setWisdom(int wisdom) {
        this.wisdom = wisdom;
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

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    /**
     * isTop and isEssence are ints, not booleans, and are returned exactly as stored.
     */
    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsEssence() {
        return isEssence;
    }

    public void setIsEssence(int isEssence) {
        this.isEssence = isEssence;
    }

}
