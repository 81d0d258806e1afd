package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * Description :商品的评论
 */
public class SGoodComment implements Serializable {

//            "schName": "学校名",
//            "userName": "用户名",
//            "headurl": "头像路径",
//            "createTimeStr": "2017-03-25 14:25",
//            "imgs": "图片路径",
//            "content": "评论内容"

    public String schName;
    public String userName;
    public String headurl;
    public String createTimeStr;
    public String imgs;
    public String content;

    /**
     * orderNo is not in the sample payload. Like imgs, it is a plain string with no default.
     */
    public String orderNo;
}
