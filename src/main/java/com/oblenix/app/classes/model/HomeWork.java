/*
 * Serializable homework record holding strings for author, class, content, image fields and read
 * info, with int type and isRead flags.
 */
package com.oblenix.app.classes.model;

import java.io.Serializable;

public class HomeWork implements Serializable{

    public String author;
    public String authorGuid;
    public String clsGuid;
    public String content;
    public String guid;
    public String homeworkRead;
    public String imgs;
    public String newImgs;
    public String thumbImgs;
    public String uid;
    public String updateTimeStr;
    public int type;
    public int isRead;
}
