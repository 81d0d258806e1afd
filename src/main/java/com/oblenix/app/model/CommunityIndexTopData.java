package com.oblenix.app.model;

import java.util.List;

/**
 * Not Serializable. isPraise starts false and every int flag starts at 0. admireTimes and
 * admirePersonCount are separate fields, and nothing here keeps them consistent.
 */
public class CommunityIndexTopData {
    /** 用户的Guid */
    public String userGuid;
    /** 用户的名称 */
    public String userName;
    /** 用户的头像 */
    public String headurl;
    /** 用户的角色（如老师，家长）1老师2家长3学生4教育管理初级5教育管理中级6教育管理高级7集团管理人员8平台管理 */
    public int roleType;
    /**用户类型1老师 2家长 */
    public int userType;
    /** 群聊图片 */
    public String imgs;
    /** 群聊缩略图 */
    public String thumbImgs;
    /** 群聊视频 */
    public String videos;
    /** 文章/感悟Guid */
    public String guid;
    /** 标题 */
    public String title;
    /** 内容 */
    public String content;
    /** 主题分类Guid */
    public String categoryGuid;
    /** 文章类型 1 论坛内容2 首页动态 */
    public int type;
    /** 是否为红名用户 */
    public int isRedName;
    /** 是否已经赞过*/
    public boolean isPraise = false;
    /** 是否为精华帖 * */
    public int isEssence;
    /** 是否置顶 * */
    public int isTop;
    /** 阅读数 * */
    public int readTimes;
    /** 评论数 * */
    public int reviewTimes;
    /** 赞数 * */
    public int praiseTimes;
    /** 敬仰人数 */
    public int admirePersonCount ;
    /** 发表时间 * */
    public String pubTimeStr;
    /** 敬仰的人集合 */
    public List<CommunityAdmirePersonModel> admireList;

    /**敬仰次数*/
    public int admireTimes;

}
