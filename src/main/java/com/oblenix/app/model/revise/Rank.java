/*
 * A user's points and rank for a leaderboard, with avatar, guid, name and an int type whose values
 * are not defined here.
 */
package com.oblenix.app.model.revise;

import java.io.Serializable;

/**
 * 积分+排行数据对象
 *
 */
public class Rank implements Serializable{
    private static final long serialVersionUID = 5575262168027621894L;

    public String headurl; // 头像url
    public String userGuid; //用户Guid
    public String userName; // 用户名字
    public int points;  //积分
    public int type;
    public int rank;
}
