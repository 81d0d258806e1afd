package com.oblenix.app.model;

import java.io.Serializable;

/**
 * userType and targetUserType both allow 3 for a student. CommunityMessageModel documents only 1
 * and 2.
 */
public class CommunitySecondReview implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 二级评论guid */
    public String guid;
    /** 该评论所属的用户guid */
    public String userGuid;
    /** 该评论所属的用户名称 */
    public String userName;
    /** 该评论所属的用户类型1老师 2家长 3学生 */
    public int userType;

    /** 该评论所属的用户是否为红名用户 */
    public int isRedName;
    /** 目标用户guid */
    public String targetUserGuid;
    /** 目标用户的名称 */
    public String targetUserName;
    /** 目标用户的类型1老师 2家长 3学生 */
    public int targetUserType;
    /** 目标用户是否为红名用户 */
    public int targetIsRedName;
    /** 二级评论内容 */
    public String content;
    /** 是否删除 1是 0不是 */
    public int isDelete;
    /** 0遍文章1回复评论 */
    public int type;
    /** 目标类型：0评论1二级评论 */
    public int targetType;
}
