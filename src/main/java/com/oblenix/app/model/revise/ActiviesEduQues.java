/*
 * Serializable bean for a record with its own text, images, counters and author stats, plus a
 * parallel set of review-prefixed fields for one review and that review's author. Every field is
 * public and also has a getter and setter, except uid, thumbImgs and reviewThumbImgs, which have
 * none; both paths read and write the same field. The two constructors fill different subsets: the
 * 26-argument one sets the record and review fields, while the 12-argument one sets a lighter
 * record with updateTimeStr, praisetimes and isAccepted. Any field a constructor skips stays null
 * or 0.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class ActiviesEduQues implements Cloneable, Serializable {

    /**
     * Fixed at 1, so the serialization id does not change when fields change; changing a field's
     * type can still make older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;
    public int points;
    public int reviewPraisetimes;
    public String reviewUserHeadurl;
    public int active;
    public int attractive;
    public int wisdom;
    /**
     * Separate from hasAcceptAnswer: the 12-argument constructor sets this one and the 26-argument
     * one sets hasAcceptAnswer, and neither value is derived from the other.
     */
    public int isAccepted;
    public int reviewUserWisdom;
    public int reviewUserAttractive;
    public String userGuid;
    public String userName;
    public String reviewUserName;
    public String reviewUserGuid;
    public String headurl;
    public String reviewContent;
    public String reviewImgs;
    /**
     * Like uid and thumbImgs, this has no accessor and neither constructor sets it, so it stays
     * null unless written directly or restored by deserialization.
     */
    public String reviewThumbImgs;
    public int reviewUserActive;

    public String guid;
    public String uid;
    public String updateTimeStr;
    public String title;
    public String content;
    public String imgs;
    public String thumbImgs;
    public int readtimes;
    public int reviewtimes;
    public int hasAcceptAnswer;
    public String reviewUpdateTimeStr;
    public String reviewGuid;

    /**
     * Of the two constructors, only the 12-argument one fills this; the 26-argument one fills
     * reviewPraisetimes instead.
     */
    public int praisetimes;
    public String createTimeStr;

    /**
     * Leaves every field at its default of null or 0; fields can then be filled through setters or
     * by direct writes.
     */
    public ActiviesEduQues() {
    }

    /**
     * Sets 26 fields in parameter order; uid, updateTimeStr, praisetimes, isAccepted, thumbImgs
     * and reviewThumbImgs stay at their defaults. Some neighbouring parameters share a type, such
     * as points, readtimes and reviewtimes, the two attractive, active, wisdom triples, and the
     * userName, userGuid pairs. A swap between them still compiles, so callers must match this
     * order exactly.
     */
    public ActiviesEduQues(String guid, String title, String content, String imgs, int points, int readtimes, int reviewtimes,
                           String createTimeStr, int attractive, int active, int wisdom, String userName, String userGuid, String headurl,
                           int hasAcceptAnswer, String reviewGuid, String reviewContent, String reviewImgs,
                           int reviewPraisetimes, String reviewUpdateTimeStr, int reviewUserAttractive, int reviewUserActive, int reviewUserWisdom,
                           String reviewUserName, String reviewUserGuid, String reviewUserHeadurl) {
        this.guid = guid;
        this.title = title;
        this.content = content;
        this.imgs = imgs;
        this.points = points;
        this.readtimes = readtimes;
        this.reviewtimes = reviewtimes;
        this.createTimeStr = createTimeStr;
        this.attractive = attractive;
        this.active = active;
        this.wisdom = wisdom;
        this.userName = userName;
        this.userGuid = userGuid;
        this.headurl = headurl;
        this.hasAcceptAnswer = hasAcceptAnswer;
        this.reviewGuid = reviewGuid;
        this.reviewContent = reviewContent;
        this.reviewImgs = reviewImgs;
        this.reviewPraisetimes = reviewPraisetimes;
        this.reviewUpdateTimeStr = reviewUpdateTimeStr;
        this.reviewUserAttractive = reviewUserAttractive;
        this.reviewUserActive = reviewUserActive;
        this.reviewUserWisdom = reviewUserWisdom;
        this.reviewUserName = reviewUserName;
        this.reviewUserGuid = reviewUserGuid;
        this.reviewUserHeadurl = reviewUserHeadurl;
    }

    /**
     * Sets 12 fields, and its time string goes to updateTimeStr, so getCreateTimeStr returns null
     * on objects built here. Title, points, readtimes, reviewtimes, hasAcceptAnswer and all review
     * fields also stay unset. The attractive, active and wisdom ints, like the userName and
     * userGuid strings, are adjacent and share a type, so a swap is not caught at compile time.
     */
    public ActiviesEduQues(String guid, String content, String imgs, int attractive,
                           int active, int wisdom, String userName, String userGuid,
                           String headurl, String updateTimeStr, int praisetimes, int isAccepted) {
        this.guid = guid;
        this.content = content;
        this.imgs = imgs;
        this.attractive = attractive;
        this.active = active;
        this.wisdom = wisdom;
        this.userName = userName;
        this.userGuid = userGuid;
        this.headurl = headurl;
        this.updateTimeStr = updateTimeStr;
        this.praisetimes = praisetimes;
        this.isAccepted = isAccepted;
    }

    /**
     * The accessors below are plain pass-throughs with no checks: null and any int are stored as
     * given. Because the fields are public, setters and direct writes have the same effect.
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

    public int getReadtimes() {
        return readtimes;
    }

    public void setReadtimes(int readtimes) {
        this.readtimes = readtimes;
    }

    public int getReviewtimes() {
        return reviewtimes;
    }

    public void setReviewtimes(int reviewtimes) {
        this.reviewtimes = reviewtimes;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * This is an int, not a boolean; the setter stores any value unchanged, and nothing here maps
     * values to meanings.
     */
    public int getHasAcceptAnswer() {
        return hasAcceptAnswer;
    }

    public void setHasAcceptAnswer(int hasAcceptAnswer) {
        this.hasAcceptAnswer = hasAcceptAnswer;
    }

    public String getReviewGuid() {
        return reviewGuid;
    }

    public void setReviewGuid(String reviewGuid) {
        this.reviewGuid = reviewGuid;
    }

    public String getReviewContent() {
        return reviewContent;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public String getReviewImgs() {
        return reviewImgs;
    }

    public void setReviewImgs(String reviewImgs) {
        this.reviewImgs = reviewImgs;
    }

    public int getReviewPraisetimes() {
        return reviewPraisetimes;
    }

    public void setReviewPraisetimes(int reviewPraisetimes) {
        this.reviewPraisetimes = reviewPraisetimes;
    }

    public String getReviewUpdateTimeStr() {
        return reviewUpdateTimeStr;
    }

    public void setReviewUpdateTimeStr(String reviewUpdateTimeStr) {
        this.reviewUpdateTimeStr = reviewUpdateTimeStr;
    }

    public int getReviewUserAttractive() {
        return reviewUserAttractive;
    }

    public void setReviewUserAttractive(int reviewUserAttractive) {
        this.reviewUserAttractive = reviewUserAttractive;
    }

    public int getReviewUserActive() {
        return reviewUserActive;
    }

    public void setReviewUserActive(int reviewUserActive) {
        this.reviewUserActive = reviewUserActive;
    }

    public int getReviewUserWisdom() {
        return reviewUserWisdom;
    }

    public void setReviewUserWisdom(int reviewUserWisdom) {
        this.reviewUserWisdom = reviewUserWisdom;
    }

    public String getReviewUserName() {
        return reviewUserName;
    }

    public void setReviewUserName(String reviewUserName) {
        this.reviewUserName = reviewUserName;
    }

    public String getReviewUserGuid() {
        return reviewUserGuid;
    }

    public void setReviewUserGuid(String reviewUserGuid) {
        this.reviewUserGuid = reviewUserGuid;
    }

    public String getReviewUserHeadurl() {
        return reviewUserHeadurl;
    }

    public void setReviewUserHeadurl(String reviewUserHeadurl) {
        this.reviewUserHeadurl = reviewUserHeadurl;
    }

    /**
     * Filled by the 12-argument constructor; objects from the 26-argument one carry their time in
     * createTimeStr and leave this null.
     */
    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public int getPraisetimes() {
        return praisetimes;
    }

    public void setPraisetimes(int praisetimes) {
        this.praisetimes = praisetimes;
    }

    public int getIsAccepted() {
        return isAccepted;
    }

    public void setIsAccepted(int isAccepted) {
        this.isAccepted = isAccepted;
    }

}
