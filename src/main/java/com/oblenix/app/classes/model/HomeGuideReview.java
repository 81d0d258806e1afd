/*
 * Serializable review record with guid, user guid and name, content, headurl, update time text and
 * an int type flag.
 */
package com.oblenix.app.classes.model;

import java.io.Serializable;

public class HomeGuideReview implements Serializable{
    public String guid;
    public String userGuid;
    public String userName;
    public String content;
    public String headurl;
    public String updateTimeStr;

    public int type;//用于判断是否是自己加进去的

}
