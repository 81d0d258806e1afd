package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 项目内容
 * <p/>
 *
 */
public class ProjectContent implements Serializable {

    /**
     * content : 文字信息
     * guid : guid
     * headurl : 头像地址
     * imgs : 图片url||图片url||图片url
     * updateTimeStr : 2016-04-22 12:36:00
     * userGuid : 当前用户guid
     * userName : 用户名称
     * videos : 视频url||视频url
     */

    private static final long serialVersionUID = 7033086179476833244L;
    public String content;
    public String guid;
    public String headurl;
    /**
     * imgs and videos hold several URLs joined with "||". Nothing in this class splits them.
     */
    public String imgs;
    public String updateTimeStr;
    public String userGuid;
    public String userName;
    public String videos;
    /**
     * thumbImgs, uid, title and projectCheck are not covered by the field list in the comment
     * above.
     */
    public String thumbImgs;
    public String uid;
    public String title;
    public String projectCheck;
}
