/*
 * Holds one review's school name, user name, head url, creation time, image and thumbnail strings
 * and content text.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description :商品的最新评论
 */
public class SReview implements Serializable{

    public String schName;
    public String userName;
    public String headurl;
    public String createTimeStr;
    public String imgs;
    public String thumbImgs;
    public String content;

}
