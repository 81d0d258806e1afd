/*
 * Serializable set of one community user's permissions. It holds a type code, red-name and
 * auto-top, auto-recommend and auto-essence flags, and posting permission as a type code, an
 * expiry time string, an expiry flag and remaining-time text. Nothing here recomputes the flag
 * from the expiry time.
 */
package com.oblenix.app.model;

import java.io.Serializable;

public class CommunityUserInfo implements Serializable {
    private static final long serialVersionUID = 5056125194374588613L;

    public String guid;
    /** 0:老师  1：依标权限 */
    public int type;
    public int isredname;
    /** 自动置顶 */
    public int isAutoTop;
    /** 自动推荐 */
    public int isAutoRecommand;
    /** 自动平精华权限 */
    public int isAutoEssence;
    /** 发帖权限类型 0永久 1临时 */
    public int enablePubType;
    /** 临时发帖权限(到期时间) */
    public String enablePubTime;
    /** 临时发帖权限标识（是否过期） */
    public boolean isEnablePub;
    /** 临时发帖权限(到期时间距离系统时间的字符串) */
    public String enablePubTimeStr;

}
