/*
 * Serializable teaching-plan item with guid, uid, title, content, image URL, update time text and
 * praise, review and read counts.
 */
package com.oblenix.app.classes.model;

import java.io.Serializable;

public class TeachPlan implements Serializable {

    public String guid;
    public String uid;
    public String title;
    public String content;
    public String imgUrl;
    public String updateTimeStr;
    public int praisetimes;
    public int reviewtimes;
    public int readtimes;
}
