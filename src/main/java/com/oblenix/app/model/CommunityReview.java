/*
 * Serializable review with its author's name, head URL, guid and type, plus media strings, status
 * flags, a praise count, content and update time. It also carries a list of nested second-level
 * reviews, which stays null until something assigns it.
 */
package com.oblenix.app.model;

import java.io.Serializable;
import java.util.List;

public class CommunityReview implements Serializable {
    private static final long serialVersionUID = 5056125194374588613L;

    public String userName;
    public String headurl;
    public String userGuid;
    public int userType;
    /** 评论Guid */
    public String guid;
    /** 评论的群聊图片 */
    public String imgs;
    /** 评论的群聊缩略图 */
    public String thumbImgs;
    /** 0一级评论1二级评论 */
    public int type;
    /** 是否删除 1是 0不是 */
    public int isDelete;
    /** 是否精华 */
    public int isEssence;
    /** 点赞数 */
    public int praiseTimes;
    /** 内容 */
    public String content;
    /** 是否红名 1是 0不是 */
    public int isRedName;
    /** 操作时间 */
    public String updateTimeStr;
    public int num;
    /** 二级评论数据 */
    public List<CommunitySecondReview> SecondReview;

}
