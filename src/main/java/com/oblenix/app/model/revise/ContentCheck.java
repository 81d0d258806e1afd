package com.oblenix.app.model.revise;

import java.io.Serializable;

//点赞记录
public class ContentCheck implements Serializable{
	public int type; // 文章类型
    public int checkstate; // 点赞状态
    public int checkedd; // 点赞用户总数
    public String guid; // 文章guid
    public String content; // 文章内容
    public String className; // 班级名称
    public String imgs; // 文章图片
    /**
     * Spelled updatetimeStr, unlike updateTimeStr elsewhere; code reading it must use this exact
     * name.
     */
    public String updatetimeStr; // 发表时间
    public String userGuid; // 作者userGuid
    public String headImg; // 头像
    public String userName; // 用户名
    public String videos;
    public String thumbImgs;
    public String title;
}
