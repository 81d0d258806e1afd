/*
 * Serializable invitation record: the invited user's id, name and avatar, class, child name and an
 * invite reward type.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 *
 * 我的邀请记录
 *
 */
public class InviteClass  implements Serializable {


    public static final long serialVersionUID = -5566653893177502910L;

    public String guid;
    public String userGuid;//被邀请用户guid
    public String userName;//被邀请用户名称
    public String headurl;//被邀请用户头像
    public String clsName;//所属班级
    public String stuName;//孩子姓名
    //下载奖励，注册奖励，审核奖励
    public int inviteType;

}
