/*
 * A parent-child topic article with author, publish time, source, title, first image, content and
 * int counters. Its title field is spelled Title with a capital T, so any code accessing it by
 * name must match that exact spelling.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 *  亲子话题Model
 *
 */
public class ParentChildStory implements Serializable{


    /**
     * author
     */
    public String author;

    public String pubTimeStr;
    /**
     * guid
     */

    public String guid;
    /**
     * name
     */
    public String name;
    /**
     * sourceurl
     */
    public String sourceUrl;
    /**
     * title
     */
    public String Title;

    public String categoryGuid;
    public String authorGuid;
    public String firstImg;
    public int collectionTimes;
    public int praiseTimes;
    public int reviewTimes;
    public int readTimes;
    public String content;
    private static final long serialVersionUID = -6433422448875879335L;
    public String source;
}
