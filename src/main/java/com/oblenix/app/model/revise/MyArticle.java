/*
 * An article record with text, tags, category, author and update time, plus int counters for
 * reads, reviews, praises, collections, uninterested marks and shares; isEnabledReview is an int
 * flag rather than a boolean.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

public class MyArticle implements Serializable {
    private static final long serialVersionUID = -1898439076871510225L;
    public String guid;
    public String userGuid;
    public String title;
    public String content;
    public String tags;
    public String updateTimeStr;
    public String categoryName;
    public String categoryGuid;
    public String author;
    public int noticeType;
    public int unreadPersonCount;
    public int readtimes;
    public int reviewtimes;
    public int praisetimes;
    public int collectiontimes;
    public int uninterestedtimes;
    public int sharetimes;
    public int isEnabledReview;
}
