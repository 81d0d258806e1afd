package com.oblenix.app.model;

/**
 * Every field is public and unvalidated. isRead documents only 0 and 1, and userType and
 * articleUsetType only 1 and 2, yet any int is stored. The class is not Serializable.
 */
public class CommunityMessageModel {
    public String guid;
    /** 评论内容 */
    public String reviewContent;
    /** 评论的群聊图片 */
    public String reviewImgs;
    /** 评论的群聊缩略图 */
    public String reviewThumbImgs;
    /** 我的评论Guid */
    public String reviewUserReviewGuid;
    /** 我的评论内容 */
    public String reviewUserReviewContent;
    /** 我的评论的群聊图片 */
    public String reviewUserReviewImgs;
    /** 我的评论的群聊缩略图 */
    public String reviewUserReviewThumbImgs;
    /** 文章Guid */
    public String articleGuid;
    /** 文章标题 */
    public String articleTitle;
    /** 文章由谁发的用户guid */
    public String articleUsetGuid;
    /** 发文章的用户类型，1老师 2家长 */
    public int articleUsetType;
    /** 请求评论的用户Guid*/
    public String pGuid;
    /** 用户Guid*/
    public String userGuid;
    /** 用户类型1老师 2家长 */
    public int userType;
    /** 用户名称*/
    public String userName;
    public String headurl;
    /** 是否为红名用户 */
    public int isRedName;
    /**是否阅读 0未读 1读*/
    public int isRead;
    public String createTimeStr;
    /** 消息类型（1评论.... */
    public int msgType;
    /** 1文章/感悟 2作业 3消息*/
    public int type;
    /** 信息条数*/
    public int pNum;
}
